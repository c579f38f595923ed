/*
 * Kinds of entity by which the provider factories choose a service.
 */
package com.welsarex.nano.entity;

public enum EntityType {
	Table,
	EntityClass
}
