package com.brivofen.nfc.model;

/**
 * 订单应答 (OrderResponseParser): terminalId holds the reply code, batchNo its msg, operatorId the
 * data text, channel the order id, timestamp the total amount in cents, reserved1 the order time.
 */
public class PaymentInfoExtended extends PaymentInfoBase {
	public String terminalId;
	public String batchNo;
	public String operatorId;
	public String remark;
	public String reserved2;
	public String note;
	public String channel;
	public long timestamp;
	public String reserved1;
}
