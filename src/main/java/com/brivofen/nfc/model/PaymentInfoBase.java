package com.brivofen.nfc.model;

/**
 * 应答报文解析结果的基类
 */
public class PaymentInfoBase {
}
