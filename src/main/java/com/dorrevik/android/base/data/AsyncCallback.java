package com.dorrevik.android.base.data;

/**
 * 异步加载的数据回调, 与 DataCallback 相同.
 */
public interface AsyncCallback<D> extends DataCallback<D> {
}
