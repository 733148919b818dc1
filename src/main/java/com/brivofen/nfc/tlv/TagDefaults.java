package com.brivofen.nfc.tlv;

import com.brivofen.nfc.config.NfcUtils;

/**
 * 终端数据：PDOL中各标签的取值。
 */
public final class TagDefaults {

	/** Country and currency code 0156 (as in CardSession's GENERATE AC data), zeros otherwise. */
	public static byte[] defaultValue(String tag, int length) {
		// Tags are compared as uppercase hex, so "9f1a" would get zeros.
		boolean code = "9F1A".equals(tag) || "5F2A".equals(tag);
		return NfcUtils.padTo(code ? new byte[] { 0x01, 0x56 } : new byte[0], length, 0, (byte) 0);
	}
}
