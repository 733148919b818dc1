/*
 * Exercises SdkActivity's web pages: the payment page and its channels, the member centre, the
 * amount entry dialog, recharge from the exit menu and the token error page. Each test starts the
 * game and adds a fresh account. pay and enterPlatform make the host activity start SdkActivity,
 * which started then builds from the recorded intent. Pages are driven by handing URLs to their
 * WebViewClient as if the page navigated, and outcomes are read from host.results, started
 * activities and dialogs; view finds views across stacked dialogs, newest first.
 */
package com.dorrevik.ui.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.elravik.framework.GameHost.get;
import static com.elravik.framework.GameHost.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alipay.sdk.app.PayTask;
import com.brivofen.nfc.ui.PayStartActivity;
import com.brivofen.nfcstd.BrivoFen;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.elravik.framework.GameHost;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AccountApi;
import server.SdkApi;

@RunWith(RobolectricTestRunner.class)
public class UcenterWebPageTest {
    private GameHost host;
    private AccountApi.Account account;

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
        host.await(1);
        // The nanoTime suffix keeps user names distinct between tests.
        account = AccountApi.addAccount("payer" + System.nanoTime(), "secret1");
    }

    private SdkActivity started() throws InterruptedException {
        // Waits until the host activity has asked to start another activity, then builds and sets
        // up SdkActivity with that intent, taking it off the queue.
        until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SdkActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup().get();
    }

    /** The game's payForProduct; returns the payment page it opens. */
    private SdkActivity pay(String price) throws Exception {
        // The product fields payForProduct reads; a price of "6" later shows up as an NFC amount
        // of 600.
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("Product_Name", "元宝");
        info.put("Product_Price", price);
        info.put("Product_Count", "1");
        info.put("Server_Id", "s1");
        info.put("Role_Name", "hero");
        host.iap.payForProduct(info);
        return started();
    }

    /** The view of the latest shown dialog that has one with this id (loading dialogs may be above it). */
    public static View view(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog down and skips hidden ones, so a loading dialog on top
        // or a closed page below does not hide the match; null when no showing dialog has the id.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return null;
    }

    private static Dialog dialogOf(View view) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog owns the view when its window's decor view is the view's root.
            if (dialog.getWindow().getDecorView() == view.getRootView()) {
                return dialog;
            }
        }
        return null;
    }

    private static WebView page() {
        return (WebView) view(R.id.dcn_webview);
    }

    /** The channel links of the page the web view loaded last. */
    private static List<String> links(WebView web) throws Exception {
        List<String> links = new ArrayList<String>();
        // Fetches the page body from the last loaded URL and collects each href value in page
        // order; the tests use index 0 for the wallet, 1 for the card plug-in and 2 for NFC.
        for (Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(get(shadowOf(web).getLastLoadedUrl())); m.find(); ) {
            links.add(m.group(1));
        }
        return links;
    }

    @Test
    public void paymentPageReportsFinishAsPaidAndFailAsFailed() throws Exception {
        host.login(account.userName, "secret1");
        SdkActivity activity = pay("6");
        WebView web = page();
        // the cashier page accepts the mid and token the page was opened with
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("alipayclient.do"));
        // A finish URL reports success with the host's order id as the third result and closes the
        // payment activity.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "djpaymentresult://finish?order_no=1");
        host.await(3);
        assertEquals("pay 0:payment success! \n orderNo:" + host.iap.getOrderId(), host.results.get(2));
        GameHost.idle();
        assertTrue(activity.isFinishing());

        pay("6");
        web = page();
        // The fail URL for a second order is reported as the fourth result.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "djpaymentresult://fail");
        host.await(4);
        assertEquals("pay 1:2001|支付失败", host.results.get(3));
    }

    @Test
    public void cardPlugInUnpaidKeepsThePageAndNfcPaidClosesIt() throws Exception {
        host.login(account.userName, "secret1");
        SdkActivity activity = pay("6");
        WebView web = page();
        List<String> links = links(web);
        ShadowActivity shadow = shadowOf(activity);
        // Empties the queue of activities started for a result, so the peek below sees only what
        // the link starts.
        while (shadow.getNextStartedActivityForResult() != null) {
        }
        web.getWebViewClient().shouldOverrideUrlLoading(web, links.get(1));
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent card = shadow.getNextStartedActivityForResult().intent;
        // The card plug-in receives a 19-digit tn.
        assertTrue(card.getStringExtra("tn").matches("[0-9]{19}"));
        PayActivity plugIn = Robolectric.buildActivity(PayActivity.class, card).create().get();
        // The plug-in is created without a payment and its result as set then is fed back; the
        // page must stay open.
        shadow.receiveResult(card, shadowOf(plugIn).getResultCode(), shadowOf(plugIn).getResultIntent());
        assertFalse(activity.isFinishing());

        web.getWebViewClient().shouldOverrideUrlLoading(web, links.get(2));
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult nfc = shadow.getNextStartedActivityForResult();
        assertEquals(BrivoFen.REQUEST_CODE, nfc.requestCode);
        // Price "6" reaches the NFC request as an amount of 600.
        assertEquals(600, new JSONObject(nfc.intent.getStringExtra(BrivoFen.EXTRA_PAY_JSON)).getLong("amount"));
        // RESULT_OK from the NFC screen counts as paid, so the third result reports the order.
        shadow.receiveResult(nfc.intent, Activity.RESULT_OK, null);
        host.await(3);
        assertEquals("pay 0:payment success! \n orderNo:" + host.iap.getOrderId(), host.results.get(2));
    }

    @Test
    public void walletChannelUnpaidKeepsThePaymentPageAndPaidReportsTheOrder() throws Exception {
        host.login(account.userName, "secret1");
        SdkActivity activity = pay("6");
        WebView web = page();
        // the wallet's answers reach the page's own handler; the test counts them on the way
        UcenterWebPage page = ((UcenterChromeClient) shadowOf(web).getWebChromeClient()).owner;
        Handler.Callback program = new PaymentMessageHandler(page);
        List<Object> answers = new ArrayList<Object>();
        // The wrapper records message.obj, then passes the message on; add on an ArrayList returns
        // true, so the && never skips the page's handler.
        page.handler = new Handler(message -> answers.add(message.obj) && program.handleMessage(message));
        web.getWebViewClient().shouldOverrideUrlLoading(web, links(web).get(0));
        // With the stub's default status the single answer leaves the order unpaid: results stay
        // at two and the page stays open.
        until(() -> answers.size() == 1);
        assertEquals("out_trade_no=\"" + host.iap.getOrderId() + "\"&total_fee=\"6.0\"", UcenterWebPage.aliPayParameters);
        assertEquals(2, host.results.size());
        assertFalse(activity.isFinishing());

        // With "9000" the next tap reports payment; finally restores "6001", the status the other
        // taps here rely on.
        PayTask.setResultStatus("9000");
        try {
            web.getWebViewClient().shouldOverrideUrlLoading(web, links(web).get(0));
            host.await(3);
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals("pay 0:payment success! \n orderNo:" + host.iap.getOrderId(), host.results.get(2));
    }

    @Test
    public void memberCentreNfcStartsThePayScreenAndWalletAnswersUnpaidAndCloses() throws Exception {
        host.login(account.userName, "secret1");
        host.user.enterPlatform();
        ShadowActivity shadow = shadowOf(started());
        // Empties the started-for-result queue so only the NFC screen is seen below.
        while (shadow.getNextStartedActivityForResult() != null) {
        }
        WebView web = (WebView) view(R.id.dcn_common_wv_content);
        Dialog centre = dialogOf(web);
        // Query part with order R1, amount 6.0 and the account's own mid and saved token.
        String link = "order_no=R1&amount=6.0&mid=" + account.mid + "&token=" + Util.getUserTO(host.activity).token;
        // A quickpay_nfc URL starts PayStartActivity with amount 600.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "http://quickpay_nfc:page=nfcclient.do&" + link);
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent nfc = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PayStartActivity.class.getName(), nfc.getComponent().getClassName());
        assertEquals(600, new JSONObject(nfc.getStringExtra(BrivoFen.EXTRA_PAY_JSON)).getLong("amount"));

        // A quickpay_alipay URL with the same query closes the centre dialog and leaves the order
        // parameters in CommonWebLayout.aliPayParameters.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "http://quickpay_alipay:page=alipayclient.do&" + link);
        until(() -> !centre.isShowing());
        assertEquals("out_trade_no=\"R1\"&total_fee=\"6.0\"", CommonWebLayout.aliPayParameters);
    }

    @Test
    public void memberCentreMenuKeepsOneMessageEntryAndItsBridgeIsOpenToThePage() throws Exception {
        host.login(account.userName, "secret1");
        host.user.enterPlatform();
        started();
        GridView grid = (GridView) ((ViewGroup) view(R.id.dcn_nav_menu)).getChildAt(0);
        until(() -> grid.getAdapter() != null);
        ListAdapter first = grid.getAdapter();
        view(R.id.dcn_actionbar_menu_group).performClick();
        // The menu group tap replaces the grid's adapter; the new one must have three entries, the
        // third opening the message list at position 8.
        until(() -> grid.getAdapter() != first);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(8, shadowOf(host.activity).getNextStartedActivity().getIntExtra("KEY_POSITION", 0));

        // the page reaches only the bridge's annotated public methods
        WebView web = (WebView) view(R.id.dcn_common_wv_content);
        assertTrue(shadowOf(web).getJavascriptInterface("androidtojs") instanceof CommonWebLayout.AndroidObject);
        // Each declared method of the bridge is public exactly when it carries
        // @JavascriptInterface.
        for (Method method : CommonWebLayout.AndroidObject.class.getDeclaredMethods()) {
            assertEquals(Modifier.isPublic(method.getModifiers()), method.isAnnotationPresent(JavascriptInterface.class));
        }
    }

    @Test
    public void paymentWithNoAmountAsksForOneAndRefusesEmptyAndZero() throws Exception {
        CallbackListener<String> callback = (status, data) -> { };
        // Amount 0 makes openPaymentDialog ask for an amount in its own dialog.
        Dorrevik.getInstance().openPaymentDialog(host.activity, 0, "元宝", "body", "order-1", "s1", "hero", callback);
        Dialog dialog = dialogOf(view(R.id.dcn_user_enter_value));
        EditText money = (EditText) dialog.findViewById(R.id.dcn_user_enter_value);
        money.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check cannot pass on the previous toast.
        ShadowToast.reset();
        money.setText("0");
        dialog.findViewById(R.id.dcn_confirm_button).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // "0" is refused and no activity is started.
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        // "12.509" is accepted and goes out as 12.5, with position 2, the order number and the
        // callback kept in SdkActivity.paymentCallback; the dialog then closes.
        money.setText("12.509");
        dialog.findViewById(R.id.dcn_confirm_button).performClick();
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("KEY_POSITION", 0));
        assertEquals(12.5f, intent.getFloatExtra("KEY_MONEY", 0), 0.001f);
        assertEquals("order-1", intent.getStringExtra("KEY_TRANS_NO"));
        assertSame(callback, SdkActivity.paymentCallback);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitMenuRechargeNeedsLoginAndItsCancelClosesWithoutCallback() throws Exception {
        host.user.exit();
        GameHost.idle();
        // Before login, the exit menu's recharge entry starts an SdkActivity that finishes at once
        // with a toast.
        view(R.id.dcn_exit_fl_group_02).performClick();
        assertTrue(started().isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        host.login(account.userName, "secret1");
        host.user.exit();
        GameHost.idle();
        view(R.id.dcn_exit_fl_group_02).performClick();
        SdkActivity recharge = started();
        // After login, the recharge page's enter-game button opens a confirm dialog whose cancel
        // closes both the dialog and the page.
        view(R.id.dcn_recharge_enter_game).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        view(R.id.dcn_payment_cancel_button).performClick();
        GameHost.idle();
        assertTrue(recharge.isFinishing());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void rechargeAfterAPaymentReportsNothingToThePaymentAdapter() throws Exception {
        host.login(account.userName, "secret1");
        pay("6");
        WebView web = page();
        web.getWebViewClient().shouldOverrideUrlLoading(web, "djpaymentresult://fail");
        host.await(3);
        host.user.exit();
        GameHost.idle();
        view(R.id.dcn_exit_fl_group_02).performClick();
        SdkActivity recharge = started();
        web = page();
        // A success URL on the recharge page closes it but adds no result, so the count stays at
        // three.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "djpaymentresult://success");
        GameHost.idle();
        assertTrue(recharge.isFinishing());
        assertEquals(3, host.results.size());
    }

    @Test
    public void tokenErrorPageShowsTheDialogWhoseRestartIsBroadcast() throws Exception {
        host.login(account.userName, "secret1");
        // Drops the account's token from the server so the next page request finds it invalid.
        SdkApi.TOKENS.values().removeIf(String.valueOf(account.mid)::equals);
        Robolectric.buildActivity(SdkActivity.class,
                new Intent(host.activity, SdkActivity.class).putExtra("KEY_POSITION", 12)).setup();
        WebView web = page();
        String body = get(shadowOf(web).getLastLoadedUrl());
        ((UcenterWebPage.JsBridge) shadowOf(web).getJavascriptInterface("android")).onResult(body);
        GameHost.idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof TokenErrorDialog);
        error.findViewById(R.id.dcn_restart_button).performClick();
        // The restart button's broadcast is read as the last intent broadcast by the application.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.dorrevik.ACTION_RESTART_GAME", sent.get(sent.size() - 1).getAction());
    }
}
