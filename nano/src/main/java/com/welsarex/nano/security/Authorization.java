/*
 * Runtime annotation on methods or types naming the roles and permissions SecurityAspect checks
 * before a matched call.
 */
package com.welsarex.nano.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Authorization {
	String[] roles() default {};
	String[] permissions() default {};
	// AND needs every listed permission to pass, OR needs any one of them.
	PermissionOperator permissionOperator() default PermissionOperator.AND;
	
	public static enum PermissionOperator{
		AND,OR
	}
}
