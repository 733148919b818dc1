package com.elravik.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.brivofen.nfc.config.ServerConfig;
import com.dorrevik.Dorrevik;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.ui.login.LoginController;
import com.dorrevik.util.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.AccountApi;
import server.NfcApi;
import server.StandInServer;

/**
 * The game's part in tests: the server stand-in and the settings that point the code at it, an Activity,
 * the framework's developer parameters and the adapters; each result the framework receives is kept
 * ("code:msg" for the user adapter, "pay code:msg" for the payment adapter).
 */
public final class GameHost {
    /**
     * Static, so the first start creates the server and every later start reuses it.
     */
    public static StandInServer server;
    public final Activity activity;
    /**
     * A copy-on-write list, so await can read its size while a listener appends from another
     * thread.
     */
    public final List<String> results = new CopyOnWriteArrayList<String>();
    public final UserDorreVik user;
    public final IAPOnlineDorreVik iap;

    private GameHost(Activity activity) {
        this.activity = activity;
        // Listeners are set before the adapters are built, so no result from construction or init
        // is lost.
        UserWrapper.setActionResultListener((code, msg) -> results.add(code + ":" + msg));
        IAPWrapper.setPayResultListener((code, msg) -> results.add("pay " + code + ":" + msg));
        user = new UserDorreVik(activity);
        iap = new IAPOnlineDorreVik(activity);
    }

    /** The developer parameters of the game. */
    public static Hashtable<String, String> params(String appId) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("DJAppId", appId);
        params.put("DJAppKey", "game-secret");
        params.put("DJMerchentId", "merchant-1");
        params.put("DJServerSeqNum", "1");
        params.put("DJIconFlag", "true");
        params.put("DJIconLocation", "LOCATION_RIGHT_BOTTOM");
        return params;
    }

    /** Starts the game with the SDK fresh (statics of an earlier test cleared); the SDK's init runs. */
    public static GameHost start(Hashtable<String, String> params) throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        // Every server setting is set before the SDK objects are rebuilt below, so they read these
        // values.
        server.useAsProxy();
        ApiUrls.useHttps = false;
        ServerConfig.baseUrl = server.url();
        ServerConfig.publicKey = NfcApi.publicKey();
        PluginHelper.serverUrl = server.url();
        PluginHelper.setParamsInfo(params);
        // Clearing the wrapper's singleton makes the next adapter build a new one with these
        // params; otherwise an earlier test's instance, with its params, would be reused.
        Field wrapper = DorreVikWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        if (Dorrevik.getInstance() != null) {
            Dorrevik.getInstance().destroy();
        }
        // Left true from an earlier test, these flags would change how the next login runs.
        LoginController.loggedIn = false;
        LoginController.loginInProgress = false;
        return new GameHost(Robolectric.buildActivity(Activity.class).setup().get());
    }

    public static GameHost start() throws Exception {
        return start(params("1001"));
    }

    /** Runs the main looper until the framework has received count results in all, or 10 s have passed. */
    public void await(int count) throws InterruptedException {
        // Does not fail on timeout; the caller's next assertion on results reports it. The 20 ms
        // sleep lets background work post to the looper.
        for (long end = System.currentTimeMillis() + 10000; results.size() < count && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, then once more; fails after 10 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle; the final idle runs work the condition's
        // change posted.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        idle();
    }

    /** A page as the WebView or the user's browser gets it. */
    public static String get(String url) throws IOException {
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // "\\A" makes the whole stream one token; an empty page throws NoSuchElementException.
            return page.useDelimiter("\\A").next();
        }
    }

    /** The framework's login(), then the account page filled and its login button clicked, as a user does. */
    public Dialog login(String name, String password) throws InterruptedException {
        // Counting from the current size makes await wait for this login's result, not init's.
        int before = results.size();
        user.login();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dcn_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dcn_password)).setText(password);
        dialog.findViewById(R.id.dcn_login).performClick();
        await(before + 1);
        return dialog;
    }

    /** Starts the game (init awaited) and logs a new account of the server in through the login dialog. */
    public static GameHost loggedIn(String name) throws Exception {
        GameHost host = start();
        // The account exists on the server before login; the password must match the one login
        // sends.
        AccountApi.addAccount(name, "secret1");
        host.await(1);
        host.login(name, "secret1");
        return host;
    }
}
