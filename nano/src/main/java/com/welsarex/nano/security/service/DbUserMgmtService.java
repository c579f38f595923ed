/*
 * Keeps users, user-role links, roles, role-permission links and permissions in the database
 * through DatabaseService, and answers checks on the current user through Shiro's subject.
 * Passwords are hashed by SecurityService, with the username as salt and 99 iterations, before
 * they are stored or compared; Realm hands Shiro the same username salt. Role and permission
 * mappings are replaced wholesale: each map call deletes the old rows and then saves new ones, in
 * one transaction where annotated. userClass must be set before any user lookup, because every
 * user query names it.
 */
package com.welsarex.nano.security.service;

import com.welsarex.nano.db.service.DatabaseService;
import com.welsarex.nano.security.Permission;
import com.welsarex.nano.security.Role;
import com.welsarex.nano.security.RolePermissions;
import com.welsarex.nano.security.UserDetail;
import com.welsarex.nano.security.UserRoles;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the user management service that uses the database service.
 */
public class DbUserMgmtService implements UserMgmtService {

	/**
	 * Entity type that every user query searches; findUser, listUsers and the role and permission
	 * lookups depend on it.
	 */
	private Class<? extends UserDetail> userClass;
	private DatabaseService dbService;
	private SecurityService securityService;

	public void setDbService(DatabaseService dbService) {
		this.dbService = dbService;
	}

	public void setSecurityService(SecurityService securityService) {
		this.securityService = securityService;
	}		

	public void setUserClass(Class<? extends UserDetail> userClass) {
		this.userClass = userClass;
	}

	public UserDetail getAuthenticatedUser(){
		Subject subject = SecurityUtils.getSubject();
		// Returns null when nobody is authenticated; otherwise it returns the UserDetail that
		// Realm made the principal.
		if(subject != null && subject.isAuthenticated()){
			UserDetail userDetail = (UserDetail)subject.getPrincipal();
			return userDetail;
		}
		return null;
	}

	public void logout(){
		Subject subject = SecurityUtils.getSubject();
		if(subject != null && subject.isAuthenticated()){
			subject.logout();
		}
	}

	public boolean hasRoles(String... roles){
		Subject subject = SecurityUtils.getSubject();
		if(subject != null){
			// Every role must be held, so hasRoles("a", "b") is false for a user who holds only
			// "a".
			return subject.hasAllRoles(Arrays.asList(roles));
		}
		return false;
	}

	public boolean isPermitted(String... permissions){
		Subject subject = SecurityUtils.getSubject();
		if(subject != null){
			// Likewise, every listed permission must be granted.
			return subject.isPermittedAll(permissions);
		}
		return false;

	}

	@Transactional(propagation=Propagation.REQUIRED)
	public void addUser(UserDetail userDetail, String... roleNames){
		// The user is saved before the role rows that name it, with both steps running in one
		// transaction.
		addUser(userDetail);		
		mapRolesToUser(userDetail.getUserName(), roleNames);
	}

	public void addUser(UserDetail userDetail){
		// Null credentials are saved unchanged; otherwise the plain password on the passed object
		// itself is replaced by its hash before saving.
		String password = (String)userDetail.getCredentials();
		if(password != null){
			userDetail.setCredential(hashPassword(userDetail.getUserName(), password));
		}
		dbService.saveOrUpdate(userDetail);
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public void mapRolesToUser(String userName, String... roleNames){
		// Existing roles are deleted first, so this replaces the user's roles, and passing no role
		// names leaves the user with none.
		clearRoles(userName);
		for(String roleName:roleNames){
			UserRoles userRoles = new UserRoles();
			userRoles.setUserName(userName);
			userRoles.setRoleName(roleName);
			dbService.save(userRoles);
		}
	}

	public List<? extends UserDetail> listUsers() {		
		return dbService.find(userClass);
	}

	public UserDetail findUser(String userName){
		List<? extends UserDetail> users =
				dbService.find(userClass, "{userName} = ?", userName);
		if(users != null && !users.isEmpty()){
			// If several rows share the name, the first one returned is used.
			return users.get(0);
		}
		return null;
	}

	/**
	 * Return user with a primary key 
	 * @param id user primary key value
	 * @return user or null if no user exists for the id  
	 */
	public UserDetail findUser(Integer id) {
		return (UserDetail) dbService.findByPrimaryKey(userClass, id);
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public void removeUser(UserDetail user) {
		// The role links are removed before the user, within the same transaction.
		clearRoles(user.getUserName());
		dbService.remove(user);
	}

	public void updatePassword(String userName, String newPassword) {
		UserDetail user = findUser(userName);
		// An unknown user is skipped without error, unlike the three-argument form, which throws.
		if(user != null){
			user.setCredential(hashPassword(userName, newPassword));
			dbService.update(user);
		}


	}

	@Override
	public void updatePassword(String userName, String oldPassword,
			String newPassword) {
		UserDetail user = findUser(userName);
		if(user == null){
			throw new RuntimeException("User doesnot exist ");
		}
		// The old password is verified by hashing it the same way and comparing the result with
		// the stored hash.
		if(!user.getCredentials().equals(hashPassword(userName, oldPassword))){
			throw new RuntimeException("Old Password entered is not matching with database");
		}
		user.setCredential(hashPassword(userName, newPassword));

		dbService.update(user);
	}

	public void updateUser(UserDetail user, String... fields) {
		dbService.update(user, fields);

	}

	public Set<String> getUserRoles(String userName) {
		findUser(userName);
		List<UserRoles> userRoles = dbService.find(UserRoles.class, "{userName} = ?", userName);
		// A LinkedHashSet keeps the row order and drops repeated role names.
		Set<String> roleNames = new LinkedHashSet<String>();
		for(UserRoles ur:userRoles){
			roleNames.add(ur.getRoleName()); 
		}
		return roleNames;
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public void mapPermissionsToRole(String roleName, String... permissions){
		// Existing permissions of the role are deleted first, so the call replaces them.
		clearPermissions(roleName);
		for(String permission:permissions){
			RolePermissions p = new RolePermissions();
			p.setRoleName(roleName);
			p.setPermission(permission);
			dbService.save(p);
		}
	}

	public Set<String> getRolePermissions(String roleName) {
		List<RolePermissions> rolePermissions =
				dbService.find(RolePermissions.class, "{roleName} = ? ", roleName);
		Set<String> permissions = new LinkedHashSet<String>();
		for(RolePermissions rp:rolePermissions){
			permissions.add(rp.getPermission());
		}
		return permissions;
	}

	public Set<String> getUserPermissions(String userName) {
		findUser(userName);
		List<UserRoles> userRoles = dbService.find(UserRoles.class, "{userName} = ? ", userName);
		Set<String> permissions = new LinkedHashSet<String>();
		for(UserRoles userRole:userRoles){
			// Permissions of all the user's roles are merged, so one granted by two roles appears
			// once, in first-seen order.
			permissions.addAll(getRolePermissions(userRole.getRoleName())); 
		}

		return permissions;
	}

	public void addRole(Role role){
		dbService.save(role);
	}

	public List<Role> listRoles(){
		return dbService.find(Role.class);
	}

	public List<Role> listRoles(String roleType){

		return dbService.find(Role.class, "{roleType} = ?", roleType);
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public void removeRole(Role role){
		// The role's permission rows are removed before the role itself, in one transaction.
		clearPermissions(role.getName());
		dbService.remove(role);
	}
	public void updateRole(Role role){
		dbService.update(role);
	}

	public void addPermission(Permission permission){
		dbService.save(permission);
	}

	public List<Permission> listPermissions(){
		return dbService.find(Permission.class);
	}

	public void removePermission(Permission permission){
		dbService.remove(permission);
	}

	public void updatePermission(Permission permission){
		dbService.update(permission);
	}


	protected String hashPassword(String userName, String password){
		// The salt and the count of 99 must stay unchanged, or stored hashes stop matching both
		// here and in Realm.
		String hashedPassword = securityService.hashText(password, userName, 99);
		return hashedPassword;
	}

	protected void clearRoles(String userName){
		// Deletes every UserRoles row of the user.
		dbService.remove(UserRoles.class, "{userName} = ?", userName);
	}

	protected void clearPermissions(String roleName){
		dbService.remove(RolePermissions.class, "{roleName} = ?", roleName);
	}



}
