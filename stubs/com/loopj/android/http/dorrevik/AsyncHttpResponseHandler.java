/*
 * Stand-in for the async HTTP client library the SDK bundles (not to be had here): receives the
 * reply of a request and calls onSuccess or onFailure, then onFinish, on the main thread.
 */
package com.loopj.android.http.dorrevik;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class AsyncHttpResponseHandler {
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    private static final int FINISH = 2;

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }

    /** Reads the reply: a 2xx status is a success, any other a failure with the body as content. */
    void sendResponseMessage(HttpResponse response) {
        int status = response.getStatusLine().getStatusCode();
        String content = null;
        try {
            content = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            sendFailureMessage(e, null);
            return;
        }
        if (status / 100 == 2) {
            sendMessage(Message.obtain(null, SUCCESS, content));
        } else {
            sendFailureMessage(new IOException("HTTP " + status), content);
        }
    }

    void sendFailureMessage(Throwable error, String content) {
        sendMessage(Message.obtain(null, FAILURE, new Object[]{error, content}));
    }

    void sendFinishMessage() {
        sendMessage(Message.obtain(null, FINISH));
    }

    /** Hands the message to the main thread. */
    protected void sendMessage(Message msg) {
        // Always the main looper here, but the library uses the creating thread's looper, if it
        // has one.
        new Handler(Looper.getMainLooper(), message -> {
            handleMessage(message);
            return true;
        }).sendMessage(msg);
    }

    void handleMessage(Message msg) {
        if (msg.what == SUCCESS) {
            onSuccess((String) msg.obj);
        } else if (msg.what == FAILURE) {
            Object[] failure = (Object[]) msg.obj;
            onFailure((Throwable) failure[0], (String) failure[1]);
        } else {
            onFinish();
        }
    }
}
