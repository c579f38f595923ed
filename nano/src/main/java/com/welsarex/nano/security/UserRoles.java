/*
 * A serializable bean linking a user, by name, to one role, by name; each pair is one link.
 */
package com.welsarex.nano.security;

import java.io.Serializable;

public class UserRoles implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String roleName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
