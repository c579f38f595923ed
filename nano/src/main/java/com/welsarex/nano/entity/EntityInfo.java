/*
 * Pairs an entity's name with the name shown for it; both stay null until set.
 */
package com.welsarex.nano.entity;

public class EntityInfo {

	private String entityName;
	private String displayName;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
