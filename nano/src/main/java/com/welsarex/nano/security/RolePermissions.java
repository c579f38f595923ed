/*
 * A serializable bean linking a role, by name, to one permission string; each pair is one link.
 */
package com.welsarex.nano.security;

import java.io.Serializable;

public class RolePermissions implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roleName;
	private String permission;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
