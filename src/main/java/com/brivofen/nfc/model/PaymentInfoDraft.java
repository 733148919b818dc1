package com.brivofen.nfc.model;

/**
 * token应答 (TokenResponseParser): orderNo holds the reply code, amount its msg, currency the token.
 */
public class PaymentInfoDraft extends PaymentInfoBase {
	public String orderNo;
	public String amount;
	public String currency;
	public String merchantName;
}
