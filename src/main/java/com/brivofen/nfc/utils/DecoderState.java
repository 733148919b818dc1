package com.brivofen.nfc.utils;

import android.util.Base64;

/**
 * Base-64 decoding into a given buffer: output holds the bytes, outputLength how many.
 */
final class DecoderState {
	private final int flags;
	byte[] output;
	int outputLength;

	DecoderState(int flags, byte[] output) {
		this.flags = flags;
		this.output = output;
	}

	/** Decodes len bytes of input from offset; false when they are not base-64. */
	boolean process(byte[] input, int offset, int len, boolean finish) {
		try {
			// The whole range is decoded at once, so every call must hold complete input.
			byte[] decoded = Base64.decode(input, offset, len, flags);
			// output must hold all the decoded bytes, or arraycopy throws
			// IndexOutOfBoundsException, which is not caught here.
			System.arraycopy(decoded, 0, output, 0, decoded.length);
			outputLength = decoded.length;
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
