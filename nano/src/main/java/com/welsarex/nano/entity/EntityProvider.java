/*
 * Contract for listing available entities, such as tables, as EntityInfo records.
 */
package com.welsarex.nano.entity;

import java.util.List;

public interface EntityProvider {
	List<EntityInfo> getEntityInfoList();
}
