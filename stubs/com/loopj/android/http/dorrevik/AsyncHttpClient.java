/*
 * Stand-in for the async HTTP client library the SDK bundles (not to be had here): a small HTTP
 * client on httpclient 4.5 that runs each request on a worker thread, through the JVM's
 * ProxySelector, and reports to its AsyncHttpResponseHandler on the main thread.
 */
package com.loopj.android.http.dorrevik;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final DefaultHttpClient client = new DefaultHttpClient();
    private final HttpContext httpContext = new BasicHttpContext();

    /**
     * Unlike the real library's constructor, which sets a socket timeout (ten seconds by default)
     * and gzip handling on its client, this stub only routes through the JVM's ProxySelector, so
     * its requests carry no timeout and can wait indefinitely.
     */
    public AsyncHttpClient() {
        client.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
    }

    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        get(url, null, responseHandler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        sendRequest(client, httpContext, new HttpGet(getUrlWithQueryString(url, params)), null, responseHandler, null);
    }

    /** The URL with the parameters, if any, added to its query. */
    public static String getUrlWithQueryString(String url, RequestParams params) {
        String query = params == null ? "" : URLEncodedUtils.format(pairs(params), StandardCharsets.UTF_8);
        if (!query.isEmpty()) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return url;
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        send(new HttpPost(url), params, responseHandler);
    }

    public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        send(new HttpPut(url), params, responseHandler);
    }

    public void delete(String url, AsyncHttpResponseHandler responseHandler) {
        sendRequest(client, httpContext, new HttpDelete(url), null, responseHandler, null);
    }

    /** Runs the request on a worker thread. */
    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
            String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // The context argument is ignored here. The real library keeps each request under its
        // context so cancelRequests can stop them, and this stub has no way to cancel a request.
        POOL.execute(new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler));
    }

    private void send(HttpEntityEnclosingRequestBase request, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            request.setEntity(new UrlEncodedFormEntity(pairs(params), StandardCharsets.UTF_8));
        }
        sendRequest(client, httpContext, request, null, responseHandler, null);
    }

    private static List<NameValuePair> pairs(RequestParams params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        return pairs;
    }
}
