package com.welsarex.kyrplus.domain;

/**
 * Codes returned by authenticateStation, mapped one to one from the server's SUCCESS, FAILED and
 * VERSION_MISMATCH replies; FAILED also when the exchange itself fails.
 */
public class LoginStatus {
	public static final int SUCCESS =1;
	public static final int FAILED =2;
	public static final int VERSION_MISMATCH =3;
	
}
