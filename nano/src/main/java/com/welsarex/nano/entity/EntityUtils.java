/*
 * Static helpers that resolve providers through the two factories and return either entity and
 * field names or the full field records. Names come from getDisplayName, which EntityService fills
 * with the raw table or column name. Every helper uses the resolved provider without a null check,
 * so the service factory must be initialised first.
 */
package com.welsarex.nano.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityUtils {
	/**
	 * Uses the Table default, so it returns the same names as getEntities(EntityType.Table).
	 */
	public static List<String> getTables()
	{
		EntityProvider entityProvider = EntityProviderFactory.getDefaultEntityProvider();
		List<EntityInfo> entityList = entityProvider.getEntityInfoList();
		List<String> entityNames = new ArrayList<String>();
		for(EntityInfo entityInfo:entityList){
			entityNames.add(entityInfo.getDisplayName());
		}
		return entityNames;
	}
	
	/**
	 * tableName reaches the provider unchanged; with EntityService it is a JDBC pattern, so a name
	 * containing % can return columns of several tables.
	 */
	public static List<String> getTableColumns(String tableName)
	{
		EntityFieldProvider entityFieldProvider = EntityFieldProviderFactory.getDefaultEntityFieldProvider();
		List<EntityFieldInfo> entityFieldInfoList = entityFieldProvider.getEntityFieldInfoList(tableName);
		List<String> entityFieldNames = new ArrayList<String>();
		for(EntityFieldInfo entityFieldInfo:entityFieldInfoList){
			entityFieldNames.add(entityFieldInfo.getDisplayName());
		}
		return entityFieldNames;
	}
	
	/**
	 * A null entityType is treated as Table by the factory.
	 */
	public static List<String> getEntities(EntityType entityType)
	{
		EntityProvider entityProvider = EntityProviderFactory.getEntityProvider(entityType);
		List<EntityInfo> entityList = entityProvider.getEntityInfoList();
		List<String> entityNames = new ArrayList<String>();
		for(EntityInfo entityInfo:entityList){
			entityNames.add(entityInfo.getDisplayName());
		}
		return entityNames;
	}
	
	public static List<String> getEntityFieldNames(String entityName,EntityType entityType)
	{
		EntityFieldProvider entityFieldProvider = EntityFieldProviderFactory.getEntityFieldProvider(entityType);
		List<EntityFieldInfo> entityFieldInfoList = entityFieldProvider.getEntityFieldInfoList(entityName);
		List<String> entityFieldNames = new ArrayList<String>();
		for(EntityFieldInfo entityFieldInfo:entityFieldInfoList){
			entityFieldNames.add(entityFieldInfo.getDisplayName());
		}
		return entityFieldNames;
	}
	
	/**
	 * Returns the provider's list itself rather than a list of names derived from it.
	 */
	public static List<EntityFieldInfo> getEntityFields(String entityName,EntityType entityType)
	{
		EntityFieldProvider entityFieldProvider = EntityFieldProviderFactory.getEntityFieldProvider(entityType);
		List<EntityFieldInfo> entityFieldInfoList = entityFieldProvider.getEntityFieldInfoList(entityName);
		return entityFieldInfoList;
	}
}
