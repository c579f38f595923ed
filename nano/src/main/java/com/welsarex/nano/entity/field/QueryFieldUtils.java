/*
 * Fetches field descriptions for a query through the provider that QueryFieldProviderFactory
 * locates. It also indexes such a list by display name, either as the descriptions themselves or
 * as report columns built from them.
 */
package com.welsarex.nano.entity.field;

import com.welsarex.nano.report.QueryColumn;
import com.welsarex.nano.report.ReportUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFieldUtils {

	public static List<QueryFieldInfo> getQueryFields(
			String query, List<Object> params, List<Object> sqlParamTypes){

		// The provider is looked up again on every call.
		QueryFieldProvider queryFieldProvider =	QueryFieldProviderFactory.getQueryFieldProvider();			
		List<QueryFieldInfo> queryFieldInfoList = 
				queryFieldProvider.getQueryFieldInfoList(query, params, sqlParamTypes);
		return queryFieldInfoList;
	}
	
	public static Map<String, QueryFieldInfo> getFieldMap(List<QueryFieldInfo> queryFieldInfoList){
		Map<String, QueryFieldInfo> fieldMap = new HashMap<String, QueryFieldInfo>();
		for(QueryFieldInfo field:queryFieldInfoList){
			// Fields are keyed by display name, so when two fields share one, the later field in
			// the list replaces the earlier.
			fieldMap.put(field.getDisplayName(), field);
		}
		return fieldMap;
	}
	
	public static Map<String, QueryColumn> getColumnMap(List<QueryFieldInfo> queryFieldInfoList){
		Map<String, QueryColumn> fieldMap = new HashMap<String, QueryColumn>();
		for(QueryFieldInfo field:queryFieldInfoList){
			// Each column takes the display name and the field name passed through
			// ReportUtils.getFieldString; duplicate display names overwrite as in getFieldMap.
			QueryColumn queryColumn = 
					new QueryColumn(field.getDisplayName(), false, 
							ReportUtils.getFieldString(field.getFieldName()));
			fieldMap.put(field.getDisplayName(), queryColumn);
		}
		return fieldMap;
	}
}
