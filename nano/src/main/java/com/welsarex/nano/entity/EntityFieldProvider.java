/*
 * Contract for listing the fields of a named entity as EntityFieldInfo records.
 */
package com.welsarex.nano.entity;

import java.util.List;

public interface EntityFieldProvider {
	List<EntityFieldInfo> getEntityFieldInfoList(String entityName);
}
