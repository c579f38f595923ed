/*
 * Holds connection settings: host and port read from the resource bundle, and the protocol version
 * sent at login.
 */
package com.welsarex.kyrplus.socket.client;

import com.welsarex.kyrplus.util.Util;

/**
 * Interface for storing constants
 *
 */
public interface Constants {

	
	/**
	 * Parses the bundled text as an integer; a non-numeric value throws during class
	 * initialization.
	 */
	public static final int PORT =  new Integer(Util.getValueFromBundle("port"));
	
	public static final String HOST =  Util.getValueFromBundle("host");
	
	/**
	 * Appended to the authentication message, where a server mismatch yields
	 * LoginStatus.VERSION_MISMATCH.
	 */
	public static final String VERSION = "1.0";
}
