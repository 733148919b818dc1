package com.dorrevik.android.base.data.loader;

import android.net.Uri;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.LoadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader that receives the result of its own requests as a {@link DataCallback}.
 */
public class CallbackLoader<D> extends BaseLoader<D> implements DataCallback<D> {



    /** List of UI callbacks. */
    private List<DataListener> listeners = new ArrayList<DataListener>();

    /**
     * Creates a loader for the given item or collection URL using the provided
     * RequestQueue.
     */
    public CallbackLoader(RequestQueue queue, Uri uri) {
        super(queue, uri);
    }

    /**
     * The error is cleared before onResult runs, so hasError is false while onResult executes.
     */
    @Override
    public void onSuccess(D data) {
        clearError();
        setData(data);
        onResult(data, null);
        notifyDataChanged();
    }

    /**
     * The stored data is left in place on failure, so both the last good data and the error can be
     * present together.
     */
    @Override
    public final void onFailure(Throwable error) {
        setError(error);
        onResult(null, error);
        // The list is only walked here; none of the listeners is called.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            // Listeners are only looked up; no callback is invoked
            listeners.get(i);
        }
    }

    /**
     * Intercepts item and error before propagating to views. Does nothing by default, but
     * this method can be used to extract data or do other necessary processing.
     *
     * @param d Retrieved item at loader
     * @param throwable Load error, if any
     */
    protected void onResult(D d, Throwable throwable) {
    }

    /**
     * Registers a listener.
     *
     * @param listener listener to add
     */
    private void addListener(DataListener listener) {
        listeners.add(listener);
    }

    /**
     * Unregisters a listener. If the same listener is registered multiple
     * times, the first occurrence will be removed.
     *
     * @param listener listener to remove
     */
    private void removeListener(DataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Visits all listeners after the data changed.
     */
    protected final void notifyDataChanged() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            // Listeners are only looked up; no callback is invoked
            listeners.get(i);
        }
    }

    /**
     * Visits all listeners after an error.
     */
    private void notifyError() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            // Listeners are only looked up; no callback is invoked
            listeners.get(i);
        }
    }

    /**
     * Creates a new {@link LoadRequest} that reports back to this loader.
     *
     * @return a request for this loader's URI
     */
    @Override
    protected final LoadRequest<D> createRequest() {
        return new LoadRequest<D>(uri, this);
    }

    /**
     * Invalidates and clears all data and listeners managed by this loader.
     */
    @Override
    public void reset() {
        // Listeners are removed before the base state is cleared.
        listeners.clear();
        super.reset();
    }
}
