package com.obsavik.clounge.handler;

/**
 * Values shared across screens. The login fills them in the full app; these are the defaults.
 */
public class OfficeonConstance {
	public static String mobileThemaType = "";
	public static String svrVersion = "";
	public static int utcDiffTime = 0;
	// The server's address. It points at this machine's stand-in (stubs/officeon/SeedAddrServer.java).
	public static String OOM_domain = "http://localhost:8080";
	public static String myAddressSeedKey = "";
}
