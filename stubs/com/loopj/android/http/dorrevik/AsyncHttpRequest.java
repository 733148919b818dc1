/* Stand-in for the async HTTP client library the SDK bundles (not to be had here): runs one request and passes its reply to the handler. */
package com.loopj.android.http.dorrevik;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

class AsyncHttpRequest implements Runnable {
    private final DefaultHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final AsyncHttpResponseHandler handler;

    AsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
            AsyncHttpResponseHandler handler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // No retries here, unlike the library, which retries IOExceptions.
            handler.sendResponseMessage(client.execute(request, context));
        } catch (IOException e) {
            handler.sendFailureMessage(e, null);
        } finally {
            handler.sendFinishMessage();
        }
    }
}
