/*
 * Runs a CallbackLoader against a local test server through a RequestQueue whose executor parses
 * JSON and caches replies on disk. The same request is executed twice while the route counts its
 * hits. A second result carrying fetch 1, with a hit count of one, shows the repeat came from the
 * cache.
 */
package com.dorrevik.android.base.data.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dorrevik.android.base.data.Cache;
import com.dorrevik.android.base.data.RequestExecutor;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.LoadRequest;
import com.dorrevik.android.base.data.request.parser.PassThroughJsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CallbackLoaderTest {

    @Test
    public void loaderGetsItsJsonThroughTheQueueAndTheCacheAnswersARepeat() throws Exception {
        StandInServer server = StandInServer.start();
        AtomicInteger fetches = new AtomicInteger();
        server.route("test/items", request -> "{\"fetch\": " + fetches.incrementAndGet() + "}");
        // The cache lives in the application's cache directory.
        RequestQueue queue = new RequestQueue(new RequestExecutor<Object, String>(new PassThroughJsonParser(),
                new Cache(RuntimeEnvironment.getApplication().getCacheDir())));
        Uri uri = Uri.parse(server.url() + "test/items");
        final List<Object> results = new ArrayList<Object>();
        CallbackLoader<Object> loader = new CallbackLoader<Object>(queue, uri) {
            @Override
            protected void onResult(Object data, Throwable error) {
                // The error argument is ignored here; loader.hasError is checked at the end
                // instead.
                results.add(data);
            }
        };
        for (int i = 1; i <= 2; i++) {
            loader.execute(new LoadRequest<Object>(uri, loader));
            // Polls for up to ten seconds, idling the main looper so the callback posted there can
            // run.
            for (long deadline = System.currentTimeMillis() + 10000; results.size() < i && System.currentTimeMillis() < deadline; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Both runs see fetch 1 because the second answer is the cached first reply.
            assertEquals(1, ((JSONObject) results.get(i - 1)).getInt("fetch"));
        }
        assertEquals(1, fetches.get());
        assertFalse(loader.hasError());
        server.stop();
    }
}
