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

	@Before(value="@annotation(authorization)")
	public void doCheck(JoinPoint joinPoint, Authorization authorization){
		String[] roles = authorization.roles();
		boolean proceed = userMgmtService.hasRoles(roles);
		if(proceed){
			String[] permissions = authorization.permissions();
			if(permissions!=null && permissions.length > 0){
				proceed = userMgmtService.isPermitted(permissions);	
			}
		}
		if(!proceed){
			throw new NotAuthorizedException(joinPoint.toString());
		}
	}
}
