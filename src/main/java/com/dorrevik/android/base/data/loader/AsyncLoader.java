package com.dorrevik.android.base.data.loader;

import android.net.Uri;

import com.dorrevik.android.base.data.AsyncCallback;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.LoadRequest;

/**
 * Loader whose requests deliver their result to an {@link AsyncCallback}.
 */
public final class AsyncLoader<D> extends BaseLoader<D> {
    /**
     * The callback is only set by the constructor and is read by createRequest.
     */
    protected AsyncCallback<D> callback;

    /**
     * Creates a loader for the given item or collection URL using the provided
     * RequestQueue.
     */
    private AsyncLoader(RequestQueue queue, Uri uri, AsyncCallback<D> dataCallback) {
        super(queue, uri);
        callback = dataCallback;
    }


    /**
     * Each call builds a new request around the same callback, so results from every load go to
     * that one callback.
     */
    @Override
    protected final LoadRequest<D> createRequest() {
        return new LoadRequest<D>(uri, callback);
    }

    private AsyncCallback<D> getCallback() {
        return callback;
    }
}
