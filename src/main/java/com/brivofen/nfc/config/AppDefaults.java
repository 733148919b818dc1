/*
 * Holds three public, mutable static strings that all start empty.
 */
package com.brivofen.nfc.config;

public final class AppDefaults {
	public static String defaultMode = "";
	public static String defaultBaseUrl = "";
	public static String defaultPublicKey = "";

}
