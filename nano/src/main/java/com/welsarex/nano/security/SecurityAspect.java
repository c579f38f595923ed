/*
 * AspectJ advice that runs before methods carrying Authorization, or before methods of a class
 * carrying it. It throws NotAuthorizedException, with the join point text, unless the current user
 * passes the role check and then the permission check of UserMgmtService.
 */
package com.welsarex.nano.security;

import com.welsarex.nano.security.service.UserMgmtService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class SecurityAspect {

	private UserMgmtService userMgmtService;

	public void setUserMgmtService(UserMgmtService userMgmtService) {
		this.userMgmtService = userMgmtService;
	}

	/** The methods of a class carrying @Authorization are checked as if each carried it. */
	@Before(value="@within(authorization)")
	public void doClassCheck(JoinPoint joinPoint, Authorization authorization){
		doCheck(joinPoint, authorization);
	}

	@Before(value="@annotation(authorization)")
	public void doCheck(JoinPoint joinPoint, Authorization authorization){
		String[] roles = authorization.roles();
		// Roles are checked first; if they fail, the permissions are never consulted.
		boolean proceed = userMgmtService.hasRoles(roles);
		if(proceed){
			String[] permissions = authorization.permissions();
			// An empty permissions list lets the role check alone decide.
			if(permissions!=null && permissions.length > 0){
				if(authorization.permissionOperator() == Authorization.PermissionOperator.OR){
					// With OR, proceed starts false and turns true once any permission passes; the
					// || then short-circuits, so later permissions are not queried.
					proceed = false;
					for(String permission : permissions){
						proceed = proceed || userMgmtService.isPermitted(permission);
					}
				}else{
					proceed = userMgmtService.isPermitted(permissions);
				}
			}
		}
		if(!proceed){
			throw new NotAuthorizedException(joinPoint.toString());
		}
	}
}
