package com.dorrevik.android.base.data.loader;

import android.net.Uri;

import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.LoadRequest;

/**
 * Base class for asynchronous loaders. Implementing classes must define what the loader actually
 * does by overriding {@link #createRequest()}. Requests are submitted to the {@link RequestQueue}
 * given at construction.
 */
public abstract class BaseLoader<D> {
    /**
     * All requests from this loader, including ones passed to execute, go to this one queue.
     */
    private RequestQueue queue;

    /**
     * The current request.
     */
    protected LoadRequest<D> request;

    /** Location of data. */
    protected Uri uri;
    protected Throwable error;
    private D data;

    /**
     * Constructs a new loader with the given queue and remote URI for the target
     * resource.
     *
     * @param queue the RequestQueue used to initiate the load
     * @param uri the target resource to load the data from
     */
    protected BaseLoader(RequestQueue queue, Uri uri) {
        this.uri = uri;
        this.queue = queue;
    }

    /**
     * Clears the current load error.
     */
    protected final void clearError() {
        error = null;
    }

    private Throwable getError() {
        return error;
    }

    /**
     * Reports whether this loader has an error.
     *
     * @return {@code true} if this loader reported an error for the most recently finished request
     * */
    public final boolean hasError() {
        return error != null;
    }

    /**
     * Returns the loaded data.
     *
     * @return the data stored by this loader, or {@code null}
     */
    private D getData() {
        return data;
    }

    /**
     * Stores the loaded data.
     *
     * @param d data to store
     * */
    protected final void setData(D d) {
        this.data = d;
    }
    
    /**
     * Stores the current load error.
     *
     * @param error error to track
     * */
    protected final void setError(Throwable error) {
        this.error = error;
    }

    /**
     * Constructs a load request for the loader.
     *
     * @return  a request for the loader
     */
    protected abstract LoadRequest<D> createRequest();

    /**
     * Prepares, creates and submits a new load request.
     */
    private void load() {
        // onPrepare runs before createRequest, so a subclass can clear the old request state
        // before the new request is built.
        onPrepare();
        request = createRequest();
        queue.add(request);
    }

    /**
     * The request is added to the queue without being stored in the request field.
     */
    public final void execute(LoadRequest<D> newRequest) {
        queue.add(newRequest);
    }

    private static void noOp() {
    }

    /**
     * Clears the error and submits a new request, but only if the last request failed.
     */
    private void reloadIfError() {
        // Returns at once when there is no error, so a successful load is never repeated.
        if (!hasError()) {
            return;
        }
        error = null;
        onPrepare();
        request = createRequest();
        queue.add(request);
    }

    /**
     * Called before a new request is created. Does nothing by default.
     */
    protected void onPrepare() {
    }

    /**
     * Resets the loader, clearing the request, the data and the error.
     */
    public void reset() {
        request = null;
        data = null;
        error = null;
    }
}
