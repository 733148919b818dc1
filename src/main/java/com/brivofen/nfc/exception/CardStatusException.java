package com.brivofen.nfc.exception;

/** The card answered a status word other than 9000. */
public class CardStatusException extends CardException {

	/**
	 * Code that catches CardException also catches this one.
	 */
	public CardStatusException(String message) {
		super(message);
	}
}
