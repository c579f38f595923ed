/*
 * Hashing, string and byte encryption, and Base64 decoding, as DefaultSecurityService implements
 * them.
 */
package com.welsarex.nano.security.service;

public interface EncryptionService {

	public String hashText(String input, String salt, int iterateCount);
	public String encrypt(String text);	
	public String decrypt(String text);
	public byte[] encrypt(byte[] bytes);
	public byte[] decrypt(byte[] bytes);
	public byte[] base64Decode(String s);


}
