/*
 * Tests HttpTask and related network code against a local server acting as HTTP proxy, so the
 * routes each test sets answer the fixed host in the URLs. Each task reports through one shared
 * callback that stores the result and whether it arrived on the main thread; run polls for it
 * while idling the main looper. Other tests cover form posting, DELETE parameters in
 * SyncHttpClient, ApiUrls' cached parameter string and failure paths.
 */
package com.dorrevik.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.android.base.error.ErrorInfo;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.OperationResTO;
import com.dorrevik.to.SecurityVerifyTO;
import com.loopj.android.http.dorrevik.RequestParams;
import com.loopj.android.http.dorrevik.SyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private StandInServer server;
    private Object result;
    /**
     * Set in onSuccess only.
     */
    private boolean onMainThread;

    private final DataCallback<Object> callback = new DataCallback<Object>() {
        @Override
        public void onSuccess(Object data) {
            result = data;
            // Records whether delivery happened on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(Throwable error) {
            result = error;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Routing through the server as proxy lets the URLs keep their fixed host.
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the task and waits for its callback. */
    private Object run(HttpTask task) throws InterruptedException {
        // Cleared first because the wait loop ends on a non-null result. If none arrives within
        // ten seconds, null is returned.
        result = null;
        task.execute();
        for (long deadline = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void loginReplyComesBackOnTheMainThreadAsAccountInfo() throws Exception {
        // The route echoes the name query parameter, which shows the query reached the server.
        server.route("test/login", request -> "{\"code\": 2000, \"mid\": 1001, \"userName\": \"" + request.param("name")
                + "\", \"token\": 77, \"encryptedStr\": \"cred\"}");
        // false sends the task as a GET with its URL query.
        AccountInfo account = (AccountInfo) run(new HttpTask(Uri.parse("http://ngsdk.d.cn/test/login?name=alice"), false, callback));
        assertTrue(onMainThread);
        // The reply's code fills both code and msgCode. userId is absent from the reply and stays
        // null.
        assertEquals(2000, account.code);
        assertEquals(2000, account.msgCode);
        assertEquals("alice", account.userName);
        assertEquals(1001, account.mid);
        assertEquals(77, account.token);
        assertEquals("cred", account.encryptedStr);
        assertNull(account.userId);
    }

    @Test
    public void paramsArePostedAsAFormOnlyWhenAsked() throws Exception {
        // Success only for a POST with no query string. Any other request gets code 2001 with its
        // method and query echoed in msg.
        server.route("test/remark", request -> request.method.equals("POST") && request.query == null
                ? "{\"code\": 2000, \"success\": " + request.param("remark").equals("hi there") + "}"
                : "{\"code\": 2001, \"msg\": \"" + request.method + " " + request.query + "\"}");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("remark", "hi there");
        HttpTask post = new HttpTask(Uri.parse("http://ngsdk.d.cn/test/remark"), true, callback);
        post.setParams(params);
        // With the post flag the params travel in a form body, so the query stays empty.
        assertTrue(((OperationResTO) run(post)).success);

        HttpTask get = new HttpTask(Uri.parse("http://ngsdk.d.cn/test/remark?a=1"), false, callback);
        get.setParams(params);
        // Without the post flag the params are appended to the existing query, with the space
        // encoded as +. The 2001 reply arrives as SecurityVerifyTO.
        assertEquals("GET a=1&remark=hi+there", ((SecurityVerifyTO) run(get)).msg);
    }

    @Test
    public void syncClientDeleteSendsItsParams() {
        server.route("test/item", request -> request.method + " " + request.query);
        RequestParams params = new RequestParams();
        params.put("id", "7");
        // Returning the error text makes a failed request show up in the assertion message.
        SyncHttpClient client = new SyncHttpClient() {
            @Override
            public String onRequestFailed(Throwable error, String content) {
                return String.valueOf(error);
            }
        };
        // DELETE carries its params in the query string.
        assertEquals("DELETE id=7", client.delete("http://ngsdk.d.cn/test/item", params));
    }

    @Test
    public void cachedParamsFollowTheServerIdSetAfterInit() {
        ApiUrls.init(RuntimeEnvironment.getApplication(), "game-secret", "1001", "s1", "secret");
        // After init, the cached string starts with the server id given there.
        assertTrue(ApiUrls.getCachedParams().startsWith("&serverId=s1&"));
        ApiUrls.setServerId("s2");
        // setServerId rebuilds the string, so the new id replaces the old one.
        assertTrue(ApiUrls.getCachedParams().startsWith("&serverId=s2&"));
    }

    @Test
    public void httpErrorsAndBadRepliesReachOnFailure() throws Exception {
        server.route("test/bad", request -> "<html>busy</html>");
        // A reply that is not JSON reaches onFailure as ErrorInfo.
        assertTrue(run(new HttpTask(Uri.parse("http://ngsdk.d.cn/test/bad"), false, callback)) instanceof ErrorInfo);
        // So does a request to a path with no route.
        assertTrue(run(new HttpTask(Uri.parse("http://ngsdk.d.cn/test/none"), false, callback)) instanceof ErrorInfo);
    }
}
