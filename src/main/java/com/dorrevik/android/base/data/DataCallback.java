package com.dorrevik.android.base.data;

/**
 * 数据请求回调, 在主线程上调用; 失败时收到 Throwable.
 */
public interface DataCallback<D> {

    void onSuccess(D data);

    /**
     * LoadRequest passes the request's ErrorInfo here as a Throwable.
     */
    void onFailure(Throwable error);
}
