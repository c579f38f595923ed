package com.welsarex.kyrplus.domain;

/**
 * Values are static, so one station's credentials are shared by the whole process; both stay null
 * until a login succeeds.
 */
public class UserDetails {
	
	//Stationid and password which is currently in use
	private static String stationId ;
	private static String password;
	
	/**
	 * Sets stationId and password which is currently in use
	 * @param sid
	 * @param passwd
	 */
	public static void setUserDetails(String sid,String passwd){
		// Set only after the server accepts the login or the password change, so these always hold
		// the last accepted pair.
		stationId = sid;
		password = passwd;
		
	}
	
	/**
	 * Return the stationId which is currently in use
	 * @return
	 */
	public static String getStationId() {
		return stationId;
	}
	
	/**
	 * Returns the password which is currently in use
	 * @return
	 */
	public static String getPassword() {
		return password;
	}
	
}
