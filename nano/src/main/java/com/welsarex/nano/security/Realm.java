/*
 * Supplies Shiro with accounts, roles and permissions read through a UserMgmtService. The
 * constructor fetches that service by name from the service factory, but only when the factory is
 * already initialised. Authentication finds the user by name and checks that it exists, has
 * credentials, is active and has not expired. It then hands Shiro the UserDetail itself as
 * principal, with the stored hash as credentials. Authorization later casts that same principal
 * back to UserDetail to read role names and, when enabled, permissions.
 */
package com.welsarex.nano.security;

import com.welsarex.nano.security.service.UserMgmtService;
import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

import java.util.Set;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.util.ByteSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Realm that looks up user identity (username, password, roles and permissions) 
 * using UserMgmtService. This bridges Shiro and the 
 * user defined store for identities. 
 */
public class Realm extends AuthorizingRealm{

	private static final Logger log = LoggerFactory.getLogger(Realm.class);
	
	/**
	 * The constructor switches this on, so permissions are looked up unless a caller turns it off.
	 */
	protected boolean permissionsLookupEnabled = false;
	protected UserMgmtService userMgmtService;
	protected String userMgmtServiceName = "userMgmtService";
	
	public Realm(){
		setPermissionsLookupEnabled(true);
		ServiceFactory sf = ServiceFactoryLocator.getServiceFactory();
		// When the factory is not yet initialised, the service stays unset and must be given
		// through setUserMgmtService before any lookup.
		if(sf.inited()){
			this.setUserMgmtService(sf.getService(userMgmtServiceName, UserMgmtService.class));
		}
	}
	public void setPermissionsLookupEnabled(boolean permissionsLookupEnabled) {
		this.permissionsLookupEnabled = permissionsLookupEnabled;
	}

	/**
	 * Only the field changes here: the constructor has already done its lookup with the default
	 * name, so no other service is fetched.
	 */
	public void setUserMgmtServiceName(String userMgmtServiceName) {
		this.userMgmtServiceName = userMgmtServiceName;
	}
	
	public void setUserMgmtService(UserMgmtService userMgmtService) {
		this.userMgmtService = userMgmtService;
	}

	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {

		if (principals == null) {
			throw new AuthorizationException("PrincipalCollection method argument cannot be null.");
		}

		// The principal is the UserDetail that buildAuthenticationInfo stored, so the cast depends
		// on this realm having authenticated the subject.
		UserDetail ud = (UserDetail) getAvailablePrincipal(principals);
		String userName = ud.getUserName();
		Set<String> permissions = null;
		Set<String> roleNames = userMgmtService.getUserRoles(userName);
		// With lookup off, permissions stay null and the returned info carries role names only.
		if (permissionsLookupEnabled) {
			permissions = userMgmtService.getUserPermissions(userName);
		}

		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(roleNames);
		info.setStringPermissions(permissions);
		return info;
	}

	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {

		// The cast means only username and password tokens are accepted.
		UsernamePasswordToken upToken = (UsernamePasswordToken) token;
		String username = upToken.getUsername();

		// Null username is invalid
		if (username == null) {
			throw new AccountException("Null usernames are not allowed by this realm.");
		}

		UserDetail ud = userMgmtService.findUser(username);
		AuthenticationInfo info = buildAuthenticationInfo(username, ud);
		return info;
	}

	private AuthenticationInfo buildAuthenticationInfo(String username, UserDetail ud) {
		// A missing user and a user without credentials are both reported as an unknown account.
		if (ud == null) {
			throw new UnknownAccountException("No account found for user [" + username + "]");
		}
		String password = (String)ud.getCredentials();
		if (password == null) {
			throw new UnknownAccountException("No account found for user [" + username + "]");
		}
		// Inactive is checked before expired, so an account that is both is reported as disabled.
		if(!ud.isActive()){
			throw new DisabledAccountException("The account for user [" + username + "] is disabled");
		}
		if(ud.isExpired()){
			throw new DisabledAccountException("The account for user [" + username + "] has expired");
		}
		// getName() tags the info with this realm's name; the principal is the whole UserDetail,
		// which doGetAuthorizationInfo relies on.
		AuthenticationInfo info = new SimpleAuthenticationInfo(ud, ud.getCredentials(),
				// salted by the user name, as DbUserMgmtService hashes the password
				ByteSource.Util.bytes(ud.getUserName()), getName());

		return info;
	}

}
