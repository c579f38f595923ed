/*
 * User, role and permission management, together with checks on the current user. Realm uses it
 * for account lookups and SecurityAspect uses it for annotation checks.
 */
package com.welsarex.nano.security.service;

import com.welsarex.nano.security.Permission;
import com.welsarex.nano.security.Role;
import com.welsarex.nano.security.UserDetail;

import java.util.List;
import java.util.Set;

public interface UserMgmtService {
	
	public UserDetail getAuthenticatedUser();
	public void logout();
	/**
	 * Both checks take several names; DbUserMgmtService requires all of them to pass.
	 */
	public boolean hasRoles(String... roles);
	public boolean isPermitted(String... permissions);

	public void addUser(UserDetail userDetail, String... roleNames);
	public void addUser(UserDetail userDetail);
	/**
	 * In DbUserMgmtService this replaces the user's roles rather than adding to them.
	 */
	public void mapRolesToUser(String userName, String... roleNames);
	public List<? extends UserDetail> listUsers();
	public UserDetail findUser(String userName);
	/**
	 * Return user with a primary key 
	 *
	 * @param id - user primary key value
	 * @return user or null if no user exists for the id 
	 */
	public UserDetail findUser(Integer id);
	public void removeUser(UserDetail user);
	public void updateUser(UserDetail user, String... fields);
	/**
	 * The two-argument form sets a password without verifying the old one; the three-argument form
	 * checks the old one first.
	 */
	public void updatePassword(String userName, String newPassword);	
	public void updatePassword(String userName, String oldPassword, String newPassword);
	public Set<String> getUserRoles(String userName);
	
	/**
	 * In DbUserMgmtService this replaces the role's permissions rather than adding to them.
	 */
	public void mapPermissionsToRole(String roleName, String... permissions);
	public Set<String> getRolePermissions(String roleName);
	public Set<String> getUserPermissions(String userName);

	public List<Role> listRoles();	
	public List<Role> listRoles(String roleType);
	public void addRole(Role role);
	public void removeRole(Role role);
	public void updateRole(Role role);
	
	public List<Permission> listPermissions();
	public void addPermission(Permission permission);
	public void removePermission(Permission permission);
	public void updatePermission(Permission permission);
}
