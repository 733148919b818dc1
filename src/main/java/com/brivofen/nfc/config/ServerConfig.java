/*
 * Holds the active mode, base URL and public key as mutable statics. They stay empty until
 * setEnvironment copies in the production or the test set.
 */
package com.brivofen.nfc.config;

public final class ServerConfig {
    public static String mode = "";
    public static String baseUrl = "";
    public static String publicKey = "";
    /**
     * Used as publicKey only when setEnvironment is passed false; the next field is the one used
     * for true.
     */
    private static String testPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcBUsvOOllqwsDBhD8iTcSUFlXciduSD7aWrXNyXnpo24D8gbvKlyqdL/GtFd9N3277UkOdM1miEWMHPFCRunp8dwz2ykrrBAp/slWC5rgmV3WWA1vdlVgH9YLG5dlXm/PSvOatDrw6U+2qswC2V+iP/bLK64xtAWRwZRSw0ztHwIDAQAB";
    private static String productPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZvpw4H/h6/pjJqVhBtMsHWvko9HucaE2aRgIS38nezI8xKcAJgPNaGMpQnBOLZEyNlggHVFykzI0p0XEVSlS0bGeLDYU7GVZg6nIdQIUwKWAojsFUE40cw5jsoCzHh0Du7ekC+9TGXJ73KFVpWCidqNt8KbQXHv/T2jf+Eq4fXwIDAQAB";
	
	/** Switches between the production (true) and test server settings. */
	public static void setEnvironment(boolean rel){
		// Each branch sets all three fields, so the last call decides every value.
		if(rel){
			mode = "BRIVOFEN_PAY";
			publicKey = productPublicKey;
			baseUrl = "https://payment.example/";}
		else{
			mode = "test";
			publicKey = testPublicKey;
			baseUrl = "http://203.0.113.1:3486/";}
	}
	
}
