/*
 * Implements UserService by delegating to an injected SecurityService: getEncryptedPassword
 * forwards to hashPassword, which calls hashText with the password, the user name and the number
 * 99. setSecurityService must be called first, because the field starts null and hashPassword
 * dereferences it.
 */
package com.welsarex.kyrplus.socket.client.service;

import com.welsarex.nano.security.service.SecurityService;

import org.apache.log4j.Logger;

public class UserServiceImpl implements UserService {

    private SecurityService securityService;

    private static final Logger logger = Logger.getLogger(UserServiceImpl.class);

    public SecurityService getSecurityService() {
        return securityService;
    }

    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }

    @Override
    public String getEncryptedPassword(String userName,String password) {
        return hashPassword(userName,password);
    }

    /**
     * Protected, so a subclass can change how the hash is computed; getEncryptedPassword always
     * routes through this method.
     */
    protected String hashPassword(String userName, String password) {
        return securityService.hashText(password, userName, 99);
    }

}
