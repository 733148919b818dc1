package com.brivofen.nfc.response;

import com.brivofen.nfc.exception.ResponseException;
import com.brivofen.nfc.model.PaymentInfoBase;

/**
 * 应答报文解析接口<br>
 */
public interface ResponseParser {
    /**
     * 解析应答报文方法
     * 
     * @param responseJson
     *            应答报文json格式字符串
     * @throws ResponseException
     *             报文解析异常
     */
    public PaymentInfoBase parse (String responseJson) throws ResponseException;
}
