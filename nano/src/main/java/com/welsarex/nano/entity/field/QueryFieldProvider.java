/*
 * Contract for turning a query and its parameters into field descriptions.
 */
package com.welsarex.nano.entity.field;

import java.util.List;

public interface QueryFieldProvider {

	public List<QueryFieldInfo> getQueryFieldInfoList(
			String query,
			List<Object> params, 
			List<Object> sqlParamTypes);

}
