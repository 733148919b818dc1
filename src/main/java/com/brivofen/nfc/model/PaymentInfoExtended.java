package com.brivofen.nfc.model;

/**
 * 订单应答 (OrderResponseParser): data holds the data text, totalAmount is in cents.
 */
public class PaymentInfoExtended extends PaymentInfoBase {
	public String code;
	public String msg;
	public String data;
	public String merchantCode;
	public String transType;
	public String instructCode;
	/**
	 * outOrderId is sent as the orderId of the payment request.
	 */
	public String outOrderId;
	public long totalAmount;
	public String transTime;
}
