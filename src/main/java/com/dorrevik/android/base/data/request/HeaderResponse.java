package com.dorrevik.android.base.data.request;

import com.dorrevik.android.base.error.ErrorInfo;
import com.dorrevik.android.base.data.Response;

import java.util.Collections;
import java.util.Map;

/**
 * 带response头的响应
 */
public final class HeaderResponse<D> extends Response<D> {
    public final Map<String, String> headers;
    public final boolean cached;
    public final int statusCode;

    /**
     * Returns a success response with status 200 and no headers for the given parsed object.
     *
     * @param result The parsed result to deliver
     */
    private HeaderResponse(D result, boolean intermediate) {
        // Only the 200 status and the empty header map are fixed here; cached is always false and
        // intermediate comes from the caller.
        this(200, result, Collections.<String,String>emptyMap(), false, intermediate);
    }

    /**
     * Returns a success response for the given status code, parsed object and headers.
     *
     * @param result The parsed result to deliver
     */
    public HeaderResponse(int statusCode, D result, Map<String, String> headers, boolean cached,
                          boolean intermediate) {
        super(result, intermediate);
        this.headers = headers;
        this.cached = cached;
        this.statusCode = statusCode;
    }

    /**
     * Error responses carry no headers (null rather than an empty map), are never cached and
     * report status 0, so readers must check for the error before using headers.
     */
    public HeaderResponse(ErrorInfo error) {
        super(error);
        this.headers = null;
        this.cached = false;
        this.statusCode = 0;
    }

}
