/*
 * The server's reply to the final payment request, with its member and order ids.
 */
package com.brivofen.nfc.model;

/**
 * 支付应答 (MemberResponseParser).
 */
public class MemberResponse extends PaymentInfoBase {
	public String code;
	public String msg;
	public String memberId;
	public String orderId;
	public String merchantName;
}
