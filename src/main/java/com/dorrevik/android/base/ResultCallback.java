package com.dorrevik.android.base;

/**
 * 请求结果回调: 成功时收到数据, 失败时收到错误, 都在主线程上调用.
 */
public interface ResultCallback<D, E> {

    void onSuccess(D data);

    /**
     * Called instead of onSuccess; Request.deliver never calls both for one result.
     */
    void onFailure(E error);
}
