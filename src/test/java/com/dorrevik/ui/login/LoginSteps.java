package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.util.R;
import com.elravik.framework.GameHost;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import server.AccountApi;
import server.SdkApi;

/** The user's steps in the login dialog, shared by the tests of this package. */
final class LoginSteps {
    GameHost host;
    Dialog dialog;

    /** The game started and its SDK inited. */
    GameHost start() throws Exception {
        // The host is started once per test. The static counter is reset because it outlives the
        // previous test.
        if (host == null) {
            LoginController.mLoginReqCount = 0;
            host = GameHost.start();
            host.await(1);
        }
        return host;
    }

    /** The framework's login(): the login dialog open, its "please wait" gone once the announcements came. */
    void open() throws Exception {
        start().user.login();
        GameHost.idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The login dialog is the latest shown; the "please wait" dialog is the one just under it.
        dialog = shown.get(shown.size() - 1);
        Dialog pleaseWait = shown.get(shown.size() - 2);
        GameHost.until(() -> !pleaseWait.isShowing());
        assertFalse(pleaseWait.isShowing());
    }

    void type(int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    void click(int id) {
        dialog.findViewById(id).performClick();
    }

    boolean shows(int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void typeLogin(String name, String password) {
        type(R.id.dcn_name, name);
        type(R.id.dcn_password, password);
        click(R.id.dcn_login);
    }

    /** The framework got a login with its token checked. */
    void loggedIn() throws InterruptedException {
        host.await(2);
        // Matches "2:" followed by a numeric mid. The message lists all results when it fails.
        assertTrue(host.results.toString(), host.results.get(1).matches("2:\\d+"));
    }

    void loggedInAs(long mid) throws InterruptedException {
        host.await(2);
        assertEquals("2:" + mid, host.results.get(1));
    }

    /**
     * The framework's login() after a login, and "switch account" tapped on the auto-login's waiting dialog as soon as it
     * shows: the main looper runs one task at a time, so the login's reply is handled after the tap, and the SDK drops it.
     */
    void switchAccount() throws InterruptedException {
        // Tokens issued so far; a new one shows the auto-login's request reached the server.
        int issued = SdkApi.TOKENS.size();
        host.user.login();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time so the tap comes before the login's reply is
        // handled. When idle, it sleeps so background threads can post; it gives up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.dcn_switch_account) == null; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The dialog under the waiting one becomes the target of later type() and click() calls.
        dialog = shown.get(shown.size() - 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dcn_switch_account).performClick();
        // Waits for the dropped login's token, so the reply is out before the test goes on.
        GameHost.until(() -> SdkApi.TOKENS.size() > issued);
    }

    /** The account as an earlier login on this device saved it, with no credential kept. */
    void save(AccountApi.Account account, long lastLoginTime) {
        AccountInfo saved = new AccountInfo();
        saved.mid = account.mid;
        saved.userName = account.userName;
        saved.lastLoginTime = lastLoginTime;
        DatabaseUtil.getInstance(host.activity).insertUser(saved);
    }

    /** A row of the list as the screen lays it out. */
    static View row(ListView list, int position) {
        // An unmeasured, unlaid ListView has no children. Laying it out at an exact 1600 x 1600 px
        // creates the visible rows.
        int size = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1600, 1600);
        return list.getChildAt(position);
    }

    /** The account's login (password "secret1") sent from a new dialog, until the dialog holding the view comes up. */
    Dialog loginUntil(AccountApi.Account account, int id) throws Exception {
        open();
        typeLogin(account.userName, "secret1");
        // Waits for any dialog carrying the id, since the reply arrives off the main thread.
        GameHost.until(() -> ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
