/*
 * Puts the EncryptionService operations under the type DbUserMgmtService uses.
 */
package com.welsarex.nano.security.service;

public interface SecurityService extends EncryptionService {

}
