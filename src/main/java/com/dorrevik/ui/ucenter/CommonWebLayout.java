/*
 * Builds the content view of a web dialog: an inflated layout with an action bar, an optional row
 * of title tabs built from locally stored menu items, a web view, and a footer with back, home,
 * refresh and forward buttons. The web view client checks each navigation. Payment-result links
 * close the hosting dialog, and Alipay, UnionPay and NFC quick-pay links become a server request
 * whose reply starts the matching payment library. Footer clicks, tab checks and page callbacks
 * share the flags titleUpdatePending and clearHistoryPending, which the next onPageFinished reads
 * to refresh the title and to clear history after the new page loads. View changes requested by
 * page script or by layout resizes are posted through uiHandler.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.to.MenuItem;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.announcement.LoadingDialog;
import com.dorrevik.widget.base.BaseDialog;
import com.dorrevik.widget.base.ResizeLinearLayout;
import com.loopj.android.http.dorrevik.AsyncHttpClient;
import com.loopj.android.http.dorrevik.AsyncHttpResponseHandler;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.brivofen.nfc.ui.PayStartActivity;
import com.brivofen.nfcstd.BrivoFen;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance owns one dialog's content, returned by getRootView. It is the click listener for
 * the action bar and footer buttons and the checked-change listener for every title tab.
 */
public final class CommonWebLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message codes sent by the resize listener to MessageCallback; any other code makes
     * handleMessage return false.
     */
    private static final int MSG_HIDE_BARS = 2;
    private static final int MSG_SHOW_BARS = 1;
    /**
     * Page loaded first and reloaded by the home button; checking a title tab replaces it with
     * that tab's link.
     */
    private String currentUrl;
    private TextView messageCountView;
    /**
     * When false, the menu group stays invisible and the unread message count is never read.
     */
    private boolean showMessageMenu;
    private TextView titleView;
    Context context;
    BaseDialog dialog;
    LinearLayout footerBar;
    ImageView goBackButton;
    ImageView goForwardButton;
    private ImageView homeButton;
    /**
     * Created lazily by the first showProgress call and reused for every later page load.
     */
    LoadingDialog progressDialog;
    private ImageView refreshButton;
    private View menuGroup;
    CommonNavigationMenu navMenu;
    CheckBox settingCheckBox;
    View backGameButton;
    private Resources resources;
    private ResizeLinearLayout rootLayout;
    /**
     * Controls whether the tab row is visible and whether resize events may hide or show the bars.
     */
    boolean showTitleTabs;
    RadioGroup titleRadioGroup;
    /**
     * Rows returned by getMenuItems(4). Each one becomes a tab, and its link is compared with
     * started URLs to choose a page title.
     */
    List<MenuItem> titleTabs;
    Handler uiHandler;
    WebView webView;
    /**
     * Each in-progress flag blocks a second request for the same payment kind. It is set before
     * the HTTP request, and every callback of that request clears it.
     */
    boolean nfcPayInProgress;

    /**
     * Set before back and forward steps. On devices where Util.hasKitKat() holds, the next
     * onPageFinished then rebuilds the title, and it resets this flag at its end.
     */
    boolean titleUpdatePending;
    /**
     * Set when home or a tab loads a root page, so that the following onPageFinished posts
     * clearHistoryTask and the back stack starts at that page.
     */
    boolean clearHistoryPending;

    /**
     * Clears history and then refreshes both arrow buttons, because canGoBack and canGoForward
     * only become false after the clear.
     */
    Runnable clearHistoryTask;
    /**
     * Transaction number returned by the UnionPay request and passed straight to the UnionPay
     * plugin.
     */
    String upPayTn;
    /**
     * Prefixes removed from intercepted URLs before the rest of the URL is appended to the pay
     * request as query text.
     */
    private static final String ALIPAY_SCHEME_PREFIX = "http://quickpay_alipay:";
    private static final String UDPAY_SCHEME_PREFIX = "http://quickpay_udpay:";
    private static final String NFC_SCHEME_PREFIX = "http://quickpay_nfc:";
    private static final String UPPAY_MODE = "00";
    boolean upPayInProgress;
    boolean alipayInProgress;
    /**
     * Static, so it is shared by every instance. The HTTP callback writes it and the payment
     * thread in startAlipayPay reads it.
     */
    static String aliPayParameters;

    /**
     * Title staged for the next page. Once shown it is set to empty, so later pages fall back to
     * the title the page reports itself.
     */
    String pageTitle;
    /**
     * Registered on the web view under the name androidtojs, so page script reaches these methods
     * as androidtojs.methodName.
     */
    class AndroidObject {
        // 页面在 JavaBridge 线程上调用, 界面操作转到主线程
        @JavascriptInterface
        public void copyToClipboard(final String log, final String hint) {
            uiHandler.post(new Runnable() {
                public void run() {
                    copyOnUiThread(log, hint);
                }
            });
        }

        /**
         * Copies log as plain text and shows the page's hint as a toast, or the stock copy-success
         * string when the hint is null or empty. Nothing happens at all if the clipboard service
         * is unavailable.
         */
        void copyOnUiThread(String log, String hint){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setText(log);
                if (!TextUtils.isEmpty(hint))
                {
                    Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(context, R.string.dcn_copy_success, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Sets the action bar text directly, bypassing pageTitle, so the next title the page
         * reports can overwrite it.
         */
        @JavascriptInterface
        public void setActionBarTitle(final String title) {
            uiHandler.post(new Runnable() {
                public void run() {
                    CommonWebLayout.this.setTitle(title);
                }
            });
        }

        /**
         * After one second, closes the dialog through the back-to-game button's click path, which
         * also hides the progress dialog. It then logs out through the shared instance from
         * getInstance(), if one exists.
         */
        @JavascriptInterface
        public void logout() {
        	CommonWebLayout.this.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backGameButton.performClick();
                    Dorrevik instance = Dorrevik.getInstance();
                    if (instance != null) {
                        instance.logout(context);
                    }
                }
            }, 1000);
        }

    }
    
    /**
     * The constructor wires everything in one pass. It reads the tab items, creates uiHandler, and
     * builds all views; initWebView issues the first loadUrl along the way. The dialog's back
     * listener is attached last.
     */
    public CommonWebLayout(Context context, BaseDialog dialog, String url, String title, boolean showMessageMenu) {
        this.clearHistoryPending = false;
        this.titleUpdatePending = false;
        this.showTitleTabs = false;
        this.showMessageMenu = false;
        this.uiHandler = null;
        this.clearHistoryTask = new Runnable() {
            public void run() {
                CommonWebLayout.this.webView.clearHistory();
                CommonWebLayout.this.clearHistoryPending = false;
                CommonWebLayout.this.goBackButton.setEnabled(CommonWebLayout.this.webView.canGoBack());
                CommonWebLayout.this.goForwardButton.setEnabled(CommonWebLayout.this.webView.canGoForward());
            }
        };
        this.upPayInProgress = false;
        this.nfcPayInProgress = false;
        this.alipayInProgress = false;
        this.context = context;
        this.resources = this.context.getResources();
        this.dialog = dialog;
        this.currentUrl = url;
        this.pageTitle = title;
        // Must be read before initLayout, which sizes and builds one tab per item.
        this.titleTabs = DatabaseUtil.getInstance(this.context).getMenuItems(4);
        this.showTitleTabs = false;
        this.showMessageMenu = showMessageMenu;
        // Bound to the looper of the constructing thread, and created before any view so that
        // resize messages and script calls have a target.
        this.uiHandler = new Handler(new MessageCallback());

        initLayout();

        // The dialog's back key navigates back inside the web view first
        this.dialog.setOnBackListener(new BaseDialog.OnBackListener() {
            @Override
            public boolean onBack() {
                // A back step marks the title for refresh. Returning false leaves the key to the
                // dialog's own handling once the web view has no history.
                if (webView != null && webView.canGoBack()) {
                    titleUpdatePending = true;
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Replaces uiHandler with a new handler on the calling thread's looper, using the same message
     * callback.
     */
    private void initHandler() {
        this.uiHandler = new Handler(new MessageCallback());
    }
    
    /**
     * Order matters here. The action bar is bound before initWebView because the web view's touch
     * listener uses navMenu and settingCheckBox. Tabs come after the web view because checking one
     * calls webView.loadUrl. The footer is bound last; the page callbacks that use its buttons are
     * delivered later through the main looper.
     */
    private void initLayout() {
        this.rootLayout = (ResizeLinearLayout) LayoutInflater.from(this.context).inflate(R.layout.dcn_common_web, null);
        
        // Full display height. A resize whose new or old height equals it exactly is ignored.
        int systemHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        this.rootLayout.resizeListener = new ResizeLinearLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
            	int action;
                // Only height changes at a constant width between two heights that are not the
                // full screen count. For example, with systemHeight 1920, h 1000 and oldh 1700
                // give MSG_HIDE_BARS, and the reverse change gives MSG_SHOW_BARS.
                if (showTitleTabs && (h != systemHeight) && (oldh != systemHeight) && (w == oldw)) {
                	if (h < oldh) {
                		action = MSG_HIDE_BARS;
                	} else {
                		action = MSG_SHOW_BARS;
                	}
                	if (CommonWebLayout.this.uiHandler != null) {
                		CommonWebLayout.this.uiHandler.obtainMessage(action).sendToTarget();
                    }
                }
            }
        };
        
        initActionBar();
        initWebView();

        this.titleRadioGroup = (RadioGroup) this.rootLayout.findViewById(R.id.dcn_rg_web_title_bar);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        int size = this.titleTabs.size();

        if (size > 0) {
            // Example: 3 tabs on a 1080 px screen are 360 px wide each, with a 216 px underline.
            // Eight tabs are capped at 1080 / 5 = 216 px each, so together they are wider than the
            // screen.
            int tabWidth = getTabWidth(size);
            int underlineWidth = (tabWidth * 3) / 5;
            int underlineHeight = Util.getInt(this.context, 5);
            
            for (int i = 0; i < size; i++) {
                MenuItem item = this.titleTabs.get(i);
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.dcn_web_title_bar_item, null);
                
                // The list index becomes the view id, so ids 0 to size-1 identify the tabs inside
                // the RadioGroup.
                radioButton.setId(i);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.MATCH_PARENT));
                
                Drawable drawable = this.resources.getDrawable(R.drawable.dcn_web_title);
                drawable.setBounds(0, 0, underlineWidth, underlineHeight);
                radioButton.setCompoundDrawables(null, null, null, drawable);
                
                radioButton.setText(item.title);
                radioButton.setTag(item);
                // The listener is attached before setChecked below, so checking the current tab
                // here already calls onCheckedChanged. That call sets clearHistoryPending and
                // loads the same link again.
                radioButton.setOnCheckedChangeListener(this);

                // Compared without regard to case, so a link that differs from currentUrl only in
                // letter case still selects its tab.
                if (this.currentUrl.equalsIgnoreCase(item.link)) {
                    radioButton.setChecked(true);
                }

                this.titleRadioGroup.addView(radioButton);
            }
        }

        this.titleRadioGroup.setVisibility(this.showTitleTabs ? View.VISIBLE : View.GONE);
        initFooter();
    }
    
    private void initActionBar() {
        this.menuGroup = this.rootLayout.findViewById(R.id.dcn_actionbar_menu_group);
        this.menuGroup.setOnClickListener(this);

        this.backGameButton = this.rootLayout.findViewById(R.id.dcn_actionbar_btn_back_game);
        this.backGameButton.setOnClickListener(this);

        this.titleView = (TextView) this.rootLayout.findViewById(R.id.dcn_actionbar_tv_title);
        this.messageCountView = (TextView) this.rootLayout.findViewById(R.id.dcn_actionbar_tv_count);

        this.titleView.setText(this.pageTitle);

        // The unread count is read only when the menu is shown; the badge is visible only for a
        // count above zero.
        if (this.showMessageMenu) {
            int count = Dorrevik.getInstance().getNewMsgNum();
            if (this.messageCountView != null) {
                this.messageCountView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        this.menuGroup.setVisibility(this.showMessageMenu ? View.VISIBLE : View.INVISIBLE);

        this.navMenu = (CommonNavigationMenu) this.rootLayout.findViewById(R.id.dcn_nav_menu);
        // Highlights the menu entry matching the starting URL before any click arrives.
        this.navMenu.selectByUrl(this.currentUrl);
        this.navMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each menu row view carries its MenuItem as its tag.
                MenuItem menu = (MenuItem) view.getTag();
                Intent intent = new Intent(context, SdkActivity.class);

                // Links starting with sdk_msg open SdkActivity at position 8. Any other link opens
                // position 11 with the link and title and with the title bar turned off.
                if (menu.link.startsWith("sdk_msg")) {
                    intent.putExtra("KEY_POSITION", 8);
                } else {
                    intent.putExtra("KEY_POSITION", 11);
                    intent.putExtra("KEY_LINK", menu.link);
                    intent.putExtra("KEY_TITLE", menu.title);
                    intent.putExtra("KEY_SHOW_TITLE_BAR", false);
                }

                context.startActivity(intent);
                // Hides the menu and restores the checkbox to its menu-closed state, then closes
                // this dialog 200 ms after the activity start has been issued.
                navMenu.setVisibility(View.GONE);
                settingCheckBox.setChecked(false);

                uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
                }, 200);
            }
        });

        this.settingCheckBox = (CheckBox) this.rootLayout.findViewById(R.id.dcn_actionbar_iv_setting);
    }

    private void initWebView() {
        this.webView = (WebView) this.rootLayout.findViewById(R.id.dcn_common_wv_content);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Mozilla/5.0", ""));

        // Without a connection, cached copies are used even when expired, and the network is tried
        // only on a cache miss.
        if (Util.hasConnectedNetwork(this.context)) {
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        // Returning true stops the web view from loading the URL. The checks use contains and run
        // in order, so the first match wins. Every recognised link returns true, and any other URL
        // returns false so the web view loads it normally.
        this.webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The handlers receive the web view's own context, not the field; the later
                // payment starts still cast the field.
                Context context = view.getContext();

                if (url.contains("djpaymentresult://success")) {
                    return dismissDialog();
                }
                if (url.contains("djpaymentresult://fail")) {
                    return dismissDialog();
                }
                if (url.contains("djpaymentresult://wait")) {
                    return dismissDialog();
                }
                if (url.contains("alipayclient.do")) {
                    return handleAlipayUrl(context, url);
                }
                if (url.contains("upmpclient.do")) {
                    return handleUnionPayUrl(context, url);
                }
                if (url.contains("nfcclient.do")) {
                    return handleNfcUrl(context, url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Skips the spinner and title lookup once the host activity is finishing. The
                // field context must be an Activity, or the cast throws ClassCastException.
                if(!((Activity)context).isFinishing()) {
                    showProgress(context.getString(R.string.dcn_forum_web_loading));
                    
                    // If the started URL equals a tab link, that tab's title is staged in
                    // pageTitle. With several matching tabs, the last one wins.
                    int size = titleTabs.size();
                    for (int i = 0; i < size; i++) {
                        MenuItem item = titleTabs.get(i);
                        if (url.equalsIgnoreCase(item.link)) {
                            CommonWebLayout.this.pageTitle = item.title;
                        }
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
                
                // The staged pageTitle wins; otherwise the page title is cut at its first
                // underscore. For example, "Forum_Home" shows "Forum". A title starting with an
                // underscore (index 0) is kept whole.
                if (Util.hasKitKat()) {
                    if (titleUpdatePending) {
                        if (!TextUtils.isEmpty(CommonWebLayout.this.pageTitle)) {
                            setTitle(CommonWebLayout.this.pageTitle);
                            CommonWebLayout.this.pageTitle = "";
                        } else {
                        	String title = view.getTitle();
                        	if (!TextUtils.isEmpty(title)) {
                        		int index = title.indexOf("_");
                        		if (index > 0) {
                        			title = title.substring(0, index);
                        		}
                        		setTitle(title);
                        	} else {
                        		setTitle(null);
                        	}
                        }
                    }
                }

                // After home or a tab load, history is cleared in a posted task, which also
                // refreshes the arrows. Otherwise the arrows follow the web view's history at
                // once.
                if (clearHistoryPending) {
                    webView.post(clearHistoryTask);
                }
                else {
                    goBackButton.setEnabled(view.canGoBack());
                    goForwardButton.setEnabled(view.canGoForward());
                }
                
                // Reset after every finished page, so a back or forward flag affects only the next
                // page to finish.
                titleUpdatePending = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });

        // Applies the same title rule as onPageFinished, but for every title the page reports, not
        // only after back or forward steps.
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(CommonWebLayout.this.pageTitle)) {
                    setTitle(CommonWebLayout.this.pageTitle);
                    CommonWebLayout.this.pageTitle = "";
                } else {
                	if (!TextUtils.isEmpty(title)) {
                		int index = title.indexOf("_");
                		if (index > 0) {
                			title = title.substring(0, index);
                		}
                		setTitle(title);
                	} else {
                		setTitle(null);
                	}
                }
            }
        });

        // Exposes AndroidObject to page script as the global object androidtojs.
        this.webView.addJavascriptInterface(new AndroidObject(), "androidtojs");
        
        // Any touch hides the navigation menu and sets the checkbox to its menu-closed state.
        // Returning false lets the web view still scroll and click as usual.
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                navMenu.setVisibility(View.GONE);
                settingCheckBox.setChecked(true);

                return false;
            }
        });
        
        // Starts the first load; its callbacks arrive after the constructor has finished building
        // the footer.
        this.webView.loadUrl(this.currentUrl);
    }

    /**
     * Builds the tab row with the same steps as initLayout, without binding the footer.
     */
    private void initTitleBar() {
        this.titleRadioGroup = (RadioGroup) this.rootLayout.findViewById(R.id.dcn_rg_web_title_bar);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        int size = this.titleTabs.size();

        if (size > 0) {
            int tabWidth = getTabWidth(size);
            int underlineWidth = (tabWidth * 3) / 5;
            int underlineHeight = Util.getInt(this.context, 5);
            
            for (int i = 0; i < size; i++) {
                MenuItem item = this.titleTabs.get(i);
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.dcn_web_title_bar_item, null);
                
                radioButton.setId(i);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.MATCH_PARENT));
                
                Drawable drawable = this.resources.getDrawable(R.drawable.dcn_web_title);
                drawable.setBounds(0, 0, underlineWidth, underlineHeight);
                radioButton.setCompoundDrawables(null, null, null, drawable);
                
                radioButton.setText(item.title);
                radioButton.setTag(item);
                radioButton.setOnCheckedChangeListener(this);

                if (this.currentUrl.equalsIgnoreCase(item.link)) {
                    radioButton.setChecked(true);
                }

                this.titleRadioGroup.addView(radioButton);
            }
        }

        this.titleRadioGroup.setVisibility(this.showTitleTabs ? View.VISIBLE : View.GONE);
    }
    
    private void initFooter() {
        this.footerBar = (LinearLayout) this.rootLayout.findViewById(R.id.dcn_ll_web_footer_bar);

        this.goBackButton = (ImageView) this.rootLayout.findViewById(R.id.dcn_footerbar_iv_go_back);
        this.goBackButton.setOnClickListener(this);

        this.homeButton = (ImageView) this.rootLayout.findViewById(R.id.dcn_footerbar_iv_home);
        this.homeButton.setOnClickListener(this);

        this.refreshButton = (ImageView) this.rootLayout.findViewById(R.id.dcn_footerbar_iv_refresh);
        this.refreshButton.setOnClickListener(this);

        this.goForwardButton = (ImageView) this.rootLayout.findViewById(R.id.dcn_footerbar_iv_go_forward);
        this.goForwardButton.setOnClickListener(this);
    }

    /**
     * Divides the screen width by the tab count, with at most five tabs per screen width. size
     * must be positive; initLayout ensures this by checking size > 0.
     */
    private int getTabWidth(int size) {
        int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
        return size <= 5 ? widthPixels / size : widthPixels / 5;
    }
    
    /**
     * Always returns true, so shouldOverrideUrlLoading can return its result directly and the
     * result link is never loaded.
     */
    private boolean dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        return true;
    }
    
    /**
     * Asks the pay server for Alipay order parameters. A non-empty reply is stored in
     * aliPayParameters and passed on to startAlipayPay. Returns true in every case, so the
     * intercepted URL itself is never loaded.
     */
    boolean handleAlipayUrl(Context context, String url) {
        String params = url.replace(ALIPAY_SCHEME_PREFIX, "");
        try {
            // Treats each character as one byte and decodes those bytes as UTF-8. For example, the
            // two characters Ã¤ become ä.
            params = new String(params.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If a request is already running or there is no network, the method only hides the
        // spinner and drops the link.
        if (this.alipayInProgress) {
            dismissProgress();
        }
        else if (!Util.checkNet(context)) {
            dismissProgress();
        }
        else {
            this.alipayInProgress = true;
            // params and the cached parameters are joined without adding any separator here.
            String alipayUrl = ApiUrls.getPayAsyncUrl() + "?act=getquickpay_alipay&" + params + ApiUrls.getCachedParams();
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(alipayUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content)
                {
                    // Each callback clears the flag, so whichever one runs first allows a new
                    // request.
                    alipayInProgress = false;
                    if (!TextUtils.isEmpty(content)) {
                        aliPayParameters = content;
                        startAlipayPay();
                    }
                }
                
                @Override
                public void onFailure(Throwable error, String content)
                {
                    super.onFailure(error, content);
                    dismissProgress();
                    alipayInProgress = false;
                }
                
                @Override
                public void onFinish()
                {
                    super.onFinish();
                    dismissProgress();
                    alipayInProgress = false;
                }
            });
        }
        return true;
    }
    
    /**
     * Same flow as the Alipay handler, but against the secure pay URL. A non-empty reply is a
     * transaction number that opens the UnionPay PayActivity in UPPAY_MODE. The spinner is not
     * touched here.
     */
    boolean handleUnionPayUrl(Context context, String url) {
        String params = url.replace(UDPAY_SCHEME_PREFIX, "");
        try {
            params = new String(params.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A busy request or a missing network drops the link without any message, and the method
        // still returns true.
        if (!this.upPayInProgress && Util.checkNet(context)) {
            this.upPayInProgress = true;
            String upPayUrl = ApiUrls.getPayAsyncSecureUrl() + "?act=getquickpay_udpay&" + params + ApiUrls.getCachedParams();
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(upPayUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content)
                {
                    upPayInProgress = false;
                    if (!TextUtils.isEmpty(content)) {
                        upPayTn = content;
                        // Requires the field context to be an Activity, or the cast throws.
                        UPPayAssistEx.startPayByJAR((Activity) CommonWebLayout.this.context, PayActivity.class, null, null, upPayTn, UPPAY_MODE);
                    }
                }
                
                @Override
                public void onFailure(Throwable error, String content)
                {
                    super.onFailure(error, content);
                    upPayInProgress = false;
                }
                @Override
                public void onFinish()
                {
                    super.onFinish();
                    upPayInProgress = false;
                }
            });
        }

        return true;
    }
    
    /**
     * Same flow as the UnionPay handler for NFC. The reply is URL-decoded, parsed as JSON and
     * serialised again before it is handed to the NFC library with PayStartActivity. The field
     * context must be an SdkActivity.
     */
    boolean handleNfcUrl(Context context, String url) {
        String params = url.replace(NFC_SCHEME_PREFIX, "");
        try {
            params = new String(params.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!this.nfcPayInProgress && Util.checkNet(context)) {
            this.nfcPayInProgress = true;
            String nfcPayUrl = ApiUrls.getPayAsyncSecureUrl() + "?act=getquickpay_nfc&" + params + ApiUrls.getCachedParams();

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(nfcPayUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content)
                {
                    nfcPayInProgress = false;
                    if (!TextUtils.isEmpty(content))
                    {
                        try {
                            JSONObject jobject = new JSONObject(URLDecoder.decode(content));
                            BrivoFen.genWepayPayRequestJar((SdkActivity) CommonWebLayout.this.context, PayStartActivity.class, jobject.toString(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                @Override
                public void onFailure(Throwable error, String content)
                {
                    super.onFailure(error, content);
                    nfcPayInProgress = false;
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    nfcPayInProgress = false;
                }
            });
        }
        return true;
    }
    
    /**
     * PayTask.pay blocks until the payment screen returns, so it runs on a new thread. The spinner
     * is hidden as soon as that thread starts, not when the payment ends.
     */
    public final void startAlipayPay(){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(aliPayParameters);

                // PayResult parses the raw result string; only its resultStatus is read here.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.resultStatus;
                
                // The dialog closes on "9000" and on any status other than "8000", so only "8000"
                // leaves it open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    dismissDialog();
                }
                else if (!TextUtils.equals(resultStatus, "8000")) {
                    dismissDialog();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        
        dismissProgress();
        
    }
    
    public final View getRootView() {
        return this.rootLayout;
    }

    /**
     * A null title clears the text; calls before initActionBar are ignored.
     */
    public final void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    private void setMenuGroupVisible(boolean visibility) {
        if (this.menuGroup != null) {
            this.menuGroup.setVisibility(visibility ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the badge only for a count above zero; the count's text is not changed here.
     */
    private void setMessageCount(int count) {
        if (this.messageCountView != null) {
            this.messageCountView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dcn_actionbar_btn_back_game) {
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
        else if (viewId == R.id.dcn_actionbar_menu_group) {
            // The checkbox receives the menu's old visibility. Opening the menu therefore unchecks
            // it and closing the menu checks it, and images are reloaded on every toggle.
            boolean isShow = this.navMenu.getVisibility() == View.VISIBLE;

            this.navMenu.setVisibility(isShow ? View.GONE : View.VISIBLE);
            this.settingCheckBox.setChecked(isShow);

            this.navMenu.loadImages();
        }
        else if (viewId == R.id.dcn_footerbar_iv_go_back) {
            this.titleUpdatePending = true;
            this.webView.goBack();
        }
        else if (viewId == R.id.dcn_footerbar_iv_home) {
            // Reloads currentUrl, which is the most recently checked tab's link if a tab has been
            // chosen. The pending flag makes the next onPageFinished clear history.
            this.clearHistoryPending = true;
            this.webView.loadUrl(this.currentUrl);
        }
        else if (viewId == R.id.dcn_footerbar_iv_refresh) {
            // A reload leaves titleUpdatePending unchanged; the title still follows
            // onReceivedTitle.
            this.webView.reload();
        }
        else if (viewId == R.id.dcn_footerbar_iv_go_forward) {
            this.titleUpdatePending = true;
            this.webView.goForward();
        }
    }

    /**
     * Creates the loading dialog once and updates only its message on later calls. Cancelling it
     * steps the web view back, or closes the host dialog when there is no history.
     */
    private void showProgress(String hint) {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(this.context);
            
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            titleUpdatePending = true;
                            webView.goBack();
                        } else {
                            CommonWebLayout.this.dialog.dismiss();
                        }
                    }
                }
            });
        }
        
        this.progressDialog.setMessage(hint);
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Fires for the tab being unchecked too, but only the newly checked tab acts. A
     * clearHistoryTask still queued from an earlier load is removed so it cannot clear history
     * during this load; the pending flag has onPageFinished post it again.
     */
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked && (button instanceof RadioButton)) {
            MenuItem item = (MenuItem) button.getTag();

            this.clearHistoryPending = true;
            this.webView.removeCallbacks(this.clearHistoryTask);
            this.currentUrl = item.link;
            this.webView.loadUrl(this.currentUrl);
            setTitle(item.title);
        }
    }
    
    /**
     * Runs on uiHandler's looper and always shows or hides the footer and the tab row together.
     */
    class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_BARS) {
                CommonWebLayout.this.footerBar.setVisibility(View.VISIBLE);
                CommonWebLayout.this.titleRadioGroup.setVisibility(View.VISIBLE);
            } else if (msg.what == MSG_HIDE_BARS) {
                CommonWebLayout.this.footerBar.setVisibility(View.GONE);
                CommonWebLayout.this.titleRadioGroup.setVisibility(View.GONE);
            } else {
                return false;
            }
            return true;
        }
    }
}
