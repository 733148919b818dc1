package com.brivofen.nfc.exception;

/** Malformed TLV data from the card. */
public class NfcException extends Exception {

	/**
	 * This is not a CardException, so code that catches card failures does not catch it.
	 */
	public NfcException(String message) {
		super(message);
	}
}
