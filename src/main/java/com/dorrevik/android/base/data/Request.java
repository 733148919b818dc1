package com.dorrevik.android.base.data;

import android.net.Uri;

import com.dorrevik.android.base.ResultCallback;

import java.util.Map;

/**
 * 一个数据请求: 数据所在的 Uri 和接收结果的回调. 由 RequestQueue 交给 RequestExecutor 执行.
 */
public class Request<D, R> {
    private final Uri uri;
    private final ResultCallback<D, Throwable> callback;
    private boolean shouldCache = true;
    /**
     * Volatile because cancel may run on the main thread while a worker thread checks the flag.
     */
    private volatile boolean cancelled;
    /** HTTP 参数: post 为 true 时作为表单 POST, 否则加在 Uri 的查询串后. */
    protected boolean post;
    /**
     * Entries with a null value are sent with an empty value.
     */
    protected Map<String, String> params;

    public Request(Uri uri, ResultCallback<D, Throwable> callback) {
        this.uri = uri;
        this.callback = callback;
    }

    public Uri getUri() {
        return uri;
    }

    /** 缓存的 key, 为 null 时不缓存. */
    public String getKey() {
        return uri.toString();
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /** 取消后不再执行, 也不再回调. */
    public void cancel() {
        // Checked on the worker before execution and again on the main thread before delivery, so
        // a late cancel still drops the result.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** 在主线程上把结果交给回调. */
    final void deliver(Response<D> response) {
        // With a null callback the result is simply dropped.
        if (cancelled || callback == null) {
            return;
        }
        // A null error means success, even when the result is null.
        if (response.error == null) {
            callback.onSuccess(response.result);
        } else {
            callback.onFailure(response.error);
        }
    }
}
