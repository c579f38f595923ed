/*
 * Reads JDBC metadata through a DatabaseService to describe tables, the columns of one table, and
 * the result columns of an arbitrary query. Each public method hands an anonymous
 * ConnectionCallback to executeWithConnection, which supplies the Connection, and casts the Object
 * it returns back to a typed list. dbService must be set before any call. Any exception inside a
 * callback is wrapped in DatabaseException, so all three lookups report failures the same way.
 */
package com.welsarex.nano.entity;

import com.welsarex.nano.db.DatabaseException;
import com.welsarex.nano.db.service.ConnectionCallback;
import com.welsarex.nano.db.service.DBUtils;
import com.welsarex.nano.db.service.DatabaseService;
import com.welsarex.nano.entity.field.QueryFieldInfo;
import com.welsarex.nano.entity.field.QueryFieldProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.support.JdbcUtils;

public class EntityService implements EntityProvider,EntityFieldProvider,QueryFieldProvider{
	/**
	 * Injected via setDbService; every lookup dereferences it, so it must be non-null before use.
	 */
	private DatabaseService dbService;

	public DatabaseService getDbService() {
		return dbService;
	}
	public void setDbService(DatabaseService dbService) {
		this.dbService = dbService;
	}

	/**
	 * Lists every table-like object visible to the connection; each row's TABLE_NAME serves as
	 * both entity name and display name.
	 */
	@Override
	public List<EntityInfo> getEntityInfoList() throws DatabaseException {
		return (List<EntityInfo>)dbService.executeWithConnection(new ConnectionCallback(){
			@Override
			public Object execute(Connection con)throws DatabaseException {
				List<EntityInfo> tables = new ArrayList<EntityInfo>();
				try{
					DatabaseMetaData databaseMetadata = con.getMetaData();
					String databaseProductName = databaseMetadata.getDatabaseProductName();
					String schemaPattern = null;
					// Oracle needs an explicit wildcard schema pattern to list across schemas
					if(databaseProductName.equalsIgnoreCase("Oracle")){
						schemaPattern="%";
					}
					// Under JDBC rules a null table pattern and null types select all names and
					// all table types; for non-Oracle drivers a null schema pattern leaves schema
					// out of the search.
					ResultSet resultSet = databaseMetadata.getTables(null,schemaPattern,null, null);
					while (resultSet.next()) {
						EntityInfo entityInfo = new EntityInfo();
						String tableName = (String)resultSet.getObject("TABLE_NAME");
						entityInfo.setEntityName(tableName);
						entityInfo.setDisplayName(tableName);
						tables.add(entityInfo);
					}
					resultSet.close();
					return tables;
				}catch(Exception e){
					throw new DatabaseException(e);
				}
			}
		});
	}

	/**
	 * Describes the columns of one table; entityName is passed as a JDBC name pattern, so
	 * underscores and percent signs in it act as wildcards.
	 */
	@Override
	public List<EntityFieldInfo> getEntityFieldInfoList(final String entityName) {
		return (List<EntityFieldInfo>)dbService.executeWithConnection(new ConnectionCallback(){
			@Override
			public Object execute(Connection con)throws DatabaseException {
				List<EntityFieldInfo> fields = new ArrayList<EntityFieldInfo>();
				try{
					DatabaseMetaData databaseMetadata = con.getMetaData();
					String schemaPattern = null;
					String databaseProductName = databaseMetadata.getDatabaseProductName();
					// Oracle needs an explicit wildcard schema pattern to list across schemas
					if(databaseProductName.equalsIgnoreCase("Oracle")){
						schemaPattern="%";
					}
					ResultSet resultSet = databaseMetadata.getColumns(null, schemaPattern, entityName, null);
					while (resultSet.next()) {
						EntityFieldInfo entityFieldInfo = new EntityFieldInfo();
						String name = resultSet.getString("COLUMN_NAME");
						String type = resultSet.getString("TYPE_NAME");
						// COLUMN_SIZE is the declared length or precision of the column, not a
						// display width.
						int size = resultSet.getInt("COLUMN_SIZE");
						
						entityFieldInfo.setColumnName(name);
						entityFieldInfo.setDisplayName(name);
						entityFieldInfo.setType(type);
						entityFieldInfo.setSize(size);
						
						// Maps the driver's type name to a Java class through the DBUtils lookup.
						Class typeClass = DBUtils.getTypeNames().get(type);
						entityFieldInfo.setTypeClass(typeClass);
						fields.add(entityFieldInfo);
					}
					resultSet.close();
					return fields;
				}catch(Exception e){
					throw new DatabaseException(e);
				}
			}
		});
	}

	/**
	 * Runs the query to read its result-set metadata, binding params by position; no rows are
	 * read, only column descriptions.
	 */
	@Override
	public List<QueryFieldInfo> getQueryFieldInfoList(final String query,final List<Object> params,final List<Object> sqlParamTypes) {
		return (List<QueryFieldInfo>)dbService.executeWithConnection(new ConnectionCallback(){
			// Held on the callback instance, so each call builds a fresh list.
			List<QueryFieldInfo> fields = new ArrayList<QueryFieldInfo>();
			@Override
			public Object execute(Connection con)throws DatabaseException {
				PreparedStatement p=null;
				try{
					p=con.prepareStatement(query); 
					if (params!=null)
					{ 
						// Without a type list every parameter is bound as its string form, e.g.
						// the Integer 5 becomes "5".
						if (sqlParamTypes==null)
						{
							for(int i=0;i<params.size();i++)
							{	     
								p.setString(i+1,""+params.get(i));
							}
						}
						else
						{ 
							// sqlParamTypes is indexed alongside params, so it needs at least as
							// many entries; a shorter list raises an exception that ends up
							// wrapped in DatabaseException.
							for(int i=0;i<params.size();i++)
							{
								// Type names are matched exactly after trimming, so "Integer "
								// matches but "integer" falls to setString; a null entry becomes
								// the string "null" through concatenation and also falls to
								// setString.
								String ParamType=""+sqlParamTypes.get(i);
						        if (ParamType!=null)
					        	{
						        	if(ParamType.trim().equals("Float")){
					            		// A value that does not parse, such as "abc" for Float or
					            		// Integer, throws NumberFormatException, which is wrapped
					            		// below as DatabaseException.
					            		p.setFloat(i+1, Float.parseFloat(""+params.get(i)));
						        	}
					            	else if (ParamType.trim().equals("Integer"))
					            	{ 
					            		p.setInt(i+1,Integer.parseInt(""+params.get(i)));	            			
					            	} 
					            	else if (ParamType.trim().equals("Date"))
					            	{
					            	    // Values must parse with this pattern or a ParseException
					            	    // aborts the call.
					            	    DateFormat formater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					            	    java.util.Date parsedUtilDate = formater.parse(""+params.get(i));
					            	    java.sql.Date t=new Date(parsedUtilDate.getTime());
					            	    p.setDate(i+1,t);	
					            	}
					            	else
					            	{             		
					            		p.setString(i+1,""+params.get(i));
					            	}
					         }
					         else
					         {
					        	 p.setString(i+1,""+params.get(i));
					         }
					     } 
					 }
				 } 
					 ResultSet resultSet = null;
					 resultSet = p.executeQuery(); 

					 ResultSetMetaData metaData = resultSet.getMetaData();
					 // JDBC columns are 1-based, so the loop runs from 1 to getColumnCount(); a
					 // query with three columns yields three QueryFieldInfo entries in select
					 // order.
					 for(int i=1;i<=metaData.getColumnCount();i++){
						 QueryFieldInfo queryFieldInfo = new QueryFieldInfo();
						 String sqlType = metaData.getColumnTypeName(i);
						 // The label reflects any alias, so SELECT id AS code produces the name
						 // code for column, display and field names.
						 String name = metaData.getColumnLabel(i);
						 String type = metaData.getColumnTypeName(i);
						 // Display size is the column's maximum width in characters, unlike the
						 // COLUMN_SIZE used for table fields.
						 int size = metaData.getColumnDisplaySize(i);
						 
						 queryFieldInfo.setColumnName(name);
						 queryFieldInfo.setDisplayName(name);
						 queryFieldInfo.setFieldName(name);
						 queryFieldInfo.setType(sqlType);
						 queryFieldInfo.setSize(size);
						 
						 Class typeClass = DBUtils.getTypeNames().get(type);
						 queryFieldInfo.setTypeClass(typeClass);
						 fields.add(queryFieldInfo);
					 }
					 p.close();
					 resultSet.close();	
				 }catch(Exception e){
					throw new DatabaseException(e);
				 }finally{
					// closing the statement closes its result set too
					JdbcUtils.closeStatement(p);
				 }
				 // Reached only when no exception was thrown, after the finally block has closed
				 // the statement.
				 return fields;
			}
		});
	}

}
