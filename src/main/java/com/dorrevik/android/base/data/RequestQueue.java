/*
 * Runs each added Request on a thread of an unbounded cached pool and posts the Response to the
 * main looper, where Request.deliver hands it to the callback. Cancellation is checked before the
 * work and again in deliver, so a request cancelled at either point gets no callback.
 */
package com.dorrevik.android.base.data;

import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.error.ErrorInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列: 请求在工作线程上由执行器执行, 结果回到主线程交给请求的回调.
 */
public class RequestQueue {
    private final RequestExecutor executor;
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public RequestQueue(RequestExecutor<?, ?> executor) {
        this.executor = executor;
    }

    public void add(final Request<?, ?> request) {
        workers.execute(() -> {
            if (request.isCancelled()) {
                return;
            }
            final Response response = run(request);
            new Handler(Looper.getMainLooper()).post(() -> request.deliver(response));
        });
    }

    /**
     * ErrorInfo must be caught before RuntimeException, its superclass; both become error
     * Responses, so each uncancelled request gets exactly one callback.
     */
    @SuppressWarnings("unchecked")
    private Response run(Request request) {
        try {
            return executor.execute(request);
        } catch (ErrorInfo e) {
            return new Response(e);
        } catch (RuntimeException e) {
            return new Response(new ErrorInfo(String.valueOf(e)));
        }
    }
}
