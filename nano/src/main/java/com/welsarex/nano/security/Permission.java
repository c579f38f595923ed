/*
 * A serializable bean holding only a permission's name, null until set.
 */
package com.welsarex.nano.security;

import java.io.Serializable;

public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
