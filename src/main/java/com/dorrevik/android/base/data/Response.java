/*
 * Carries either a parsed result or an ErrorInfo; Request.deliver treats a null error as success.
 * The error constructor sets result to null and intermediate to false.
 */
package com.dorrevik.android.base.data;

import com.dorrevik.android.base.error.ErrorInfo;

/**
 * 请求的结果: 解析后的数据, 或错误.
 */
public class Response<D> {
    public final D result;
    /** 之后还会有同一请求的结果. */
    public final boolean intermediate;
    public final ErrorInfo error;

    public Response(D result, boolean intermediate) {
        this.result = result;
        this.intermediate = intermediate;
        this.error = null;
    }

    public Response(ErrorInfo error) {
        this.result = null;
        this.intermediate = false;
        this.error = error;
    }
}
