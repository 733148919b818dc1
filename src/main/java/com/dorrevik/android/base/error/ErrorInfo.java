package com.dorrevik.android.base.error;

/**
 * 请求错误: HTTP 错误, 无法解析的响应或执行时的异常, 交给回调的 onFailure.
 */
public class ErrorInfo extends RuntimeException {

    /**
     * Unchecked, so parsers can throw it without declaring it.
     */
    public ErrorInfo(String message) {
        super(message);
    }
}
