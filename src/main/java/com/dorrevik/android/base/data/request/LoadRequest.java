/*
 * Adapts a DataCallback to the ResultCallback that Request expects, forwarding both outcomes
 * unchanged, with String as the raw type. A null callback stays null, so Request.deliver drops the
 * result.
 */
package com.dorrevik.android.base.data.request;

import android.net.Uri;

import com.dorrevik.android.base.ResultCallback;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.android.base.data.Request;

/**
 * 加载器的请求: 取 Uri 的响应文本, 解析后的数据交给 DataCallback (或 AsyncCallback).
 */
public class LoadRequest<D> extends Request<D, String> {

    public LoadRequest(Uri uri, final DataCallback<D> callback) {
        super(uri, callback == null ? null : new ResultCallback<D, Throwable>() {
            @Override
            public void onSuccess(D data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }
}
