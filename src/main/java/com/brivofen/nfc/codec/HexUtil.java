package com.brivofen.nfc.codec;

import com.brivofen.nfc.config.NfcUtils;

/**
 * 十六进制与字节数组的转换。
 */
public final class HexUtil {

	public static String toHex(byte[] bytes) {
		return NfcUtils.toHex(bytes);
	}

	/**
	 * Two hex digits per byte. An odd final digit is dropped, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** The two bytes at offset as one big-endian number (a status word SW1 SW2). */
	public static int bytesToInt(byte[] bytes, int offset) {
		// Example: bytes 90 00 give 0x9000.
		return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
	}
}
