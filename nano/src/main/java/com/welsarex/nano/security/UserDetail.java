/*
 * A serializable user account as Realm sees it: name, credentials and the active and expired
 * flags.
 */
package com.welsarex.nano.security;

import java.io.Serializable;

public interface UserDetail extends Serializable{
	String getUserName();
	void setUserName(String userName);
	Object getCredentials();
	void setCredential(Object credentials);
	boolean isActive();
	boolean isExpired();
}
