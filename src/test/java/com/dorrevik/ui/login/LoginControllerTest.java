/*
 * Drives each login and registration path end to end against the test server: AccountApi creates
 * accounts and records the codes it sends, LoginSteps taps the dialog's views, and GameHost
 * collects each framework callback as a string in host.results. Most tests start the game through
 * steps.start() or steps.open(), act on the dialog, then read results at index 1 or 2, since the
 * first entry is already there before any login. The static counter gives each test user names and
 * phone numbers that no earlier test in the run has used, so no two tests ask the server for the
 * same account.
 */
package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.R;
import com.elravik.framework.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AccountApi;

/** The login dialog's jobs, driven as a user does through the framework's login(). */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {
    /**
     * Resource id of the remark text inside an account-list row; the remark test reads it before
     * and after editing.
     */
    private static final int REMARK = R.id.dcn_select_account_tv_remark_content;
    /**
     * Static, so it keeps counting across every test in this class and is never reset; unique and
     * phone both advance it.
     */
    private static int last;
    private final LoginSteps steps = new LoginSteps();

    /** A name not used before. */
    static String unique(String prefix) {
        // Prefix plus the next counter value, e.g. with last at 4, unique("ann") returns "ann5".
        return prefix + (++last);
    }

    /** A phone number not used before. */
    static String phone(String prefix) {
        // Pads the counter to four digits: phone("1380013") with last at 6 gives "13800130007",
        // eleven digits; once the counter passes 9999 the suffix grows to five digits.
        return prefix + String.format("%04d", ++last);
    }

    @Test
    public void accountLoginThenAutoLoginWithSavedCredential() throws Exception {
        AccountApi.Account account = AccountApi.addAccount(unique("ann"), "secret1");
        GameHost host = steps.start();
        // host.login types the name and password into a fresh dialog and returns it; index 1 must
        // then hold "2:" and the mid the server assigned to this account.
        Dialog dialog = host.login(account.userName, "secret1");
        assertEquals("2:" + account.mid, host.results.get(1));
        // A successful login closes the dialog, unlike the wrong-password case where it stays up.
        assertFalse(dialog.isShowing());
        // the saved account keeps the server's credential, not the password
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(host.activity.getDatabasePath("dorrevik_sdk.db").getPath(), null, 0);
                Cursor saved = db.rawQuery("SELECT * FROM users", null)) {
            // Every column of every saved row is compared, with the column name as the failure
            // message; an empty table passes trivially.
            while (saved.moveToNext()) {
                for (int i = 0; i < saved.getColumnCount(); i++) {
                    assertNotEquals(saved.getColumnName(i), "secret1", saved.getString(i));
                }
            }
        }
        // A second login() with a saved account goes through auto-login, with nothing typed, and
        // must yield a third result for the same mid.
        host.user.login();
        host.await(3);
        assertEquals("2:" + account.mid, host.results.get(2));
        // Walks every dialog shown during the test, the auto-login's waiting dialog included, and
        // requires each one to be closed.
        for (Dialog left : ShadowDialog.getShownDialogs()) {
            assertFalse(left.toString(), left.isShowing());
        }
    }

    @Test
    public void savedAccountPickedFromTheListAfterSwitchAccountLogsIn() throws Exception {
        AccountApi.Account account = AccountApi.addAccount(unique("sam"), "secret1");
        GameHost host = steps.start();
        host.login(account.userName, "secret1");
        // Taps "switch account" on the auto-login's waiting dialog, which drops that login and
        // leaves steps.dialog on the login dialog beneath it.
        steps.switchAccount();
        steps.click(R.id.dcn_select_name);
        // Row 0 is the only saved account; picking it fills the dialog, and idle lets that finish
        // before the login tap.
        LoginSteps.row(ShadowDialog.getLatestDialog().findViewById(R.id.dcn_accounts), 0).performClick();
        GameHost.idle();
        // No password is typed: this login relies on the credential saved by the first one.
        steps.click(R.id.dcn_login);
        host.await(3);
        assertEquals("2:" + account.mid, host.results.get(2));
    }

    @Test
    public void newAnnouncementsShownAtOneLoginAndNotAtTheNext() throws Exception {
        steps.open();
        // 100 ms of main-looper time lets the announcements arrive and fill the flipper; two pages
        // are expected at the first opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((ViewFlipper) steps.dialog.findViewById(R.id.dcn_flipper)).getChildCount());
        steps.click(R.id.dcn_exit);
        steps.open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // At the second opening the same announcements are no longer new, so their view is hidden.
        assertFalse(steps.shows(R.id.annView));
    }

    @Test
    public void wrongPasswordIsReportedAndDialogKept() throws Exception {
        AccountApi.Account account = AccountApi.addAccount(unique("bob"), "secret1");
        GameHost host = steps.start();
        // The wrong password yields an error string at index 1 carrying the server's message, and
        // the dialog stays open for another try.
        Dialog dialog = host.login(account.userName, "secret2");
        assertEquals("5:errorCode: 5:用户名或密码错误", host.results.get(1));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        String phone = phone("1380013");
        AccountApi.Account account = AccountApi.addAccount(phone, "secret1");
        steps.open();
        // The phone icon switches the dialog to its phone form.
        steps.click(R.id.dcn_login_ext_phone_iv);
        steps.type(R.id.dcn_login_phone, phone);
        steps.click(R.id.dcn_phone_login_get_code);
        // Waits until the server has recorded a code for this number, which happens only once the
        // get-code request has reached it.
        GameHost.until(() -> AccountApi.CODES.containsKey(phone));
        steps.type(R.id.dcn_login_smscode, AccountApi.CODES.get(phone));
        steps.click(R.id.dcn_login_by_phone_bt);
        steps.loggedInAs(account.mid);
    }

    @Test
    public void registerByPhoneLogsIn() throws Exception {
        String phone = phone("1590015");
        steps.open();
        steps.click(R.id.dcn_register);
        steps.type(R.id.dcn_register_phone, phone);
        steps.type(R.id.dcn_register_phone_set_password, "secret1");
        // The first tap on complete sends the SMS code and reveals the code field; the second tap,
        // with the code typed, finishes registration.
        steps.click(R.id.dcn_complete_by_phone);
        GameHost.until(() -> steps.shows(R.id.dcn_phone_ver_code_ly));
        steps.type(R.id.dcn_phone_ver_code, AccountApi.CODES.get(phone));
        steps.click(R.id.dcn_complete_by_phone);
        // loggedIn checks only the "2:" and digits pattern, as the new account's mid is not known
        // beforehand.
        steps.loggedIn();
    }

    @Test
    public void registerByEmailLogsInOnceTheMailLinkIsOpened() throws Exception {
        String email = unique("eve") + "@mail.example";
        steps.open();
        steps.click(R.id.dcn_register);
        steps.click(R.id.dcn_register_ext_email_iv);
        steps.type(R.id.dcn_register_email, email);
        steps.type(R.id.dcn_register_email_set_password, "secret1");
        steps.click(R.id.dcn_complete_by_email);
        // The notice shows once the registration request was accepted and a mail code recorded.
        GameHost.until(() -> steps.shows(R.id.dcn_get_email_ver_code_notice_ly));
        // Calls the server's confirm endpoint with the recorded code, as opening the link in the
        // mail would.
        GameHost.get(GameHost.server.url() + "api/user/confirmEmail?email=" + email + "&code=" + AccountApi.CODES.get(email));
        // Only after that confirmation does the second tap on complete log in.
        steps.click(R.id.dcn_complete_by_email);
        steps.loggedIn();
    }

    @Test
    public void registerByNameLogsInAlsoWhenMoreWaysToRegisterThanToLogInAreOffered() throws Exception {
        // start() comes first so host.activity exists for the database; open() then reuses this
        // host, because start() creates one only when none is held.
        steps.start();
        // The saved login_method list holds a single entry, so the dialog offers fewer ways to log
        // in than to register, and registering by name must still work.
        DatabaseUtil.getInstance(steps.host.activity).saveAccountData(new JSONObject().put("login_method",
                new JSONArray().put(new JSONObject().put("type", 1).put("status", 1))));
        steps.open();
        steps.click(R.id.dcn_register);
        steps.click(R.id.dcn_register_ext_name_iv);
        steps.type(R.id.dcn_register_name, unique("ned"));
        steps.type(R.id.dcn_register_name_set_password, "secret1");
        steps.click(R.id.dcn_complete_by_name);
        steps.loggedIn();
    }

    @Test
    public void weiboInterceptUrlLogsIn() throws Exception {
        steps.open();
        steps.click(R.id.dcn_login_ext_weibo_iv);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.dcn_weibo_wv_content);
        String html = GameHost.get(shadowOf(page).getLastLoadedUrl());
        // Takes the text between the first href=" and the first "> ; the +6 skips the six
        // characters of href=" itself.
        String signedIn = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">"));
        // Hands that link to the web view's client as if the page had navigated to it; the client
        // intercepts it and logs in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signedIn);
        steps.loggedIn();
    }

    @Test
    public void qqLogsInAndAfterSwitchAccountComesBackToTheSameAccount() throws Exception {
        steps.open();
        steps.click(R.id.dcn_login_ext_qq_iv);
        steps.loggedIn();
        steps.switchAccount();
        steps.click(R.id.dcn_login_ext_qq_iv);
        steps.host.await(3);
        // The second tap on the qq icon after switchAccount must log in as the same account, so
        // the second and third results are equal strings.
        assertEquals(steps.host.results.get(1), steps.host.results.get(2));
    }

    @Test
    public void savedAccountRemarkedPickedFromTheListAndAnotherDeleted() throws Exception {
        AccountApi.Account kept = AccountApi.addAccount(unique("kim"), "secret1");
        AccountApi.Account gone = AccountApi.addAccount(unique("lou"), "secret2");
        // The remark is set on the server's account; the list fetches it after opening, hence the
        // waits below.
        kept.remark = "old";
        steps.start();
        // Saved with lastLoginTime 2 and 1, kept is expected at row 0 and gone at row 1.
        steps.save(kept, 2);
        steps.save(gone, 1);
        steps.open();
        steps.click(R.id.dcn_select_name);
        AccountSelectDialog list = (AccountSelectDialog) ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.dcn_accounts);
        GameHost.until(() -> "old".equals(LoginSteps.text(LoginSteps.row(rows, 0), REMARK)));
        // The edit icon opens the row's remark editor; the new remark is typed there and confirmed
        // with its ok button.
        LoginSteps.row(rows, 0).findViewById(R.id.dcn_select_account_edit_iv).performClick();
        ((TextView) LoginSteps.row(rows, 0).findViewById(R.id.dcn_select_account_remarks)).setText("main");
        LoginSteps.row(rows, 0).findViewById(R.id.dcn_select_account_btn_ok).performClick();
        GameHost.until(() -> "main".equals(LoginSteps.text(LoginSteps.row(rows, 0), REMARK)));
        assertEquals(steps.host.activity.getString(R.string.dcn_change_answer_success),
                ShadowToast.getTextOfLatestToast());
        // A long click on row 1 reveals its delete button; deleting it leaves one saved account,
        // checked below.
        LoginSteps.row(rows, 1).performLongClick();
        LoginSteps.row(rows, 1).findViewById(R.id.dcn_delete).performClick();
        // Picking row 0 puts kept's name into the login dialog.
        LoginSteps.row(rows, 0).performClick();
        GameHost.idle();
        assertEquals(kept.userName, LoginSteps.text(steps.dialog, R.id.dcn_name));
        assertEquals(1, DatabaseUtil.getInstance(steps.host.activity).getAccounts().size());
        // Accounts written by save hold no credential, so the password has to be typed.
        steps.type(R.id.dcn_password, "secret1");
        steps.click(R.id.dcn_login);
        steps.loggedInAs(kept.mid);
    }

    @Test
    public void securityVerificationAskedAndAnswered() throws Exception {
        AccountApi.Account account = AccountApi.addAccount(unique("vic"), "secret1");
        // askVerify makes the server demand a security check; loginUntil returns once the dialog
        // with the code field is up.
        account.askVerify = true;
        Dialog verify = steps.loginUntil(account, R.id.dcn_et_verify_code);
        ((TextView) verify.findViewById(R.id.dcn_et_verify_code)).setText(account.verifyCode);
        verify.findViewById(R.id.dcn_btn_verify_submit).performClick();
        steps.loggedInAs(account.mid);
    }

    @Test
    public void closedTestRefusalShown() throws Exception {
        AccountApi.Account account = AccountApi.addAccount(unique("rex"), "secret1");
        // refused makes the server turn the login down; results staying at one entry shows no
        // login result went to the framework.
        account.refused = true;
        Dialog refusal = steps.loginUntil(account, R.id.dcn_close_test_content);
        assertEquals("内测已结束，感谢您的参与", LoginSteps.text(refusal, R.id.dcn_close_test_content));
        assertEquals(1, steps.host.results.size());
        // "exit" ends the game half a second later
        refusal.findViewById(R.id.dcn_close_test_exit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(steps.host.activity.isFinishing());
    }

    @Test
    public void cancelGives2002() throws Exception {
        steps.open();
        // Closing the dialog with exit reports an error to the framework as the second result.
        steps.click(R.id.dcn_exit);
        steps.host.await(2);
        assertEquals("5:errorCode: 6:用户取消登录", steps.host.results.get(1));
    }
}
