/*
 * Covers the user adapter's result codes end to end against the test server. The cases are init
 * succeeding after a connection failure and a retry, init failing for an empty app id, and init
 * again after the activity callback's onDestroy. Logout, exit and enterPlatform results are
 * checked too. Each test starts from GameHost.start or loggedIn, waits on the looper for results,
 * and reads dialogs through ShadowDialog.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.TimerAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserDorreVikTest {

    @Test
    public void initReportsSuccessAfterARetryAndAnEmptyAppIdFails() throws Exception {
        GameHost host = GameHost.start();
        // the first init request finds no server: the retry dialog, and no result yet
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // Polls at most 500 times, 20 ms apart (about 10 s), for the retry dialog, running the
        // looper each round so the failure can post it.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof TimerAlertDialog); i++) {
            Thread.sleep(20);
            GameHost.idle();
        }
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing() && host.results.isEmpty());
        // The proxy goes back to the test server before the retry, so the second request succeeds;
        // the single result then shows the failed attempt reported nothing.
        GameHost.server.useAsProxy();
        retry.findViewById(R.id.dcn_btn_positive).performClick();
        host.await(1);
        assertEquals(Arrays.asList("0:SDK init success"), host.results);

        // With an empty app id init fails; the two awaited results are the user adapter's code 1
        // and the payment adapter's code 6, both carrying the init failure message.
        host = GameHost.start(GameHost.params(""));
        host.await(2);
        assertEquals(Arrays.asList("1:SDK init failed", "pay 6:SDK init failed"), host.results);
    }

    @Test
    public void initAfterTheActivityWasDestroyedSetsTheSdkUpAgainForLogin() throws Exception {
        GameHost host = GameHost.start();
        host.await(1);
        // Calls the onDestroy of the activity callback the framework registered, then builds a new
        // adapter on a fresh Activity. The second success result shows init ran again, and the
        // shown login button shows the SDK can log in afterwards.
        PluginWrapper.getActivityCallback().onDestroy();
        UserDorreVik user = new UserDorreVik(Robolectric.buildActivity(Activity.class).setup().get());
        host.await(2);
        user.login();
        GameHost.idle();
        assertEquals(Arrays.asList("0:SDK init success", "0:SDK init success"), host.results);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dcn_login).isShown());
    }

    @Test
    public void logoutReportsSeven() throws Exception {
        // loggedIn has already collected the init and login results, so the logout result is the
        // third.
        GameHost host = GameHost.loggedIn("logout1");
        host.user.logout();
        host.await(3);
        assertEquals("7:onLogoutSuccess", host.results.get(2));
    }

    @Test
    public void exitReportsTwelveOnlyForTheExitButtonBeforeTheGameEnds() throws Exception {
        GameHost host = GameHost.start();
        host.await(1);
        // Replaces the listener so that any result arriving once the Activity is finishing gets a
        // suffix. The expected "12:exit" without the suffix shows the result came before the
        // finish, and the continue button adds no result at all.
        UserWrapper.setActionResultListener((code, msg) -> host.results.add(code + ":" + msg
                + (host.activity.isFinishing() ? " after the end" : "")));
        host.user.exit();
        GameHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcn_exit_btn_continue).performClick();
        host.user.exit();
        GameHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcn_exit_btn_exit).performClick();
        GameHost.idle();
        assertEquals(Arrays.asList("0:SDK init success", "12:exit"), host.results);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void enterPlatformReportsNineAndOpensTheUsersAccountPageInSdkActivity() throws Exception {
        GameHost host = GameHost.loggedIn("platform1");
        host.user.enterPlatform();
        GameHost.idle();
        assertEquals(Arrays.asList("9:enter platform"), host.results.subList(2, host.results.size()));
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        // Building SdkActivity with the started intent shows its dialog. The page its WebView
        // loaded is fetched over HTTP to check that it belongs to this user, by name and by the
        // stored mid.
        Robolectric.buildActivity(SdkActivity.class, intent).setup();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.dcn_common_wv_content);
        String body = GameHost.get(shadowOf(page).getLastLoadedUrl());
        assertTrue(body.contains("platform1") && body.contains(String.valueOf(Util.getUserTO(host.activity).mid)));
    }
}
