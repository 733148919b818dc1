/*
 * The server's reply to the token request, carrying the token.
 */
package com.brivofen.nfc.model;

/**
 * token应答 (TokenResponseParser).
 */
public class PaymentInfoDraft extends PaymentInfoBase {
	public String code;
	public String msg;
	public String token;
	public String merchantName;
}
