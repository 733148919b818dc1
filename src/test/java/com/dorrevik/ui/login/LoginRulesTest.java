/*
 * Checks the input rules the login dialog enforces before sending anything, and the 20-second
 * login timeout with its retries. Each bad input is read back from the latest toast. The timing
 * tests point the HTTP proxy port at a local socket that either never answers or closes every
 * connection, advance the main looper's clock by fixed amounts, and restore the real proxy in
 * finally so later tests still reach the server. LoginController.mLoginReqCount is read as the
 * number of attempts made for the current login.
 */
package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevik.util.R;
import com.elravik.framework.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** The rules the login jobs rest on: input checks, the login timeout and its retries. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private final LoginSteps steps = new LoginSteps();

    private void refused(int message) {
        // Compares the latest toast with the text of the given string resource.
        assertEquals(steps.host.activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badInputIsRefusedWithItsMessage() throws Exception {
        steps.open();
        steps.typeLogin("", "secret1");
        refused(R.string.dcn_no_name_warning);
        // A five-character password is refused for its length.
        steps.typeLogin("ann", "12345");
        refused(R.string.dcn_password_length_warning);
        steps.click(R.id.dcn_login_ext_phone_iv);
        // An eleven-digit number starting with 2 is refused before any code is requested.
        steps.type(R.id.dcn_login_phone, "23800138000");
        steps.click(R.id.dcn_phone_login_get_code);
        refused(R.string.dcn_wrong_phone_num_warning);
        steps.type(R.id.dcn_login_phone, "13800138000");
        // A five-digit SMS code is refused without a request.
        steps.type(R.id.dcn_login_smscode, "12345");
        steps.click(R.id.dcn_login_by_phone_bt);
        refused(R.string.dcn_wrong_code_warning);
        steps.click(R.id.dcn_register);
        steps.click(R.id.dcn_register_ext_name_iv);
        // A name starting with a digit is refused; next, a password containing "_", then the
        // address "ann@mail".
        steps.type(R.id.dcn_register_name, "9ann");
        steps.type(R.id.dcn_register_name_set_password, "secret1");
        steps.click(R.id.dcn_complete_by_name);
        refused(R.string.dcn_name_start_with_char_warning);
        steps.type(R.id.dcn_register_name, "ann");
        steps.type(R.id.dcn_register_name_set_password, "secret_1");
        steps.click(R.id.dcn_complete_by_name);
        refused(R.string.dcn_password_wrong_char_warning);
        steps.click(R.id.dcn_register_ext_email_iv);
        steps.type(R.id.dcn_register_email, "ann@mail");
        steps.type(R.id.dcn_register_email_set_password, "secret1");
        steps.click(R.id.dcn_complete_by_email);
        refused(R.string.dcn_wrong_email_address_warning);
        GameHost.idle();
        // Only the first result, from start, is present: none of the refused inputs reached the
        // framework.
        assertEquals(1, steps.host.results.size());
    }

    @Test
    public void loginUnansweredFor20SecondsTimesOut() throws Exception {
        steps.open();
        timedOutAfter20Seconds();
    }

    /** A login the server never answers: the framework gets the timeout 20 s after it was sent, not before. */
    private void timedOutAfter20Seconds() throws Exception {
        int before = steps.host.results.size();
        // Port 0 takes any free loopback port; nothing ever accepts, so a connection waits in the
        // backlog with no reply.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Sends the SDK's HTTP traffic to the silent socket by pointing the proxy port at it.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            steps.typeLogin("ann", "secret1");
            // At 19 s no result has arrived; one more second brings the timeout message as the
            // next result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
            assertEquals(before, steps.host.results.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("5:errorCode: 5:" + steps.host.activity.getString(R.string.dcn_login_timeout_warning),
                    steps.host.results.get(before));
        } finally {
            // Restores the proxy even when an assertion above failed.
            GameHost.server.useAsProxy();
        }
        // the request ends now; its failure is seen here, not in a later test
        GameHost.until(() -> LoginController.mLoginReqCount == 1);
    }

    @Test
    public void failedLoginIsRetriedThreeTimesThenReportedAndTheNextLoginGetsItsFull20Seconds() throws Exception {
        steps.open();
        try (ServerSocket closing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        // Accepts each connection and closes it at once, so every attempt fails
                        // fast; the loop ends when closing the ServerSocket makes accept throw.
                        closing.accept().close();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();
            System.setProperty("http.proxyPort", String.valueOf(closing.getLocalPort()));
            steps.typeLogin("ann", "secret1");
            for (int retries = 1; retries <= 3; retries++) {
                // A copy, as the lambda needs an effectively final value.
                int counted = retries;
                // Waits for each attempt, checks nothing has been reported yet, then advances 3 s
                // of looper time so the next retry fires.
                GameHost.until(() -> LoginController.mLoginReqCount == counted);
                assertEquals(1, steps.host.results.size());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            steps.host.await(2);
        } finally {
            GameHost.server.useAsProxy();
        }
        // After the third retry the failure reaches the framework carrying a java.net exception's
        // text.
        assertTrue(steps.host.results.get(1), steps.host.results.get(1).startsWith("5:errorCode: 5:java.net."));
        // The attempt count is back to 0 once the failure is reported.
        assertEquals(0, LoginController.mLoginReqCount);
        // the player tries again a few seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds on, a new login must still get the full 20 s, so no timer left by the
        // failed login cuts it short.
        timedOutAfter20Seconds();
    }
}
