/*
 * Creates random hex and alphanumeric strings from one shared SecureRandom, converts between bytes
 * and hex through NfcUtils and HexUtil, and turns bytes into base-64 text.
 */
package com.brivofen.nfc.utils;

import android.util.Base64;

import com.brivofen.nfc.codec.HexUtil;
import com.brivofen.nfc.config.NfcUtils;

import java.security.SecureRandom;

/**
 * 随机数与编码工具。
 */
public final class RandomUtil {
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom random = new SecureRandom();

	public static String bytesToHex(byte[] bytes) {
		return NfcUtils.toHex(bytes);
	}

	public static byte[] hexToBytes(String hex) {
		return HexUtil.hexToBytes(hex);
	}

	public static String randomHex(int length) {
		// Rounds up to whole bytes: length 5 takes 3 bytes, giving 6 hex digits, which are cut to
		// 5.
		byte[] bytes = new byte[(length + 1) / 2];
		random.nextBytes(bytes);
		return bytesToHex(bytes).substring(0, length);
	}

	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 in CHARS.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** Base-64, one line: the text form of a ciphertext. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
