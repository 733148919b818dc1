/*
 * Signals a payment server reply whose code is not the success code.
 */
package com.brivofen.nfc.exception;

/** 应答报文解析异常 */
public class ResponseException extends Exception {

	public ResponseException(String message) {
		super(message);
	}
}
