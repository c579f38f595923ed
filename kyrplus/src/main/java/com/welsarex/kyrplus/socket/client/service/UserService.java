/*
 * Declares the one operation that turns a user name and a plain password into the form sent as a
 * password.
 */
package com.welsarex.kyrplus.socket.client.service;

public interface UserService {

    public String getEncryptedPassword(String userName,String password);

}
