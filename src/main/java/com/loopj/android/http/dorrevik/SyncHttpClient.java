/*
 * Makes AsyncHttpClient's callback-driven requests blocking. sendRequest runs each
 * AsyncHttpRequest on the calling thread. The shared responseHandler handles its own messages at
 * once instead of sending them on, so by the time get, put, post or delete returns, result holds
 * the response body or the value from onRequestFailed. The status code is kept in responseCode.
 * Both values sit in instance fields shared by every call on one instance.
 */
package com.loopj.android.http.dorrevik;

import android.content.Context;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public abstract class SyncHttpClient extends AsyncHttpClient {
	
	 /**
	  * Called on failure; whatever it returns becomes the failing call's return value.
	  */
	 public abstract String onRequestFailed(Throwable error, String content);
	    protected String result;
	    protected AsyncHttpResponseHandler responseHandler = new  AsyncHttpResponseHandler(){
	        @Override
	        void sendResponseMessage(HttpResponse response){
	            // Stores the status before the base handling runs, so getResponseCode reflects the
	            // response whether it counts as success or failure.
	            responseCode = response.getStatusLine().getStatusCode();
	            super.sendResponseMessage(response);
	        }

	        @Override
	        protected void sendMessage(Message msg) {
	            // Handling the message directly makes onSuccess and onFailure run before the
	            // request method returns.
	            handleMessage(msg);
	        }
	        @Override
	        public void onSuccess(String content) {
	            result = content;
	        }
	        @Override
	        public void onFailure(Throwable error, String content) {
	            result = onRequestFailed(error, content);
	        }
	    };
	    /**
	     * Stays 0 until the first response arrives; no code here resets it between calls.
	     */
	    int responseCode;

	    public int getResponseCode() {
	        return responseCode;
	    }

	    @Override
	    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
	        if (contentType != null) {
	            uriRequest.addHeader("Content-Type", contentType);
	        }

	        // run() is called directly, so the caller's thread blocks until the request finishes.
	        new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
	    }
	    
	    /**
	     * The params are turned into the URL's query string before the delete is sent.
	     */
	    public void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	        delete(getUrlWithQueryString(url, params), responseHandler);
	    }

	    /**
	     * Returns the value the handler stored in result during the blocking request; the other
	     * String-returning methods below work the same way.
	     */
	    public String get(String url, RequestParams params){
	        get(url, params, responseHandler);
	        return result;
	    }
	    public String get(String url) {
	        get(url, null, responseHandler);
	        return result;
	    }

	    public String put(String url, RequestParams params) {
	        put(url, params, responseHandler);
	        return result;
	    }
	    public String put(String url) {
	        put(url, null, responseHandler);
	        return result;
	    }
	    public String post(String url, RequestParams params) {
	        post(url, params, responseHandler);
	        return result;
	    }
	    public String post(String url) {
	        post(url, null, responseHandler);
	        return result;
	    }
	    /**
	     * Goes through the delete overload above, so params end up in the query string.
	     */
	    public String delete(String url, RequestParams params) {
	        delete(url, params, responseHandler);
	        return result;
	    }
	    public String delete(String url) {
	        delete(url, null, responseHandler);
	        return result;
	    }
	    
}
