/*
 * Adds the query's own field name to the column data inherited from EntityFieldInfo.
 */
package com.welsarex.nano.entity.field;

import com.welsarex.nano.entity.EntityFieldInfo;

/**
 * A column of a query's result.
 */
public class QueryFieldInfo extends EntityFieldInfo {

	private String fieldName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
