/*
 * Hashes text with salted, iterated MD5 and encrypts or decrypts with AES, using a key loaded once
 * at construction from a JCEKS keystore resource on the context class loader. The store and key
 * passwords come from system properties. If the resource or the store password is absent, no key
 * is loaded and key stays null. Text becomes bytes in the configured encoding, or in the platform
 * default when none is set, and string ciphertext travels as Base64.
 */
package com.welsarex.nano.security.service;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.codec.Base64;
import org.apache.shiro.crypto.AesCipherService;
import org.apache.shiro.crypto.CipherService;
import org.apache.shiro.crypto.hash.Md5Hash;

public class DefaultSecurityService implements SecurityService {

	
	private static final String keyStoreName = "keystore";
	// the passwords are settings, given as these system properties; without them no key is loaded
	private static final String keyStorePassProperty = "nano.keyStorePass";
	private static final String keyAlias = "secretkey";
	private static final String keyAliasPassProperty = "nano.keyAliasPass";
	
	private static final CipherService cipherService = new AesCipherService();
	private String encoding = null;
	
	private byte[] key;

	public DefaultSecurityService(){
		initKeyStore();
	}
	
	public void initKeyStore(){
		try {
			KeyStore store = KeyStore.getInstance("JCEKS");
			String keyStorePass = System.getProperty(keyStorePassProperty);
			String keyAliasPass = System.getProperty(keyAliasPassProperty);
			try (InputStream is = 
					Thread.currentThread().getContextClassLoader().getResourceAsStream(keyStoreName)) {
			
				// When the store loads, the key password property is needed as well; any failure
				// in this block is rethrown as a RuntimeException.
				if(is!=null && keyStorePass!=null){
					store.load(is, keyStorePass.toCharArray());
					key = store.getKey(keyAlias, keyAliasPass.toCharArray()).getEncoded();  
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Unable to initialize key", e);				
		}
	}
		
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public String hashText(String input, String salt, int iterateCount){
		// a null salt hashes with no salt
		Md5Hash hash = new Md5Hash(input, salt, iterateCount);
		// Gives the Base64 of the digest; the same input, salt and count always give the same
		// string, which is what lets stored hashes be compared.
		return hash.toBase64();
	}

	@Override
	public String encrypt(String text){
		Charset c = null;
		if(encoding != null){
			c = Charset.forName(encoding);
		}
		if(c == null){
			c = Charset.defaultCharset();
		}
		
		byte[] bytes = text.getBytes(c);
		// The Base64 output is what decrypt(String) expects back.
		return cipherService.encrypt(bytes, key).toBase64();
	}

	@Override
	public byte[] encrypt(byte[] bytes) {
		return cipherService.encrypt(bytes, key).getBytes();
	}

	@Override
	public byte[] decrypt(byte[] bytes) {
		return cipherService.decrypt(bytes, key).getBytes();
	}

	@Override
	public String decrypt(String text) {
		// Null or empty input returns null without decrypting.
		if(StringUtils.isEmpty(text)){
			return null;
		}
		byte[] bytes = Base64.decode(text);
		byte[] decrypted =  cipherService.decrypt(bytes, key).getBytes();
		Charset c = null;
		if(encoding != null){
			c = Charset.forName(encoding);
		}
		if(c == null){
			c = Charset.defaultCharset();
		}
		// With no encoding set, the platform default is used, the same charset encrypt chooses in
		// that case.
		if(encoding == null){
			return new String(decrypted);
		}
		return new String(decrypted, c);
	}	
	
	@Override
	public byte[] base64Decode(String s){
		return Base64.decode(s);
	}

	/**
	 * Round-trips a sample string and prints a hash for a sample user; the keystore resource and
	 * properties must be available.
	 */
	public static void main(String[] args){
		DefaultSecurityService svc = new DefaultSecurityService();
		String s = "electionSMSPass";
		String es = svc.encrypt(s);
		System.out.println("encrypted:"+es+":len:"+es.length());
		String ds = svc.decrypt(es);
		System.out.println("Decrypted:"+ds+":equals:"+ds.equals(s));
		
		System.out.println("Auth hashed password for username root and password secret is:"+
				svc.hashText("secret", "root", 99));
	}
		
	
	
}
