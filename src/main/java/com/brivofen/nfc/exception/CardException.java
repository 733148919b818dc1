package com.brivofen.nfc.exception;

/** A card read that could not be completed. */
public class CardException extends Exception {

	/**
	 * Carries only a message. CardStatusException extends it for bad status words.
	 */
	public CardException(String message) {
		super(message);
	}
}
