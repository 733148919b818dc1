/*
 * Hosts the pay and recharge web flow inside a BaseDialog. The constructor picks a layout and
 * start URL from the isPayment flag, configures a JavaScript-enabled WebView and installs a
 * StatusCallback that inspects every navigation. Result URLs end the flow through finishWithResult
 * or finishWithSuccess, which dismiss the dialog and report code 2000 or 2001 to the callback
 * listener. Quick-pay URLs instead start Alipay, udpay or nfc requests through AsyncHttpClient.
 * The dialog, web view client, loading dialog and payment flags are static, so the most recently
 * built page owns them, and static methods such as finishPayment act on that page.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.announcement.LoadingDialog;
import com.dorrevik.widget.base.BaseDialog;
import com.loopj.android.http.dorrevik.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The web view page for pay and recharge.
 */
public final class UcenterWebPage implements View.OnClickListener {
    /**
     * The alipay callback message.
     */
    private static final int MSG_PAY_RESULT = 1;

    /**
     * These prefixes are removed from intercepted URLs by handleAlipayUrl, handleUdpayUrl and
     * handleNfcUrl. Whatever remains is forwarded as query text in the server request.
     */
    private static final String ALIPAY_SCHEME_PREFIX = "http://quickpay_alipay:";
    private static final String UDPAY_SCHEME_PREFIX = "http://quickpay_udpay:";
    private static final String NFC_SCHEME_PREFIX = "http://quickpay_nfc:";
    static final String UPPAY_MODE = "00";

    /**
     * the loading dialog
     */
    private static LoadingDialog loadingDialog;

    /**
     * Set to a fresh StatusCallback by each constructor. finishPayment, PaymentMessageHandler and
     * PaymentExitDialog cast it back to StatusCallback, so it must only ever hold that type.
     */
    static WebViewClient webViewClient;

    /**
     * Static and set by each constructor, so building a page switches the mode for any earlier
     * page too. markPaymentFinished forces it to true.
     */
    static boolean isPayment = false;

    /**
     * Once true, the back key and the enter-game button no longer show the exit confirmation. The
     * constructor resets it; markPayFinished sets it.
     */
    private static boolean isPayFinished = false;

    public static int payState = 0;

    public static boolean payInProgress = false;

    /**
     * AlipayTask and PaymentMessageHandler cast this to Activity, so the page must be built with
     * an Activity context.
     */
    Context context = null;// 上下文

    /**
     * Package-private so DomStorageSetter can reach its settings.
     */
    WebView webView;// 充值页面

    private String url;// URL

    private TextView titleView;// 头部标题

    private View enterGameButton;// 进入游戏按钮

    private View backView;// 后退按钮

    private LinearLayout helpLayout;// 帮助的连接

    /**
     * Sent as the payload of code 2000 by finishWithResult and PaymentMessageHandler.
     */
    String orderNo;// 平台订单号

    private float amount;

    private String productName;

    private String productDesc;

    /**
     * Static, so the static finishPayment and loading helpers can check it; finishPayment nulls it
     * after dismissal.
     */
    private static BaseDialog dialog = null;// 充值的对话框

    private LayoutInflater inflater;

    private View rootView;

    private AccountInfo payInfo;// 充值需要的登陆信息

    /**
     * May be null, and every report checks it first. The code here reports 2000 for success and
     * 2001 for failure, cancel or load errors.
     */
    CallbackListener<String> callbackListener = null;

    /**
     * Guard flags that block a second request of the same kind while one is in flight. Each is
     * cleared only by its matching finish method.
     */
    boolean alipayLoading = false;

    boolean udpayLoading = false;
    
    boolean nfcLoading = false;

    /** 银联控件的交易流水号 */
    String unionPayTn;

    static String aliPayParameters;

    /** 钱包中是否已有账号 (AccountCheckTask) */
    static boolean alipayAccountExists;

    /** 含客服邮箱的回复, 由 showMailDialog 显示 */
    static String mailResponse;

    /**
     * Bound to the looper of the thread that ran the constructor. It receives AlipayTask results
     * and the runnables posted by JsBridge.
     */
    Handler handler;

    private static boolean isCancelled = false;

    private static final String PACKAGE_PREFIX = "com.dorrevik";

    private String appId = "YOUR_APP_ID";

    private String appKey = "YOUR_APP_KEY";


    /**
     * PaymentMessageHandler reads it to decide whether a payment result finishes the host
     * activity.
     */
    static boolean finishActivityOnSuccess = false;

    String payOrderId;


    /**
     * Order matters here. The handler and views must exist before the WebView is configured,
     * webViewClient must be assigned before setWebViewClient, and the static flags are reset
     * before loadUrl. The dialog's back and cancel listeners are installed last.
     */
    public UcenterWebPage(Context context, BaseDialog dialog,
            CallbackListener<String> callbackListener, AccountInfo loginTO, boolean isPayment,
            String productDesc, String productName, float amount, String orderNo,
                          String roleId, String serverId) {
        this.context = context;
        this.callbackListener = callbackListener;
        this.payInfo = loginTO;
        UcenterWebPage.dialog = dialog;
        this.orderNo = orderNo;
        this.amount = amount;
        this.productName = productName;
        this.productDesc = productDesc;
        // Static: building this page changes the mode seen by every static helper and handler.
        UcenterWebPage.isPayment = isPayment;

        // Created before anything that can post to it, so early AlipayTask results have a target.
        handler = new Handler(new PaymentMessageHandler(this));

        inflater = LayoutInflater.from(this.context);

        // 根据充值类型，加载不同布局
        if (UcenterWebPage.isPayment) {
            rootView = inflater.inflate(R.layout.dcn_payment_main, null);
        } else {
            rootView = inflater.inflate(R.layout.dcn_recharge_main, null);
        }

        // 控件绑定
        enterGameButton = rootView.findViewById(R.id.dcn_recharge_enter_game);
        enterGameButton.setOnClickListener(this);

        backView = rootView.findViewById(R.id.dcn_recharge_back);
        backView.setOnClickListener(this);

        helpLayout = (LinearLayout) rootView.findViewById(R.id.dcn_recharge_help);
        helpLayout.setOnClickListener(this);
        webView = (WebView) rootView.findViewById(R.id.dcn_webview);
        titleView = (TextView) rootView.findViewById(R.id.dcn_recharge_title);

        // 创建url
        webViewClient = new StatusCallback();
        // Payment mode builds a consume URL with amount, product, order, user, server and role.
        // Recharge mode builds a member-center URL with two literal "0" arguments and does not use
        // the product, order, server or role inputs.
        if (UcenterWebPage.isPayment) {
            url = ApiUrls.buildConsumeUrl(this.payInfo.mid, String.valueOf(this.payInfo.token), this.amount,
                    this.productName, this.productDesc, this.orderNo, this.payInfo.userName, serverId,
                    roleId);
            titleView.setText(this.context.getString(R.string.dcn_pay_title));
        } else {

            url = ApiUrls.buildGoCenterUrl(this.payInfo.mid, String.valueOf(this.payInfo.token), this.payInfo.userName,
                    "0", "0");
        }

        // 支付信息设置初始值
        finishActivityOnSuccess = false;
        // Both flags restart at false for each new page, so a flow finished by an earlier page
        // does not skip this page's exit confirmation.
        isPayFinished = false;

        // 输出url访问地址
        "mUrl = ".concat(String.valueOf(url));

        // 设置websettings
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        // JavaScript is required for the script onPageFinished runs to reach JsBridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // no zoom controls
        webView.getSettings().setBuiltInZoomControls(false);

        // DOM storage is only enabled on API level 7 and above.
        if (Build.VERSION.SDK_INT >= 7) {
            new DomStorageSetter(this).applyDomStorage();
        }

        // for support alert
        webView.setWebChromeClient(new UcenterChromeClient(this));

        // 设置支付回调
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();

        // add the js interface
        webView.addJavascriptInterface(new JsBridge(), "android");

        // 加载url
        webView.loadUrl(url);

        // check the network
        Util.checkNet(UcenterWebPage.this.context);

        // 设置BaseDialog的返回回调
        UcenterWebPage.dialog.setOnBackListener(new PaymentBackHandler(this));
        // 设置BaseDialog的取消回调
        UcenterWebPage.dialog.setOnCancelListener(new PaymentCancelListener(this));
    }

    /**
     * 设置支付结束标识
     */
    static void markPayFinished() {
        isPayFinished = true;
    }

    /**
     * Clears the Alipay guard but leaves the loading dialog alone, unlike finishUnionPayRequest,
     * which also hides it.
     */
    void finishUrlRequest() {
        alipayLoading = false;
    }

    void finishUnionPayRequest() {
        hideLoading();
        udpayLoading = false;
    }

    void finishWepayRequest() {
        nfcLoading = false;
    }

    static void resetFinishActivityOnSuccess() {
        finishActivityOnSuccess = false;
    }

    /**
     * 处理后退事件
     * 
     * @return
     */
    public final boolean handleBack()
    {
        "onBackPressed mIsPayFinished = ".concat(String.valueOf(isPayFinished));
        // Before the flow finishes, back first walks the WebView history. At the first page it
        // asks for confirmation with a PaymentExitDialog whose width comes from
        // Util.getInt(context, 440). Once the flow is finished, back does nothing here. The method
        // returns true in every case.
        if (!isPayFinished)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                PaymentExitDialog popupDialog = new PaymentExitDialog(context,
                        R.style.dcn_dialog_login);
                popupDialog.show();

                WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
                params.width = Util.getInt(context, 440);
                popupDialog.getWindow().setAttributes(params);
            }
        }

        return true;
    }

    public final View getView() {
        return rootView;
    }

    /**
     * 支付成功通知
     */
    public static void markPaymentFinished() {
        // Forcing isPayment to true makes finishPayment take the finishWithResult("success") path,
        // which reports 2000 with orderNo, even when the page was built in recharge mode.
        isPayment = true;
        finishPayment();
    }

    /**
     * 完成支付请求
     */
    public static void finishPayment() {

        // Acts only while the static dialog is showing. Because dialog is nulled afterwards, a
        // second call does nothing, and later showLoading calls no longer show the loading dialog.
        if (dialog != null && dialog.isShowing()) {
            if (isPayment) {
                StatusCallback statusCallback = (StatusCallback) webViewClient;
                statusCallback.finishWithResult("success");// 支付成功
            } else {
                StatusCallback statusCallback = (StatusCallback) webViewClient;
                statusCallback.finishWithSuccess("djpaymentresult://success");// 充值成功
            }
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initHandler()
    {
        // Replaces the handler; a message already queued on the old one is still delivered there.
        handler = new Handler(new PaymentMessageHandler(this));
    }

    /**
     * 绑定控件
     */
    private void bindViews()
    {
        // Expects rootView to be inflated already; it rebinds the same view fields and click
        // listeners as the constructor.
        enterGameButton = rootView.findViewById(R.id.dcn_recharge_enter_game);
        enterGameButton.setOnClickListener(this);

        backView = rootView.findViewById(R.id.dcn_recharge_back);
        backView.setOnClickListener(this);

        helpLayout = (LinearLayout) rootView.findViewById(R.id.dcn_recharge_help);
        helpLayout.setOnClickListener(this);
        webView = (WebView) rootView.findViewById(R.id.dcn_webview);
        titleView = (TextView) rootView.findViewById(R.id.dcn_recharge_title);
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        // Enter-game shows the exit confirmation only while the flow is unfinished and otherwise
        // does nothing. Back reuses handleBack, and help opens a full-screen RechargeHelpDialog.
        if (resId == R.id.dcn_recharge_enter_game) {
            // 点击了返回游戏，未完成支付时弹出确认框
            if (!isPayFinished)
            {
                PaymentExitDialog popupDialog = new PaymentExitDialog(context,
                        R.style.dcn_dialog_login);
                popupDialog.show();
                WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
                params.width = Util.getInt(context, 440);
                popupDialog.getWindow().setAttributes(params);
            }
            "onClick mIsPayFinished = ".concat(String.valueOf(isPayFinished)).concat(
                    "; mIsPayment = ".concat(String.valueOf(isPayment)));
        } else if (resId == R.id.dcn_recharge_back) {
            // 有上个页面时，后退到上个页面
            handleBack();
        } else if (resId == R.id.dcn_recharge_help) {
            RechargeHelpDialog helpDialog = new RechargeHelpDialog(context,
                    R.style.dcn_full_screen_dialog);
            helpDialog.show();
        }
    }

    private void enableDomStorage()
    {
        new DomStorageSetter(this).applyDomStorage();
    }

    /**
     * 初始化webview
     */
    private void setupWebView()
    {
        // 设置webview
        webView.setVerticalScrollBarEnabled(false);
        // Mirrors the constructor's WebView setup. url and webViewClient must already be set,
        // because this method installs the client and loads url.
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 不显示缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= 7) {
            // Enable DOM storage for app
            new DomStorageSetter(this).applyDomStorage();
        }

        // 支持ALERT弹框提示
        webView.setWebChromeClient(new UcenterChromeClient(this));
        // 设置支付回调
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        webView.addJavascriptInterface(new JsBridge(), "android");
        // 加载url
        webView.loadUrl(url);

        // 检查网络
        Util.checkNet(UcenterWebPage.this.context);
    }

    /**
     * 支付回调接口
     */
    final class StatusCallback extends WebViewClient
    {
        /**
         * As an inner class, every callback reads this page's listener, order number, context,
         * webView and back button.
         */
        public StatusCallback() {
        }

        /**
         * Checks run in a fixed order and the first match wins. djpaymentresult success, wait and
         * recharge-mode fail links close through finishWithSuccess. The getResult.do codes then
         * schedule delayed tasks. Finish, payment-mode fail, unfinish and member-center links
         * close through finishWithResult. Next, the three quick-pay markers start native requests,
         * and anything else is loaded explicitly. Every branch yields true, so the WebView never
         * navigates by itself.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            super.shouldOverrideUrlLoading(view, url);
            boolean flag = false;

            // Landing on any of these result pages marks the flow finished, which turns off the
            // exit confirmation. The match does not stop the checks below.
            if (url.contains("189hi.cn:7011/djpay/callback")
                    || url.contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm")
                    || url.contains("www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult")) {
                markPayFinished();
            }
            Context context = view.getContext();

            if (url.contains("djpaymentresult://success")) {
                // 回调地址，完成支付
                flag = finishWithSuccess(url);
            } else if (url.contains("djpaymentresult://fail") && !isPayment) {
                // 回调地址，失败了
                flag = finishWithSuccess(url);
            } else if (url.contains("djpaymentresult://wait")) {
                // 回调地址，等待中
                flag = finishWithSuccess(url);
            } else {
                // These two do not end the chain. After SuccessCallbackTask or FailCallbackTask is
                // scheduled for three seconds later, the same URL still runs through the checks
                // below and, if it matches none, is loaded into the WebView.
                if (url.contains("/order/getResult.do?code=1")) {
                    markPayFinished();
                    new Handler().postDelayed(new SuccessCallbackTask(this), 3000L);
                } else if (url.contains("/order/getResult.do?code=0")) {
                    new Handler().postDelayed(new FailCallbackTask(this), 3000L);
                }

                // 充值成功
                if (url.contains("djpaymentresult://finish?order_no=")) {
                    flag = finishWithResult("success");
                } else if (url.contains("djpaymentresult://fail") && isPayment) {
                    // 支付失败
                    flag = finishWithResult("fail");
                } else if (url.contains("djpaymentresult://unfinish?order_no=")) {
                    // 若用户未完成支付则跳转该URL
                    flag = finishWithResult("unfinish");
                } else {
                    // 充值完成的结果返回落地页，判断是否是充值回调
                    if (url.contains("djmembercenter://result")
                            || url.contains("djmembercenter%3A%2F%2Fresult")) {
                        // The result marker is matched both as written and with its ://
                        // percent-encoded.
                        flag = finishWithResult("success");
                    } else {
                        boolean shouldOverrideUrlLoading = false;
                        // check the alipay url
                        if (url.contains("alipayclient.do")) {
                            // Only the Alipay path shows loading first; handleAlipayUrl hides it
                            // again when it sends nothing.
                            showLoading(UcenterWebPage.this.context.getString(R.string.dcn_recharge_web_loading));
                            shouldOverrideUrlLoading = handleAlipayUrl(context, url);
                        } else if (url.contains("upmpclient.do")) {
                            shouldOverrideUrlLoading = handleUdpayUrl(context, url);
                        } else if(url.contains("nfcclient.do")){
                        	shouldOverrideUrlLoading = handleNfcUrl(context, url);
                        } else {
                            // Other links are loaded into this same WebView rather than handed to
                            // another app, then reported as handled.
                            view.loadUrl(url);
                            shouldOverrideUrlLoading = true;
                        }
                        flag = shouldOverrideUrlLoading;
                    }
                }

            }
            return flag;
        }

        @Override
        public final void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        /**
         * Any result string other than success, fail or unfinish still dismisses the dialog but
         * reports nothing. It always returns true, so the calling URL counts as handled.
         */
        final boolean finishWithResult(String result)
        {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (callbackListener != null) {
                if (result.equals("success"))
                {
                    callbackListener.callback(2000, orderNo);
                }
                else if (result.equals("fail") || result.equals("unfinish"))
                {
                    callbackListener
                            .callback(2001, context.getString(R.string.dcn_rqf_pay_failed));
                }
            }
            return true;
        }

        /**
         * The exit dialog passes "cancel" here, which only dismisses the dialog, because the
         * success marker is absent.
         */
        final boolean finishWithSuccess(String url)
        {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (callbackListener != null
                    && url.contains("djpaymentresult://success")) {
                // 关闭支付窗口，回调通知
                callbackListener.callback(2000,null);
            }
            return true;

        }

        /**
         * Every load error is reported as 2001 with text shaped like "[description:d]
         * [errorCode:c] [failingUrl:u]", and the dialog stays open.
         */
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description,
                                          String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String errorMessage = "[description:" + description + "] [errorCode:" + errorCode + "] [failingUrl:" + failingUrl + "]";
            if (callbackListener != null) {
                callbackListener.callback(2001, errorMessage);
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Loading is shown at each page start and hidden in onPageFinished.
            showLoading(UcenterWebPage.this.context.getString(R.string.dcn_recharge_web_loading));
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            // After hiding loading and flushing cookies, it runs a script that passes the page's
            // body text to JsBridge.onResult for the token-error check.
            super.onPageFinished(view, url);
            hideLoading();
            CookieSyncManager.getInstance().sync();
            webView.loadUrl("javascript:android.onResult(document.body.innerText);");

            // 只控制充值页面的后退
            if (backView != null) {
                // The back button is visible only while the WebView has history to return to.
                backView.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Show the loading dialog for the given page
     * 
     * @param page
     * @param message
     */
    static void showPageLoading(UcenterWebPage page, String message)
    {
        // Static twin of showLoading that uses the given page's context. The loading dialog is
        // created once and reused until hideLoading releases it, and it is shown only while the
        // page dialog is visible and not already loading.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(page.context);
        }
        try {
            loadingDialog.setMessage(message);
            if (dialog != null && dialog.isShowing() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            "Exception e = ".concat(String.valueOf(e.toString()));
        }
    }

    /**
     * Show the loading dialog
     * 
     * @param message
     */
    private void showLoading(String message)
    {
        // Any exception from setMessage or show is caught and dropped, so a failed show leaves the
        // flow running.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        try {
            loadingDialog.setMessage(message);
            if (dialog != null && dialog.isShowing() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            "Exception e = ".concat(String.valueOf(e.toString()));
        }
    }

    /**
     * Hide the loading dialog
     */
    public static void hideLoading()
    {
        // The shared instance is released only when it was showing. A hidden one is kept for
        // reuse, still tied to the context it was built with.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public final void onConfigurationChanged(Configuration newConfig)
    {
        // Only a change to portrait reloads the page; other orientation changes leave it as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            webView.reload();
        }
    }

    void showMailDialog()
    {
        // The alert's OK button has no listener, so it only closes the alert.
        new AlertDialog.Builder(context).setMessage(mailResponse).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void init(Activity activity)
    {
        // Starts AccountCheckTask on a new background thread and returns at once; nothing here
        // waits for it.
        AccountCheckTask accountCheckTask = new AccountCheckTask(activity);
        Thread thread = new Thread(accountCheckTask);
        thread.start();
    }

    private boolean handleAlipayUrl(Context context, String url)
    {
        String param = url.replace(ALIPAY_SCHEME_PREFIX, "");
        // Re-reads the text's ISO-8859-1 bytes as UTF-8, which restores multi-byte characters
        // delivered one byte per char. On failure the undecoded text is used.
        try
        {
            // 按UTF-8重新解码参数
            param = new String(param.getBytes("ISO-8859-1"), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // A repeat tap while a request is in flight only hides loading; alipayLoading stays set
        // until finishUrlRequest runs.
        if (alipayLoading)
        {
            // 支付中... 不再重复请求，也不显示loading
            hideLoading();
        }
        else
        {
            if (!Util.checkNet(context))
            {
                // no connectivity
                hideLoading();
            }
            else
            {
                // Set before the request is sent, so a tap that arrives before the response is
                // ignored.
                alipayLoading = true;

                // 构造url
                StringBuilder alipayUrl = new StringBuilder();
                alipayUrl.append(ApiUrls.getPayAsyncUrl());
                alipayUrl.append("?act=getquickpay_alipay&");
                alipayUrl.append(param);
                alipayUrl.append(ApiUrls.getCachedParams());

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(alipayUrl.toString(), new UrlResponseHandler(this));
            }
        }

        return true;
    }

    static void startAlipay(UcenterWebPage page)
    {
        "mAliPayParameters = ".concat(String.valueOf(aliPayParameters));
        // aliPayParameters must be set before this call. Loading is hidden right away without
        // waiting; the result arrives later as message 1 on page.handler.
        AlipayTask task = new AlipayTask(page);
        Thread thread = new Thread(task);
        thread.start();
        hideLoading();
    }

    /**
     * Pay with alipay mpay
     */
    private void payWithAlipay()
    {
        "mAliPayParameters = ".concat(String.valueOf(aliPayParameters));
        // Same as startAlipay, but for this page.
        AlipayTask task = new AlipayTask(this);
        Thread thread = new Thread(task);
        thread.start();
        hideLoading();
    }

    /**
     * 获取订单号
     *
     * @return
     */
    private static String generateOrderNo()
    {
        // Keeps the first 15 characters: the ten-character MMddHHmmss stamp followed by the
        // leading characters of a random int, including its minus sign when negative.
        SimpleDateFormat df = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        String head = df.format(new Date());
        Random rand = new Random();
        int tail = rand.nextInt();

        StringBuilder sb = new StringBuilder();
        sb.append(head).append(tail);

        return sb.toString().substring(0, 15);
    }

    private static String getSignType()
    {
        return "sign_type=\"RSA\"";
    }

    /**
     * the js interface
     */
    public final class JsBridge
    {
        private void onJsResult(String message, int code)
        {
            // Only MSG_PAY_RESULT shows loading with the message; other codes are ignored.
            if (code == MSG_PAY_RESULT) {
                showLoading(message);
            }
        }

        private void hideLoadingStatic() {
            UcenterWebPage.hideLoading();
        }

        /**
         * 页面加载完后传来正文, 在主线程上检查 token 失效
         */
        @JavascriptInterface
        public void onResult(final String text) {
            // WebView calls interface methods off the UI thread, so the check is posted to handler
            // and runs on the thread that built the page.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showTokenError(text);
                }
            });
        }

        private void showTokenError(String errorMessage) {
            // Only text that starts with "{" and contains the token-error string opens a
            // TokenErrorDialog. Other bodies, including null, are ignored.
            if (errorMessage != null && errorMessage.startsWith("{")
                    && errorMessage.contains(context.getString(R.string.dcn_token_error))) {
                TokenErrorDialog errorDialog = new TokenErrorDialog(context,
                        R.style.dcn_dialog_login);
                WindowManager.LayoutParams params = errorDialog.getWindow().getAttributes();
                // The width comes from a resource integer passed through Util.getInt and is
                // applied before show.
                params.width = Util.getInt(context,
                        context.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
                errorDialog.getWindow().setAttributes(params);
                errorDialog.show();
            }
        }

        /**
         * close the webview
         */
        private void closeWebView() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Runs after the dismiss; the WebView must not be used once destroyed.
            webView.destroy();
        }

        /**
         * back to previous web view
         */
        private void goBackWebView() {
            webView.goBack();
        }
    }

    /**
     * Confirmation shown before leaving an unfinished flow. Cancel dismisses it and ends the flow,
     * reporting 2001 in payment mode or closing silently in recharge mode through
     * finishWithSuccess("cancel"). Continue only dismisses it.
     */
    private final class PaymentExitDialog extends Dialog implements View.OnClickListener {
        private LayoutInflater inflater;
        private View contentView;
        private Button cancelButton;
        private Button continueButton;

        /**
         * Shadows the page's context field; it holds whatever context was passed to this dialog.
         */
        private Context context;

        public PaymentExitDialog(Context context, int themeResId) {
            super(context, themeResId);

            this.context = context;

            inflater = LayoutInflater.from(this.context);
            contentView = inflater
                    .inflate(R.layout.dcn_payment_exit_dialog, null);
            setContentView(contentView);

            cancelButton = (Button) contentView.findViewById(R.id.dcn_payment_cancel_button);
            cancelButton.setOnClickListener(this);
            continueButton = (Button) contentView.findViewById(R.id.dcn_payment_continue_button);
            continueButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            int resId = view.getId();

            if (resId == R.id.dcn_payment_cancel_button) {
                // The confirmation closes first; the static isPayment then picks how the page
                // dialog ends.
                dismiss();
                if (isPayment) {
                    StatusCallback statusCallback = (StatusCallback) webViewClient;
                    statusCallback.finishWithResult("fail");
                } else {
                    StatusCallback statusCallback = (StatusCallback) webViewClient;
                    statusCallback.finishWithSuccess("cancel");
                }
            } else if (resId == R.id.dcn_payment_continue_button) {
                dismiss();
            }
        }
    }

    /**
     * Same shape as handleAlipayUrl, but it uses the secure async URL, act getquickpay_udpay and
     * UnionPayResponseHandler. It never hides loading itself, so a repeat or offline tap leaves
     * any loading dialog as it was. udpayLoading is cleared by finishUnionPayRequest.
     */
    private boolean handleUdpayUrl(Context context, String url) {
        // http://quickpay_udpay
        String params = url.replace(UDPAY_SCHEME_PREFIX, "");
        // fix the chinese problem
        try {
            params = new String(params.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!udpayLoading) {
            if (Util.checkNet(context)) {
                udpayLoading = true;
                StringBuilder udpayUrl = new StringBuilder();
                udpayUrl.append(ApiUrls.getPayAsyncSecureUrl());
                udpayUrl.append("?act=getquickpay_udpay&");
                udpayUrl.append(params);
                udpayUrl.append(ApiUrls.getCachedParams());

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(udpayUrl.toString(), new UnionPayResponseHandler(this));
            }
        }

        return true;
    }
    
    /**
     * handle url scheme for nfc pay
     * @param context
     * @param url
     * @return
     */
    private boolean handleNfcUrl(Context context, String url){
    	// Same steps as handleUdpayUrl, with act getquickpay_nfc and WepayResponseHandler.
    	// nfcLoading stays set until finishWepayRequest runs, and every path returns true.
    	String params = url.replace(NFC_SCHEME_PREFIX, "");
    	try{
    		params = new String(params.getBytes("ISO-8859-1"), "UTF-8");
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	if(!nfcLoading){
    		if(Util.checkNet(context)){
    			nfcLoading =true;
    			StringBuilder nfcUrl = new StringBuilder();
    			nfcUrl.append(ApiUrls.getPayAsyncSecureUrl());
    			nfcUrl.append("?act=getquickpay_nfc&");
    			nfcUrl.append(params);
    			nfcUrl.append(ApiUrls.getCachedParams());
    			
    			AsyncHttpClient client = new AsyncHttpClient();
    			client.get(nfcUrl.toString(), new WepayResponseHandler(this));
    		}
    	}
    	
    	return true;
    }
}
