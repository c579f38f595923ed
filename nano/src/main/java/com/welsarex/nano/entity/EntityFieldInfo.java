/*
 * Holds one column's name, display name, SQL type name, size and Java class; the setters store
 * values as given, and nothing keeps type and typeClass consistent.
 */
package com.welsarex.nano.entity;

public class EntityFieldInfo {

	private String columnName;
	private String displayName;
	private String type;
	/**
	 * Stays 0 until setSize is called.
	 */
	private int size;
	private Class typeClass;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Class getTypeClass() {
		return typeClass;
	}

	public void setTypeClass(Class typeClass) {
		this.typeClass = typeClass;
	}
}
