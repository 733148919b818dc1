/*
 * Drives an Android login dialog. One inflated view tree holds a name and password login page, an
 * SMS login page, and phone, name and email registration pages, and the code slides between them
 * with animations. Each form is sent through an HttpTask whose callback object is built with this
 * controller. Construction loads stored accounts and the enabled login and register methods from
 * DatabaseUtil, prefills the default account, then requests announcements behind a loading dialog.
 * Static flags (loggedIn, loginInProgress, quickLogin) hold login state across instances, and
 * instance flags (requestBusy, thirdPartyBusy) hold back repeat requests until the matching
 * callbacks clear them. On success the account is stored and broadcast, the caller's listener gets
 * code 2000 with a LoginInfo, and a repeating alarm starts PollingService.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.service.PollingService;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountRecord;
import com.dorrevik.to.LoginMethod;
import com.dorrevik.to.RegisterMethod;
import com.dorrevik.ui.ucenter.CommonWebLayout;
import com.dorrevik.ui.ucenter.UcenterWebPage;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.AnnView;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.announcement.LoadingDialog;
import com.dorrevik.widget.announcement.LoginSuccessView;
import com.dorrevik.widget.base.BaseDialog;
import com.dorrevik.widget.verify.VerifyDialog;
import com.dorrevik.widget.verify.VerifyWidget;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views that initViews registers with this, and as the switch
 * listener for the four password show/hide switches. One instance owns one dialog's view tree, and
 * getView returns that tree for the dialog to display.
 */
public final class LoginController implements View.OnClickListener, SlipSwitch.OnSwitchListener {
    /**
     * Both fields are static, so the QQ app id and the QQAuth built by the most recent constructor
     * are shared by every instance. fetchQqUserInfo and fetchQqUserInfoData read qqAuth from here.
     */
    public static String appId;
    public static QQAuth qqAuth;
    private static final long MIN_LOADING_MILLIS = 3000L;
    /**
     * Least time in milliseconds that the waiting dialog stays up. dismissWaitingDialog sleeps
     * away whatever remains: a dialog shown 1200 ms ago causes an 1800 ms sleep.
     */
    private static final long MIN_DIALOG_MILLIS = 3000L;
    private static final String PACKAGE_PREFIX = "com.dorrevik";
    /**
     * Delay of 20 000 ms after which login posts message 100025 to the handler.
     */
    private static final int REQUEST_TIMEOUT_MS = 20 * 1000;
    /**
     * Static state shared by every controller. quickLogin records whether the current attempt is
     * the silent one started by checkAutoLogin. progressDisabled suppresses both progress dialogs
     * and blocks name registration. login, the success paths and logout set loggedIn and
     * loginInProgress.
     */
    public static boolean quickLogin;
    public static boolean progressDisabled = false;
    public static boolean loggedIn = false;
    public static boolean loginInProgress = false;
    /**
     * logout sets mLoginReqCount to mMaxReqCount, which is 3. No other code here writes either
     * field.
     */
    static int mMaxReqCount = 3;
    static int mLoginReqCount = 0;
    Activity activity;
    CallbackListener<LoginInfo> loginCallback;
    BaseDialog dialog;
    /**
     * Set by logout and cleared only through clearLoggedOut.
     */
    boolean loggedOut;
    com.dorrevik.session.HttpTask registerRequest;
    com.dorrevik.session.HttpTask announcementRequest;
    /**
     * Set when a switch-account dialog is shown and cleared by the next login. While it is set,
     * logout leaves the password box as it is.
     */
    boolean passwordPrefilled = false;
    /**
     * Guards the QQ, Sina and name-register requests. Sending one of them sets it, and only
     * onRequestFinished clears it, so until that runs those paths return without sending anything.
     */
    boolean thirdPartyBusy = false;
    /**
     * Saved credential string of the prefilled account. When it is non-empty it goes with every
     * login request, and login then skips its password checks.
     */
    String encryptedPassword = null;
    /**
     * Marker text shown in the password box in place of a saved credential. login clears the box
     * when it still holds exactly this text, so the marker is never hashed or sent.
     */
    String fakePassword = "fakepassword";
    /**
     * Copy of the quick flag of the last login request that was sent.
     */
    boolean pendingQuickLogin = false;
    Handler handler;
    private long resendDeadline;
    /**
     * Token sent with the next login or phone-login request and then reset to empty, so each value
     * is used only once.
     */
    String verifyToken;
    VerifyWidget verifyWidget;
    VerifyDialog verifyView;
    EditText nameEdit;
    EditText passwordEdit;
    TextView nameHintText;
    TextView getCodeView;
    TextView resendEmailView;
    TextView resendSmsView;
    private TextView smsNoticeText;
    private TextView emailNoticeText;
    String accessToken;
    String openId;
    private String registerPhone;
    private String registerEmail;
    String qqGender;
    String qqNickName;
    private String registerPassword;
    /**
     * Accounts stored in DatabaseUtil. remarkMap is created empty before each remark request and
     * passed to AccountSelectDialog when the account list opens.
     */
    List<AccountInfo> accounts;
    HashMap<Long, AccountRecord> remarkMap;
    AccountInfo currentAccount;
    AccountSelectDialog accountListDialog;
    SwitchAccountDialog closeTestDialog;
    /**
     * Set before the account check, the code sends and the registration verification, and cleared
     * only by onSendCodeFinished. checkAccount and verifyPhoneRegister do nothing while it is set.
     */
    boolean requestBusy;
    private LoadingDialog loadingDialog;
    private Dialog waitingDialog;
    /**
     * Time, from System.currentTimeMillis, when the waiting dialog was last shown. logout resets
     * it to 0.
     */
    private long waitStartTime;
    private List<LoginMethod> loginTypes;
    private List<RegisterMethod> registerTypes;
    private String weiboLoginUrl;
    private Tencent tencent;
    private UserInfo qqUserInfo;
    /**
     * One QqLoginCallback built with this controller. It is passed to both Tencent.login and
     * UserInfo.getUserInfo, and getQqListener returns it.
     */
    private IUiListener qqListener = new QqLoginCallback(this);
    View rootView;
    private ImageView titleLogo;
    AnnView annView;
    private View exitButton;
    private View backButton;
    private TextView titleText;
    private TextView registerHaveAccountView;
    /**
     * The page or sub-layout that showPage last recorded. goBack, sendPhoneCode and the two
     * complete buttons branch on it.
     */
    View currentPage;
    private View loginLayout;
    View loginByPhoneLayout;
    private View loginModeLayout;
    private ImageView nameModeIcon;
    private ImageView phoneModeIcon;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button phoneLoginButton;
    private ImageView qqIcon;
    private ImageView weiboIcon;
    private View loginButton;
    private com.dorrevik.widget.SlipSwitch passwordSwitch;
    private View selectAccountView;
    private View forgetPasswordView;
    private View registerByNameLayout;
    View registerByPhoneLayout;
    private View registerByEmailLayout;
    private View registerModeLayout;
    private ImageView nameModeButton;
    private ImageView emailModeButton;
    private ImageView phoneModeButton;
    EditText registerNameEdit;
    private com.dorrevik.widget.SlipSwitch registerNamePasswordSwitch;
    private View completeByNameView;
    EditText registerNamePasswordEdit;
    View deleteNameView;
    private View phoneNumLayout;
    private View phonePasswordLayout;
    View phoneVerCodeLayout;
    private Button completeByPhoneButton;
    private EditText registerPhoneEdit;
    private com.dorrevik.widget.SlipSwitch registerPhonePasswordSwitch;
    private EditText registerPhonePasswordEdit;
    private EditText phoneVerCodeEdit;
    View emailCodeNoticeLayout;
    private View emailEditLayout;
    private EditText registerEmailEdit;
    private com.dorrevik.widget.SlipSwitch registerEmailPasswordSwitch;
    private EditText registerEmailPasswordEdit;
    private Button completeByEmailButton;

    /**
     * Order matters here. initViews must run first because it creates passwordEdit and loginLayout
     * and fills loginTypes, and the listener setup and loadLoginIcons below need them. The loading
     * dialog shown here is dismissed directly only when there is no announcement URL; otherwise
     * the request is sent and message 100029 is queued for 10 s later.
     */
    public LoginController(Activity activity, BaseDialog dialog, CallbackListener loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
        this.dialog = dialog;
        LoginController.quickLogin = false;
        this.loggedOut = false;
        this.initViews();
        // Messages posted from this class (100029 here, 100025 from login) reach
        // AccountMessageHandler through this handler.
        this.handler = new Handler(new AccountMessageHandler(this));
        this.verifyToken = "";
        LoginController.appId = "YOUR_QQ_APP_ID";
        LoginController.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this.activity);
        this.tencent = Tencent.createInstance(LoginController.appId, this.activity);
        this.dialog.setOnBackListener(new BackPressListener(this));
        this.dialog.setOnCancelListener(new LoginDialogCancelListener(this, activity));
        this.passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));
        this.currentPage = this.loginLayout;
        this.loadLoginIcons();
        LoginController.loggedIn = false;
        this.showLoadingDialog(this.activity.getString(R.string.dcn_please_waiting));
        Uri uri = ApiUrls.buildAnnouncementUrl(this.activity);
        new StringBuilder("list ann ").append(uri);
        // Without an announcement URL there is nothing to wait for, so the page appears at once
        // with an empty announcement list.
        if (uri == null) {
            this.rootView.setVisibility(View.VISIBLE);
            this.annView.setAnnouncements(null);
            this.dismissLoadingDialog();
            return;
        }
        this.handler.sendEmptyMessageDelayed(100029, 10000L);
        DatabaseUtil db = DatabaseUtil.getInstance(this.activity);
        this.announcementRequest = new com.dorrevik.session.HttpTask(uri, false, new ListLoadCallback(this, db));
        this.announcementRequest.execute();
    }

    static void clearLoggedOut(LoginController inst) {
        inst.loggedOut = false;
    }

    /**
     * Called when a QQ, Sina or name-register request has ended, so those paths can send again.
     */
    final void onRequestFinished() {
        this.thirdPartyBusy = false;
    }

    public final View getView() {
        return this.rootView;
    }

    /**
     * Walks the enabled login methods (status 1) and loads each icon from its iconUrl, with a
     * bundled selector drawable as the fallback. Type 1 fills the name icon, 2 the phone icon, 3
     * QQ and 4 Weibo. Phone, QQ and Weibo icons with no enabled entry are hidden; the name icon is
     * never hidden here. showPage calls this again after every page change because it resets icon
     * visibility.
     */
    private void loadLoginIcons() {
        int i;
        boolean hasPhoneIcon = false;
        boolean hasQqIcon = false;
        boolean hasWeiboIcon = false;
        for (i = 0; i < this.loginTypes.size(); i++) {
            if (1 == this.loginTypes.get(i).type && 1 == this.loginTypes.get(i).status) {
                Bitmap bmDefaultNameButton = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dcn_login_by_name_selector);
                Util.loadBitmap(this.activity, this.nameModeIcon, this.loginTypes.get(i).iconUrl, bmDefaultNameButton);
            } else if (2 == this.loginTypes.get(i).type && 1 == this.loginTypes.get(i).status) {
                Bitmap bmDefaultPhoneButton = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dcn_login_by_phone_selector);
                Util.loadBitmap(this.activity, this.phoneModeIcon, this.loginTypes.get(i).iconUrl, bmDefaultPhoneButton);
                hasPhoneIcon = true;
            } else if (3 == this.loginTypes.get(i).type && 1 == this.loginTypes.get(i).status) {
                Bitmap bmDefaultQqButton = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dcn_login_by_qq_selector);
                Util.loadBitmap(this.activity, this.qqIcon, this.loginTypes.get(i).iconUrl, bmDefaultQqButton);
                hasQqIcon = true;
            } else if (4 == this.loginTypes.get(i).type && 1 == this.loginTypes.get(i).status) {
                Bitmap bmDefaultWeiboButton = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dcn_login_by_weibo_selector);
                Util.loadBitmap(this.activity, this.weiboIcon, this.loginTypes.get(i).iconUrl, bmDefaultWeiboButton);
                // showWeiboLogin does nothing until this URL has been built from an enabled type 4
                // entry.
                this.weiboLoginUrl = ApiUrls.buildWeiboLoginUrl(this.loginTypes.get(i).url);
                hasWeiboIcon = true;
            }
        }
        if (!hasPhoneIcon) {
            this.phoneModeIcon.setVisibility(View.GONE);
        }
        if (!hasQqIcon) {
            this.qqIcon.setVisibility(View.GONE);
        }
        if (!hasWeiboIcon) {
            this.weiboIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Same pass over the register methods: type 1 loads the phone button, 2 the name button and 3
     * the email button. Only the name and email buttons are hidden when missing. The phone button
     * always stays, and the register link in onClick always opens the phone page.
     */
    private void loadRegisterIcons() {
        int i;
        boolean hasNameIcon = false;
        boolean hasEmailIcon = false;
        for (i = 0; i < this.registerTypes.size(); i++) {
            if (1 == this.registerTypes.get(i).type && 1 == this.registerTypes.get(i).status) {
                Bitmap bmDefaultPhoneButton = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dcn_login_by_phone_selector);
                Util.loadBitmap(this.activity, this.phoneModeButton, this.registerTypes.get(i).iconUrl, bmDefaultPhoneButton);
            } else if (2 == this.registerTypes.get(i).type && 1 == this.registerTypes.get(i).status) {
                Bitmap bmDefaultNameButton = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dcn_login_by_name_selector);
                Util.loadBitmap(this.activity, this.nameModeButton, this.registerTypes.get(i).iconUrl, bmDefaultNameButton);
                hasNameIcon = true;
            } else if (3 == this.registerTypes.get(i).type && 1 == this.registerTypes.get(i).status) {
                Bitmap bmDefaultEmailButton = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dcn_login_by_email_selector);
                Util.loadBitmap(this.activity, this.emailModeButton, this.registerTypes.get(i).iconUrl, bmDefaultEmailButton);
                hasEmailIcon = true;
            }
        }
        if (!hasNameIcon) {
            this.nameModeButton.setVisibility(View.GONE);
        }
        if (!hasEmailIcon) {
            this.emailModeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates dcn_login_main and binds every page. Each view is looked up inside its own page
     * layout because several ids (dcn_delete_name, dcn_password_switch, dcn_delete_password)
     * repeat across pages. Also reads the stored accounts and the login and register methods from
     * DatabaseUtil.
     */
    private void initViews() {
        this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.dcn_login_main, null);
        this.annView = (AnnView) this.rootView.findViewById(R.id.annView);
        this.annView.setAnnouncementListener(new AnnouncementListener(this));
        this.titleLogo = (ImageView) this.rootView.findViewById(R.id.dcn_title);
        this.exitButton = this.rootView.findViewById(R.id.dcn_exit);
        this.exitButton.setOnClickListener(this);
        this.backButton = this.rootView.findViewById(R.id.dcn_back);
        this.backButton.setOnClickListener(this);
        this.titleText = (TextView) this.rootView.findViewById(R.id.dcn_title_text);
        this.registerHaveAccountView = (TextView) this.rootView.findViewById(R.id.dcn_register_have_account);
        this.registerHaveAccountView.setOnClickListener(this);
        this.loginLayout = this.rootView.findViewById(R.id.dcn_content_login);
        this.loginByPhoneLayout = this.rootView.findViewById(R.id.dcn_content_login_by_phone);
        this.rootView.findViewById(R.id.dcn_register).setOnClickListener(this);
        this.phoneModeIcon = (ImageView) this.rootView.findViewById(R.id.dcn_login_ext_phone_iv);
        this.phoneModeIcon.setOnClickListener(this);
        this.nameModeIcon = (ImageView) this.rootView.findViewById(R.id.dcn_login_ext_name_iv);
        this.nameModeIcon.setOnClickListener(this);
        this.weiboIcon = (ImageView) this.rootView.findViewById(R.id.dcn_login_ext_weibo_iv);
        this.weiboIcon.setOnClickListener(this);
        this.qqIcon = (ImageView) this.rootView.findViewById(R.id.dcn_login_ext_qq_iv);
        this.qqIcon.setOnClickListener(this);
        this.phoneEdit = (EditText) this.loginByPhoneLayout.findViewById(R.id.dcn_login_phone);
        this.phoneEdit.addTextChangedListener(new ClearTextWatcher(this.phoneEdit, this.loginByPhoneLayout.findViewById(R.id.dcn_delete_login_phone)));
        this.smsCodeEdit = (EditText) this.loginByPhoneLayout.findViewById(R.id.dcn_login_smscode);
        this.smsCodeEdit.addTextChangedListener(new ClearTextWatcher(this.smsCodeEdit, this.loginByPhoneLayout.findViewById(R.id.dcn_delete_login_smscode)));
        this.phoneLoginButton = (Button) this.loginByPhoneLayout.findViewById(R.id.dcn_login_by_phone_bt);
        this.phoneLoginButton.setOnClickListener(this);
        this.nameEdit = (EditText) this.loginLayout.findViewById(R.id.dcn_name);
        this.nameEdit.setOnEditorActionListener(new NameEditorActionListener(this));
        this.nameEdit.addTextChangedListener(new ClearTextWatcher(this.nameEdit, this.loginLayout.findViewById(R.id.dcn_delete_name)));
        this.passwordEdit = (EditText) this.loginLayout.findViewById(R.id.dcn_password);
        this.passwordEdit.addTextChangedListener(new ClearTextWatcher(this.passwordEdit, this.loginLayout.findViewById(R.id.dcn_delete_password)));
        this.passwordSwitch = (com.dorrevik.widget.SlipSwitch) this.loginLayout.findViewById(R.id.dcn_password_switch);
        this.passwordSwitch.setOnSwitchListener(this);
        this.loginButton = this.loginLayout.findViewById(R.id.dcn_login);
        this.loginButton.setOnClickListener(this);
        this.selectAccountView = this.loginLayout.findViewById(R.id.dcn_select_name);
        this.selectAccountView.setOnClickListener(this);
        this.forgetPasswordView = this.loginLayout.findViewById(R.id.dcn_forget_password);
        this.forgetPasswordView.setOnClickListener(this);
        this.getCodeView = (TextView) this.loginByPhoneLayout.findViewById(R.id.dcn_phone_login_get_code);
        this.getCodeView.setOnClickListener(this);
        DatabaseUtil.getInstance(this.activity);
        this.accounts = DatabaseUtil.getInstance(this.activity).getAccounts();
        if (this.accounts.size() > 0) {
            AccountInfo user = null;
            // Picks the account whose mid equals the saved default id. A missing preference yields
            // -1, which skips the search. When nothing matches, the first stored account is used.
            long defaultRecord = Util.getFromSharedPreferences("dj__default_account", this.activity, -1L);
            if (defaultRecord > 0) {
                for (AccountInfo accountInfo : this.accounts) {
                    if (accountInfo.mid == defaultRecord) {
                        user = accountInfo;
                        break;
                    }
                }
            }
            if (user == null) {
                user = this.accounts.get(0);
            }
            this.nameEdit.setText(user.userName);
            this.nameEdit.setSelection(user.userName.length());
            this.passwordEdit.setText(user.password);
            this.encryptedPassword = user.encryptedStr;
            // When a saved encrypted credential exists, the box shows the marker text instead of
            // the stored password.
            if (!TextUtils.isEmpty(this.encryptedPassword)) {
                this.passwordEdit.setText(this.fakePassword);
            }
            this.selectAccountView.setVisibility(View.VISIBLE);
            Uri remarkUri = ApiUrls.buildGetRemarkUrl(this.accounts);
            // Remarks are requested only when ApiUrls builds a URL for the account list.
            if (remarkUri != null) {
                new StringBuilder("getAllUserRemarks uri = ").append(remarkUri);
                this.remarkMap = new HashMap<>();
                new com.dorrevik.session.HttpTask(remarkUri, false, new RemarkCallback(this)).execute();
            }
        } else {
            this.selectAccountView.setVisibility(View.GONE);
        }
        // loginTypes and registerTypes must be loaded before loadLoginIcons or showPage runs.
        this.loginTypes = DatabaseUtil.getInstance(this.activity).getLoginMethods();
        this.registerTypes = DatabaseUtil.getInstance(this.activity).getRegisterMethods();
        this.registerModeLayout = this.rootView.findViewById(R.id.dcn_register_mode_ly);
        this.loginModeLayout = this.rootView.findViewById(R.id.dcn_login_mode_ly);
        this.nameModeButton = (ImageView) this.registerModeLayout.findViewById(R.id.dcn_register_ext_name_iv);
        this.nameModeButton.setOnClickListener(this);
        this.phoneModeButton = (ImageView) this.registerModeLayout.findViewById(R.id.dcn_register_ext_phone_iv);
        this.phoneModeButton.setOnClickListener(this);
        this.emailModeButton = (ImageView) this.registerModeLayout.findViewById(R.id.dcn_register_ext_email_iv);
        this.emailModeButton.setOnClickListener(this);
        this.registerByNameLayout = this.rootView.findViewById(R.id.dcn_content_register_by_name);
        this.registerNameEdit = (EditText) this.registerByNameLayout.findViewById(R.id.dcn_register_name);
        this.nameHintText = (TextView) this.registerByNameLayout.findViewById(R.id.dcn_register_tv_name_hint);
        this.deleteNameView = this.registerByNameLayout.findViewById(R.id.dcn_delete_name);
        this.deleteNameView.setOnClickListener(new DeleteNameClickListener(this));
        this.registerNameEdit.setOnFocusChangeListener(new NameFocusListener(this));
        this.registerNameEdit.addTextChangedListener(new NameTextWatcher(this));
        this.registerNamePasswordEdit = (EditText) this.registerByNameLayout.findViewById(R.id.dcn_register_name_set_password);
        this.registerNamePasswordEdit.addTextChangedListener(new ClearTextWatcher(this.registerNamePasswordEdit, this.registerByNameLayout.findViewById(R.id.dcn_delete_password)));
        this.registerNamePasswordSwitch = (com.dorrevik.widget.SlipSwitch) this.registerByNameLayout.findViewById(R.id.dcn_password_switch);
        this.registerNamePasswordSwitch.setOnSwitchListener(this);
        this.completeByNameView = this.registerByNameLayout.findViewById(R.id.dcn_complete_by_name);
        this.completeByNameView.setOnClickListener(this);
        this.registerByPhoneLayout = this.rootView.findViewById(R.id.dcn_content_register_by_phone);
        this.registerPhoneEdit = (EditText) this.registerByPhoneLayout.findViewById(R.id.dcn_register_phone);
        this.registerPhoneEdit.addTextChangedListener(new ClearTextWatcher(this.registerPhoneEdit, this.registerByPhoneLayout.findViewById(R.id.dcn_delete_register_phone)));
        this.phoneVerCodeEdit = (EditText) this.registerByPhoneLayout.findViewById(R.id.dcn_phone_ver_code);
        this.phoneVerCodeEdit.addTextChangedListener(new ClearTextWatcher(this.phoneVerCodeEdit, this.registerByPhoneLayout.findViewById(R.id.dcn_delete_phone_ver_code)));
        this.registerPhonePasswordEdit = (EditText) this.registerByPhoneLayout.findViewById(R.id.dcn_register_phone_set_password);
        this.registerPhonePasswordEdit.addTextChangedListener(new ClearTextWatcher(this.registerPhonePasswordEdit, this.registerByPhoneLayout.findViewById(R.id.dcn_delete_register_phone_set_password)));
        this.registerPhonePasswordSwitch = (com.dorrevik.widget.SlipSwitch) this.registerByPhoneLayout.findViewById(R.id.dcn_password_switch);
        this.registerPhonePasswordSwitch.setOnSwitchListener(this);
        this.completeByPhoneButton = (Button) this.registerByPhoneLayout.findViewById(R.id.dcn_complete_by_phone);
        this.completeByPhoneButton.setOnClickListener(this);
        this.phoneNumLayout = this.registerByPhoneLayout.findViewById(R.id.dcn_phone_num_ly);
        this.phonePasswordLayout = this.registerByPhoneLayout.findViewById(R.id.dcn_phone_set_password_ly);
        this.phoneVerCodeLayout = this.registerByPhoneLayout.findViewById(R.id.dcn_phone_ver_code_ly);
        this.smsNoticeText = (TextView) this.registerByPhoneLayout.findViewById(R.id.dcn_get_phone_ver_code_notice);
        this.resendSmsView = (TextView) this.registerByPhoneLayout.findViewById(R.id.dcn_resend_smscode);
        this.resendSmsView.setOnClickListener(this);
        this.registerByEmailLayout = this.rootView.findViewById(R.id.dcn_content_register_by_email);
        this.completeByEmailButton = (Button) this.registerByEmailLayout.findViewById(R.id.dcn_complete_by_email);
        this.completeByEmailButton.setOnClickListener(this);
        this.emailEditLayout = this.registerByEmailLayout.findViewById(R.id.dcn_email_edit_ly);
        this.emailCodeNoticeLayout = this.registerByEmailLayout.findViewById(R.id.dcn_get_email_ver_code_notice_ly);
        this.emailNoticeText = (TextView) this.registerByEmailLayout.findViewById(R.id.dcn_get_email_ver_code_notice);
        this.registerEmailEdit = (EditText) this.registerByEmailLayout.findViewById(R.id.dcn_register_email);
        this.registerEmailEdit.addTextChangedListener(new ClearTextWatcher(this.registerEmailEdit, this.registerByEmailLayout.findViewById(R.id.dcn_delete_name)));
        this.registerEmailPasswordEdit = (EditText) this.registerByEmailLayout.findViewById(R.id.dcn_register_email_set_password);
        this.registerEmailPasswordEdit.addTextChangedListener(new ClearTextWatcher(this.registerEmailPasswordEdit, this.registerByEmailLayout.findViewById(R.id.dcn_delete_password)));
        this.registerEmailPasswordSwitch = (com.dorrevik.widget.SlipSwitch) this.registerByEmailLayout.findViewById(R.id.dcn_password_switch);
        this.registerEmailPasswordSwitch.setOnSwitchListener(this);
        this.resendEmailView = (TextView) this.registerByEmailLayout.findViewById(R.id.dcn_resend_email);
        this.resendEmailView.setOnClickListener(this);
    }

    /**
     * Starts the silent quick login only when a name is filled in, a saved encrypted password
     * exists, at least one account is stored and no login has succeeded yet. The page is hidden so
     * that only the waiting dialog shows.
     */
    public final void checkAutoLogin() {
        if (!TextUtils.isEmpty(this.nameEdit.getText().toString()) && !TextUtils.isEmpty(this.encryptedPassword) && this.accounts.size() > 0 && !LoginController.loggedIn && !TextUtils.isEmpty(this.encryptedPassword)) {
            this.rootView.setVisibility(View.INVISIBLE);
            this.login(true);
        }
    }

    private void initHandler() {
        this.handler = new Handler(new AccountMessageHandler(this));
    }

    /**
     * Forward navigation. It hides the soft keyboard if a view in the dialog has focus, slides the
     * old page out to the left and the new page in from the right, then calls showPage to set
     * titles and buttons. Asking for the page already shown does nothing.
     */
    private void switchPage(View newPage) {
        if (this.currentPage != newPage) {
            InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService("input_method");
            if (inputManager.isActive() && this.dialog.getWindow().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(this.dialog.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            this.currentPage.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dcn_to_left));
            this.currentPage.setVisibility(View.GONE);
            newPage.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dcn_from_right));
            newPage.setVisibility(View.VISIBLE);
            this.showPage(newPage);
        }
    }

    /**
     * Back navigation map. SMS login, name register, phone register and email register all return
     * to the login page, and the code and email-notice sub-layouts return to their register page.
     * For the login page or any other page it returns false, and onClick then cancels the dialog.
     */
    final boolean goBack() {
        InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService("input_method");
        if (inputManager.isActive() && this.dialog.getWindow().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(this.dialog.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        View src = null;
        if (this.currentPage == this.loginByPhoneLayout) {
            src = this.loginLayout;
        } else if (this.currentPage == this.registerByNameLayout) {
            src = this.loginLayout;
        } else if (this.currentPage == this.phoneVerCodeLayout) {
            src = this.registerByPhoneLayout;
        } else if (this.currentPage == this.registerByPhoneLayout) {
            src = this.loginLayout;
        } else if (this.currentPage == this.emailCodeNoticeLayout) {
            src = this.registerByEmailLayout;
        } else if (this.currentPage == this.registerByEmailLayout) {
            src = this.loginLayout;
        }
        if (src == null) {
            return false;
        }
        // Leaving for the login page hides the register method row here, and showPage hides it
        // again.
        if (src == this.loginLayout) {
            this.registerModeLayout.setVisibility(View.GONE);
        }
        this.currentPage.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dcn_to_right));
        this.currentPage.setVisibility(View.GONE);
        src.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.dcn_from_left));
        src.setVisibility(View.VISIBLE);
        this.showPage(src);
        return true;
    }

    /**
     * Records the page as current and sets the title, the back and exit buttons and the
     * method-icon rows for it. The verification layouts sit inside their register pages, so their
     * branches swap child visibility rather than whole pages.
     */
    void showPage(View newPage) {
        this.currentPage = newPage;
        if (this.currentPage == this.loginLayout) {
            this.backButton.setVisibility(View.GONE);
            this.registerModeLayout.setVisibility(View.GONE);
            this.loginModeLayout.setVisibility(View.VISIBLE);
            this.phoneModeIcon.setVisibility(View.VISIBLE);
            this.nameModeIcon.setVisibility(View.GONE);
            this.titleLogo.setVisibility(View.VISIBLE);
            this.titleText.setText(R.string.dcn_login_method_mid);
            this.exitButton.setVisibility(View.VISIBLE);
            this.titleLogo.setImageResource(R.drawable.dcn_login_box_logo);
            if (this.accounts.size() > 0) {
                this.selectAccountView.setVisibility(View.VISIBLE);
            } else {
                this.selectAccountView.setVisibility(View.GONE);
            }
        } else if (this.currentPage == this.loginByPhoneLayout) {
            this.titleText.setText(R.string.dcn_login_method_phone);
            this.phoneModeIcon.setVisibility(View.GONE);
            this.nameModeIcon.setVisibility(View.VISIBLE);
        } else if (this.currentPage == this.registerByPhoneLayout) {
            this.backButton.setVisibility(View.GONE);
            this.loginModeLayout.setVisibility(View.GONE);
            this.registerModeLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(R.string.dcn_change_register_method_phone);
            this.completeByPhoneButton.setText(R.string.dcn_label_register);
            this.phoneModeButton.setVisibility(View.GONE);
            this.nameModeButton.setVisibility(View.VISIBLE);
            this.emailModeButton.setVisibility(View.VISIBLE);
            this.phoneNumLayout.setVisibility(View.VISIBLE);
            this.phonePasswordLayout.setVisibility(View.VISIBLE);
            this.phoneVerCodeLayout.setVisibility(View.GONE);
            this.smsNoticeText.setVisibility(View.GONE);
        } else if (this.currentPage == this.phoneVerCodeLayout) {
            this.backButton.setVisibility(View.VISIBLE);
            this.registerModeLayout.setVisibility(View.GONE);
            this.phoneNumLayout.setVisibility(View.GONE);
            this.phonePasswordLayout.setVisibility(View.GONE);
            this.phoneVerCodeLayout.setVisibility(View.VISIBLE);
            this.smsNoticeText.setVisibility(View.VISIBLE);
            this.titleText.setText(R.string.dcn_register_verify_method_sms);
            this.completeByPhoneButton.setText(R.string.dcn_register_verify_done);
        } else if (this.currentPage == this.registerByNameLayout) {
            this.backButton.setVisibility(View.GONE);
            this.registerModeLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(R.string.dcn_change_register_method_name);
            this.nameModeButton.setVisibility(View.GONE);
            this.phoneModeButton.setVisibility(View.VISIBLE);
            this.emailModeButton.setVisibility(View.VISIBLE);
        } else if (this.currentPage == this.registerByEmailLayout) {
            this.backButton.setVisibility(View.GONE);
            this.registerModeLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(R.string.dcn_change_register_method_email);
            this.completeByEmailButton.setText(R.string.dcn_label_register);
            this.emailModeButton.setVisibility(View.GONE);
            this.phoneModeButton.setVisibility(View.VISIBLE);
            this.nameModeButton.setVisibility(View.VISIBLE);
            this.emailEditLayout.setVisibility(View.VISIBLE);
            this.emailCodeNoticeLayout.setVisibility(View.GONE);
        } else if (this.currentPage == this.emailCodeNoticeLayout) {
            this.backButton.setVisibility(View.VISIBLE);
            this.registerModeLayout.setVisibility(View.GONE);
            this.emailEditLayout.setVisibility(View.GONE);
            this.emailCodeNoticeLayout.setVisibility(View.VISIBLE);
            // Builds the email notice with a clickable, coloured span over characters 29 to 35 of
            // the string resource, so that string must be at least 35 characters long. The link
            // points to the mail host formed from the text after '@' in registerEmail; with no
            // '@', indexOf gives -1 and the whole address is used. registerEmail must already be
            // set, which the email complete button does before checkAccount.
            String text = this.activity.getString(R.string.dcn_register_email_ver_code_notice);
            SpannableString ss = new SpannableString(text);
            int index = this.registerEmail.indexOf("@");
            String url = "http://mail." + this.registerEmail.substring(index + 1, this.registerEmail.length());
            ss.setSpan(new URLSpan(url), 29, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.dcn_ucenter_navi_text_color_pressed)), 29, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.emailNoticeText.setText(ss);
            this.emailNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
            this.completeByEmailButton.setText(R.string.dcn_register_verify_done);
            this.titleText.setText(R.string.dcn_register_verify_method_email);
        } else {
            this.backButton.setVisibility(View.VISIBLE);
            this.titleLogo.setVisibility(View.GONE);
            this.exitButton.setVisibility(View.GONE);
            this.backButton.setVisibility(View.GONE);
        }
        // Reapplies the enabled-method filtering, because the branches above make icons visible
        // whatever the server configuration says.
        this.loadLoginIcons();
        this.loadRegisterIcons();
    }

    /**
     * Two independent if-chains run for every click. The first handles navigation, widening the
     * dialog for the register pages, plus the QQ, Weibo, back and exit actions. The second submits
     * forms and opens the account list and the password-recovery web page.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Both the register link and the phone mode button open phone registration.
        if (id == R.id.dcn_register || v == this.phoneModeButton) {
            this.switchPage(this.registerByPhoneLayout);
            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            params.width = Util.getInt(this.activity, this.activity.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
            this.dialog.getWindow().setAttributes(params);
        } else if (v == this.nameModeButton) {
            this.switchPage(this.registerByNameLayout);
            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            params.width = Util.getInt(this.activity, this.activity.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
            this.dialog.getWindow().setAttributes(params);
        } else if (v == this.emailModeButton) {
            this.switchPage(this.registerByEmailLayout);
            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            params.width = Util.getInt(this.activity, this.activity.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
            this.dialog.getWindow().setAttributes(params);
        } else if (id == R.id.dcn_login_ext_phone_iv) {
            this.switchPage(this.loginByPhoneLayout);
        } else if (id == R.id.dcn_login_ext_name_iv || id == R.id.dcn_register_have_account) {
            this.switchPage(this.loginLayout);
        } else if (id == R.id.dcn_login_ext_weibo_iv) {
            this.showWeiboLogin();
        } else if (id == R.id.dcn_login_ext_qq_iv) {
            this.fetchQqUserInfo();
        } else if (id == R.id.dcn_back) {
            if (!this.goBack()) {
                this.dialog.cancel();
            }
        } else if (id == R.id.dcn_exit && this.dialog != null) {
            this.dialog.cancel();
        }
        if (v == this.loginButton) {
            this.login(false);
        } else if (v == this.phoneLoginButton) {
            this.loginByPhone(this.phoneEdit.getText().toString(), this.smsCodeEdit.getText().toString());
        } else if (v == this.selectAccountView) {
            // The account list dialog receives this controller's handler and the current
            // remarkMap.
            this.accountListDialog = new AccountSelectDialog(this.activity, R.style.dcn_dialog_login, this.handler, this.remarkMap);
            this.accountListDialog.show();
            WindowManager.LayoutParams params = this.accountListDialog.getWindow().getAttributes();
            params.width = Util.getInt(this.activity, this.activity.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
            this.accountListDialog.getWindow().setAttributes(params);
        } else if (v == this.completeByNameView) {
            this.checkAccount(this.registerNameEdit.getText().toString(), this.registerNamePasswordEdit.getText().toString(), 1);
        } else if (v == this.completeByPhoneButton) {
            // The phone complete button works in two stages. On the entry layout it saves the
            // phone and password and checks the account. Once the code layout is current, it
            // verifies using those saved values and the SMS code typed in.
            if (this.currentPage == this.phoneVerCodeLayout) {
                this.verifyPhoneRegister(2, this.registerPhone, "", this.registerPassword);
            } else {
                this.registerPassword = this.registerPhonePasswordEdit.getText().toString();
                this.registerPhone = this.registerPhoneEdit.getText().toString();
                this.checkAccount(this.registerPhone, this.registerPassword, 2);
            }
        } else if (v == this.completeByEmailButton) {
            // Email registration works the same way, except that the second stage passes an empty
            // phone and relies on registerEmail and registerPassword saved by the first stage.
            if (this.currentPage == this.emailCodeNoticeLayout) {
                this.verifyPhoneRegister(3, "", this.registerEmail, this.registerPassword);
            } else {
                this.registerPassword = this.registerEmailPasswordEdit.getText().toString();
                this.registerEmail = this.registerEmailEdit.getText().toString();
                this.checkAccount(this.registerEmail, this.registerPassword, 3);
            }
        } else if (v == this.getCodeView || v == this.resendSmsView) {
            this.sendPhoneCode();
        } else if (v == this.resendEmailView) {
            this.sendEmailCode(this.registerEmailEdit.getText().toString());
        } else if (v == this.forgetPasswordView) {
            String title = this.activity.getString(R.string.dcn_retrieve_password);
            BaseDialog webViewDialog = new BaseDialog(this.activity, R.style.dcn_full_screen_dialog);
            webViewDialog.setContentView(new CommonWebLayout(this.activity, webViewDialog, "http://oauth.sdk.example/auth/goFindPwdWay.html?display=wap", title, false).getRootView());
            webViewDialog.show();
        }
    }

    /**
     * Replaces any showing loading dialog with a new one, so at most one is up. Cancelling it runs
     * LoginCancelListener. Does nothing when progressDisabled is set.
     */
    private void showLoadingDialog(String message) {
        if (!LoginController.progressDisabled) {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = new LoadingDialog(this.activity);
            this.loadingDialog.setOnCancelListener(new LoginCancelListener(this));
            this.loadingDialog.setMessage(message);
            this.loadingDialog.show();
        }
    }

    /**
     * Builds a WaitingDialog with the current name the first time and reuses it afterwards. Every
     * call restarts the minimum-display clock, and the width is set to 420 converted through
     * Util.getInt.
     */
    private void showWaitingDialog() {
        if (!LoginController.progressDisabled) {
            if (this.waitingDialog == null) {
                this.waitingDialog = new WaitingDialog(this.activity, R.style.dcn_dialog_waiting, this, this.nameEdit.getText().toString());
            }
            this.waitStartTime = System.currentTimeMillis();
            if (!this.waitingDialog.isShowing()) {
                this.waitingDialog.show();
            }
            WindowManager.LayoutParams params = this.waitingDialog.getWindow().getAttributes();
            params.width = Util.getInt(this.activity, 420);
            this.waitingDialog.getWindow().setAttributes(params);
        }
    }

    public final void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Blocks the calling thread until the waiting dialog has been up for at least
     * MIN_DIALOG_MILLIS: a dialog shown 1200 ms ago means an 1800 ms sleep. After logout sets
     * waitStartTime to 0, the elapsed time is far above the minimum and no sleep happens. Returns
     * true only when a showing dialog was dismissed.
     */
    public final boolean dismissWaitingDialog() {
        try {
            long cost = System.currentTimeMillis() - this.waitStartTime;
            if (cost < MIN_DIALOG_MILLIS) {
                Thread.sleep(MIN_DIALOG_MILLIS - cost);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.waitingDialog == null || !this.waitingDialog.isShowing()) {
            return false;
        }
        this.waitingDialog.dismiss();
        return true;
    }

    /**
     * Returns this controller to the logged-out state. It drops waitingDialog so the next quick
     * login builds a fresh one with the current name, sets mLoginReqCount to its maximum, clears
     * the static login flags and the stored user through Util.cleanUserTO, and shows the page
     * again.
     */
    public final void logout() {
        this.waitStartTime = 0;
        if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
            this.waitingDialog = null;
        }
        // Unless a switch-account dialog has prefilled it, the password box gets the marker text.
        if (!this.passwordPrefilled) {
            this.passwordEdit.setText(this.fakePassword);
        }
        LoginController.mLoginReqCount = LoginController.mMaxReqCount;
        this.loggedOut = true;
        LoginController.loginInProgress = false;
        LoginController.loggedIn = false;
        LoginController.quickLogin = false;
        Util.cleanUserTO(this.activity);
        this.rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Util.showTokenError gets the first chance to handle the message. Only when it returns false
     * is a long, centered toast shown.
     */
    final void showError(String errorMessage) {
        if (!Util.showTokenError(this.activity, errorMessage)) {
            Toast toast = Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Each of the four switches toggles its own password box between plain and masked text. When
     * that box has focus, the cursor is put back at the end of the text. The email branch checks
     * for Spannable before calling Selection.
     */
    @Override
    public final void onSwitchChanged(com.dorrevik.widget.SlipSwitch slipSwitch, boolean checked) {
        if (slipSwitch == this.passwordSwitch) {
            if (checked) {
                this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (this.passwordEdit.isFocused()) {
                Editable editable = this.passwordEdit.getText();
                Selection.setSelection(editable, editable.length());
            }
        } else if (slipSwitch == this.registerNamePasswordSwitch) {
            if (checked) {
                this.registerNamePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.registerNamePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (this.registerNamePasswordEdit.isFocused()) {
                Editable text = this.registerNamePasswordEdit.getText();
                Selection.setSelection(text, text.length());
            }
        } else if (slipSwitch == this.registerPhonePasswordSwitch) {
            if (checked) {
                this.registerPhonePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.registerPhonePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (this.registerPhonePasswordEdit.isFocused()) {
                Editable text = this.registerPhonePasswordEdit.getText();
                Selection.setSelection(text, text.length());
            }
        } else if (slipSwitch == this.registerEmailPasswordSwitch) {
            if (checked) {
                this.registerEmailPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.registerEmailPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (this.registerEmailPasswordEdit.isFocused()) {
                CharSequence text = this.registerEmailPasswordEdit.getText();
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, text.length());
                }
            }
        }
    }

    static void startLogin(LoginController inst, boolean quick) {
        inst.login(quick);
    }

    /**
     * Guarded by the static loginInProgress flag, so a call made while a request is pending
     * returns at once. Checks run in order: empty name first; then, for non-quick logins without a
     * saved encrypted password, an empty password and a length outside 6 to 16. Quick logins skip
     * the password checks and show the waiting dialog, while normal logins show the loading
     * dialog.
     */
    void login(boolean quick) {
        if (!LoginController.loginInProgress) {
            this.passwordPrefilled = false;
            // When offline, the page is made visible again because checkAutoLogin may have hidden
            // it.
            if (!Util.checkNet(this.activity)) {
                this.rootView.setVisibility(View.VISIBLE);
                return;
            }
            // The marker text has to be cleared before the box is read, or it would be hashed and
            // sent as the password.
            if (this.fakePassword.equals(this.passwordEdit.getText().toString())) {
                this.passwordEdit.setText("");
            }
            LoginController.quickLogin = quick;
            String name = this.nameEdit.getText().toString();
            String typedPassword = this.passwordEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                this.showError(this.activity.getString(R.string.dcn_no_name_warning));
            } else if (!quick && TextUtils.isEmpty(typedPassword) && TextUtils.isEmpty(this.encryptedPassword)) {
                this.showError(this.activity.getString(R.string.dcn_no_password_warning));
            } else if (!quick && (typedPassword.length() < 6 || typedPassword.length() > 16) && TextUtils.isEmpty(this.encryptedPassword)) {
                this.showError(this.activity.getString(R.string.dcn_password_length_warning));
            } else {
                LoginController.loginInProgress = true;
                this.pendingQuickLogin = quick;
                if (quick) {
                    this.showWaitingDialog();
                } else {
                    this.showLoadingDialog(this.activity.getString(R.string.dcn_loading_progress));
                }
                // The typed password is sent as 64 uppercase hex digits of its SHA-256. The format
                // width is twice the 32 digest bytes, and the zero padding restores leading zeros
                // that BigInteger drops, so a digest starting 0x0A gives 0A rather than A. When
                // only a saved encrypted password is present, this field stays empty.
                String password = "";
                if (!TextUtils.isEmpty(typedPassword)) {
                    byte[] pwdBytes = sha256(typedPassword);
                    password = String.format("%0" + (pwdBytes.length * 2) + "X", new Object[]{new BigInteger(1, pwdBytes)});
                }
                Uri loginUri = ApiUrls.buildLoginUrl(name, password, this.encryptedPassword, this.verifyToken);
                new com.dorrevik.session.HttpTask(loginUri, false, new LoginResponseCallback(this, quick, name, typedPassword)).execute();
                // verifyToken is cleared as soon as the request is built, so it is used once.
                // Message 100025 is posted 20 s later.
                this.verifyToken = "";
                this.handler.sendEmptyMessageDelayed(100025, REQUEST_TIMEOUT_MS);
            }
        }
    }

    /**
     * Static form of the success path that takes the controller as an argument. Its body performs,
     * in the same order, the steps of onLoginSuccess followed by showLoginSuccess.
     */
    static void completeLogin(LoginController inst, AccountInfo success) {
        success.password = inst.passwordEdit.getText().toString();
        new Thread(new SaveLoginDataRunnable(inst)).start();
        success.lastLoginTime = System.currentTimeMillis();
        Util.saveUser(inst.activity, success);
        Intent localIntent = new Intent();
        localIntent.setAction("ACTION_LOGIN_SUCCESS");
        localIntent.putExtra("USERNAME", success.userName);
        localIntent.putExtra("PACKAGE_NAME", inst.activity.getPackageName());
        inst.activity.sendBroadcast(localIntent);
        DatabaseUtil db = DatabaseUtil.getInstance(inst.activity);
        if (!(success == null || db.insertUser(success))) {
            String[] args = new String[]{Long.toString(success.mid)};
            ContentValues values = new ContentValues();
            if (success.token != 0) {
                values.put("TOKEN", success.token);
            }
            if (!TextUtils.isEmpty(success.userName)) {
                values.put("USERNAME", success.userName);
            }
            if (!TextUtils.isEmpty(success.nickName)) {
                values.put("NICKNAME", success.nickName);
            }
            if (success.lastLoginTime > 0) {
                values.put("LAST_LOGIN_TIME", success.lastLoginTime);
            }
            if (success.loginStr != null) {
                values.put("LOGIN_STR", success.loginStr);
            }
            if (!TextUtils.isEmpty(success.encryptedStr)) {
                values.put("ENCRYPTED_STR_V4", success.encryptedStr);
            }
            db.updateUser(values, "MID=?", args);
        }
        String info = inst.currentAccount.nickName;
        if (TextUtils.isEmpty(info)) {
            info = inst.currentAccount.loginStr;
        }
        Util.saveUser(inst.activity, inst.currentAccount);
        if (inst.dialog != null && inst.dialog.isShowing()) {
            inst.dialog.dismiss();
        }
        if (!Dorrevik.isPaused) {
            Toast toast = new Toast(inst.activity);
            toast.setView(new LoginSuccessView(inst.activity, info));
            int y = Util.getInt(inst.activity, 24);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, y);
            toast.show();
            Dorrevik.getInstance().floatMenuSetDorrevikIcon = true;
            Dorrevik.getInstance().showFloatingButton();
        }
        if (inst.loginCallback != null) {
            LoginInfo loginInfo = new LoginInfo(inst.currentAccount.userId != null ? inst.currentAccount.userId : Long.toString(inst.currentAccount.mid), inst.currentAccount.userName, inst.currentAccount.nickName, inst.currentAccount.token);
            inst.loginCallback.callback(2000, loginInfo);
        }
        String noReadCount = DatabaseUtil.getInstance(inst.activity).getUnreadMsgCount();
        if (!TextUtils.isEmpty(noReadCount)) {
            if (noReadCount.equals("-1")) {
                Dorrevik.getInstance().initLocalUnReadMsgNum(0);
            } else {
                Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(noReadCount));
            }
        }
        int pollingInterval = Util.getFromSharedPreferences("dj_key_fqcy_msg", inst.activity, 30);
        Context localContext = inst.activity;
        AlarmManager localAlarmManager = (AlarmManager) localContext.getSystemService(Context.ALARM_SERVICE);
        Intent pollingIntent = new Intent(localContext, PollingService.class);
        pollingIntent.setAction("action.dorrevik.polling.service");
        PendingIntent pendingIntent = PendingIntent.getService(localContext, 0, pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        localAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pollingInterval * 60 * 1000, pendingIntent);
        LoginController.loggedIn = true;
        LoginController.loginInProgress = false;
        UcenterWebPage.init(inst.activity);
        Util.showAdv(inst.activity, 2);
    }

    /**
     * Runs after the server accepts a login. It copies the password box text into the account
     * object, runs SaveLoginDataRunnable on a new thread, stamps lastLoginTime and saves the user.
     * It then broadcasts the login, stores or updates the database row, shows the success UI, sets
     * loggedIn and clears loginInProgress.
     */
    void onLoginSuccess(AccountInfo success) {
        success.password = this.passwordEdit.getText().toString();
        new Thread(new SaveLoginDataRunnable(this)).start();
        success.lastLoginTime = System.currentTimeMillis();
        Util.saveUser(this.activity, success);
        this.broadcastLoginSuccess(success);
        DatabaseUtil db = DatabaseUtil.getInstance(this.activity);
        // When insertUser returns false, the existing row with this mid is updated with only the
        // fields that carry a value. A zero token, empty names, a non-positive time, a null login
        // string or an empty credential leaves that stored column unchanged.
        if (!(success == null || db.insertUser(success))) {
            String[] args = new String[]{Long.toString(success.mid)};
            ContentValues values = new ContentValues();
            if (success.token != 0) {
                values.put("TOKEN", success.token);
            }
            if (!TextUtils.isEmpty(success.userName)) {
                values.put("USERNAME", success.userName);
            }
            if (!TextUtils.isEmpty(success.nickName)) {
                values.put("NICKNAME", success.nickName);
            }
            if (success.lastLoginTime > 0) {
                values.put("LAST_LOGIN_TIME", success.lastLoginTime);
            }
            if (success.loginStr != null) {
                values.put("LOGIN_STR", success.loginStr);
            }
            if (!TextUtils.isEmpty(success.encryptedStr)) {
                values.put("ENCRYPTED_STR_V4", success.encryptedStr);
            }
            db.updateUser(values, "MID=?", args);
        }
        // showLoginSuccess reads currentAccount, not the success argument, so currentAccount must
        // be set before this runs.
        this.showLoginSuccess();
        LoginController.loggedIn = true;
        LoginController.loginInProgress = false;
        UcenterWebPage.init(this.activity);
        Util.showAdv(this.activity, 2);
    }

    /**
     * Sent with no target component to any receiver of ACTION_LOGIN_SUCCESS, carrying the user
     * name and this app's package name.
     */
    private void broadcastLoginSuccess(AccountInfo user) {
        Intent localIntent = new Intent();
        localIntent.setAction("ACTION_LOGIN_SUCCESS");
        localIntent.putExtra("USERNAME", user.userName);
        localIntent.putExtra("PACKAGE_NAME", this.activity.getPackageName());
        this.activity.sendBroadcast(localIntent);
    }

    /**
     * Uses the nickname, or loginStr when the nickname is empty, as the greeting and dismisses the
     * login dialog. The success toast, placed 24 units below center, and the floating button
     * appear only when Dorrevik.isPaused is false. The login callback receives code 2000 and a
     * LoginInfo whose id is userId or, when that is null, the mid as text.
     */
    private void showLoginSuccess() {
        String info = this.currentAccount.nickName;
        if (TextUtils.isEmpty(info)) {
            info = this.currentAccount.loginStr;
        }
        Util.saveUser(this.activity, this.currentAccount);
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (!Dorrevik.isPaused) {
            Toast toast = new Toast(this.activity);
            toast.setView(new LoginSuccessView(this.activity, info));
            int y = Util.getInt(this.activity, 24);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, y);
            toast.show();
            Dorrevik.getInstance().floatMenuSetDorrevikIcon = true;
            Dorrevik.getInstance().showFloatingButton();
        }
        if (this.loginCallback != null) {
            LoginInfo loginInfo = new LoginInfo(this.currentAccount.userId != null ? this.currentAccount.userId : Long.toString(this.currentAccount.mid), this.currentAccount.userName, this.currentAccount.nickName, this.currentAccount.token);
            this.loginCallback.callback(2000, loginInfo);
        }
        // An unread count of "-1" is treated as zero. An empty value leaves the local count
        // untouched, and any other text must parse as an integer.
        String noReadCount = DatabaseUtil.getInstance(this.activity).getUnreadMsgCount();
        if (!TextUtils.isEmpty(noReadCount)) {
            if (noReadCount.equals("-1")) {
                Dorrevik.getInstance().initLocalUnReadMsgNum(0);
            } else {
                Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(noReadCount));
            }
        }
        // Schedules PollingService on a repeating ELAPSED_REALTIME alarm that starts now. The
        // interval comes from preferences in minutes, default 30, so 30 * 60 * 1000 = 1 800 000
        // ms; the int product stays exact up to 35791 minutes. Request code 0 with
        // FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so a new login replaces the
        // earlier alarm instead of adding a second one.
        int pollingInterval = Util.getFromSharedPreferences("dj_key_fqcy_msg", this.activity, 30);
        Context localContext = this.activity;
        AlarmManager localAlarmManager = (AlarmManager) localContext.getSystemService(Context.ALARM_SERVICE);
        Intent localIntent = new Intent(localContext, PollingService.class);
        localIntent.setAction("action.dorrevik.polling.service");
        PendingIntent pendingIntent = PendingIntent.getService(localContext, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        localAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pollingInterval * 60 * 1000, pendingIntent);
    }

    /**
     * Hides the login page and shows a non-cancelable SwitchAccountDialog with the message,
     * storing it in closeTestDialog so its buttons can dismiss it. passwordPrefilled is set so
     * logout keeps the box as it is, and an empty password argument puts the marker text into the
     * box.
     */
    static void showSwitchAccountDialog(LoginController inst, String password, String message) {
        inst.passwordPrefilled = true;
        if (TextUtils.isEmpty(password)) {
            inst.passwordEdit.setText(inst.fakePassword);
        }
        inst.rootView.setVisibility(View.GONE);
        inst.closeTestDialog = inst.new SwitchAccountDialog(inst.activity, R.style.dcn_dialog_login, message);
        inst.closeTestDialog.setCanceledOnTouchOutside(false);
        inst.closeTestDialog.setCancelable(false);
        inst.closeTestDialog.show();
        WindowManager.LayoutParams params = inst.closeTestDialog.getWindow().getAttributes();
        params.width = Util.getInt(inst.activity, inst.activity.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
        inst.closeTestDialog.getWindow().setAttributes(params);
    }

    /**
     * Instance form of showSwitchAccountDialog, with the same steps.
     */
    void showCloseTestDialog(String password, String message) {
        this.passwordPrefilled = true;
        if (TextUtils.isEmpty(password)) {
            this.passwordEdit.setText(this.fakePassword);
        }
        this.rootView.setVisibility(View.GONE);
        SwitchAccountDialog exitDialog = new SwitchAccountDialog(this.activity, R.style.dcn_dialog_login, message);
        this.closeTestDialog = exitDialog;
        this.closeTestDialog.setCanceledOnTouchOutside(false);
        this.closeTestDialog.setCancelable(false);
        this.closeTestDialog.show();
        WindowManager.LayoutParams params = this.closeTestDialog.getWindow().getAttributes();
        params.width = Util.getInt(this.activity, this.activity.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
        this.closeTestDialog.getWindow().setAttributes(params);
    }

    /**
     * Reads the SIM line number from TelephonyManager and strips a leading +86. The result may be
     * null or empty, and it is sent with QQ and Sina login requests.
     */
    final String getPhoneNumber() {
        String phoneNumber = ((TelephonyManager) this.activity.getSystemService("phone")).getLine1Number();
        if (phoneNumber != null && phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        }
        return phoneNumber;
    }

    private String getSubscriberId() {
        return ((TelephonyManager) this.activity.getSystemService("phone")).getSubscriberId();
    }

    /**
     * The only code in this class that clears requestBusy.
     */
    final void onSendCodeFinished() {
        this.requestBusy = false;
    }

    /**
     * First step of every registration. It checks the account by type (1 name, 2 phone, 3 email)
     * and the password, then asks the server whether the account can be registered;
     * SendCodeCallback receives the type and the account. Ignored while requestBusy is set.
     */
    private void checkAccount(String account, String password, int accountType) {
        new StringBuilder("account = ").append(account).append(" ,password = ").append(password).append(" ,accountType = ").append(accountType);
        if (!this.requestBusy) {
            if (!Util.hasConnectedNetwork(this.activity)) {
                this.showError(this.activity.getString(R.string.dcn_no_network));
                return;
            }
            String tip;
            boolean valid = true;
            // Name rules, where the first failure wins: not empty, at least 2 characters, an ASCII
            // letter first, then 2 to 10 letters, digits or underscores in all. "ab_12" passes,
            // "1ab" fails the first-letter rule, and an 11-letter name fails only the last rule.
            if (accountType == 1) {
                if (TextUtils.isEmpty(account)) {
                    tip = this.activity.getString(R.string.dcn_register_no_user_name);
                    this.showError(tip);
                    valid = false;
                } else if (account.length() < 2) {
                    tip = this.activity.getString(R.string.dcn_name_too_short_warning);
                    this.showError(tip);
                    valid = false;
                } else if (!account.substring(0, 1).matches("[a-zA-Z]")) {
                    tip = this.activity.getString(R.string.dcn_name_start_with_char_warning);
                    this.showError(tip);
                    valid = false;
                } else if (!account.matches("^[A-Za-z0-9_]{2,10}$")) {
                    tip = this.activity.getString(R.string.dcn_name_char_num_warning);
                    this.showError(tip);
                    valid = false;
                }
                if (!valid) {
                    return;
                }
            } else if (accountType == 2) {
                if (!this.validatePhone(account)) {
                    return;
                }
            } else if (accountType == 3) {
                if (TextUtils.isEmpty(account)) {
                    this.showError(this.activity.getString(R.string.dcn_no_email_address_warning));
                    valid = false;
                } else if (!Util.isEmail(account)) {
                    this.showError(this.activity.getString(R.string.dcn_wrong_email_address_warning));
                    valid = false;
                }
                if (!valid) {
                    return;
                }
            }
            // Password rules shared with name registration: 6 to 16 characters, ASCII letters and
            // digits only. "abc123" passes, and "abc_123" fails the character rule.
            valid = false;
            if (TextUtils.isEmpty(password)) {
                this.showError(this.activity.getString(R.string.dcn_no_password_warning));
            } else if (password.length() < 6 || password.length() > 16) {
                this.showError(this.activity.getString(R.string.dcn_password_length_warning));
            } else if (!password.matches("[A-Za-z0-9]+")) {
                this.showError(this.activity.getString(R.string.dcn_password_wrong_char_warning));
            } else {
                valid = true;
            }
            if (valid) {
                this.requestBusy = true;
                this.showLoadingDialog(this.activity.getString(R.string.dcn_register_check_account));
                Uri uri = ApiUrls.buildCheckRegAccountUrl(account, String.valueOf(accountType));
                new com.dorrevik.session.HttpTask(uri, false, new SendCodeCallback(this,
                        accountType, account)).execute();
            }
        }
    }

    /**
     * Sends an SMS code to the number on the current page. When the login-by-phone page is current
     * it uses that box with type 2; otherwise it uses the register box with type 1. The number
     * must pass Util.isPhone and be at most 11 characters. This sets requestBusy but does not
     * check it first.
     */
    final void sendPhoneCode() {
        if (!Util.hasConnectedNetwork(this.activity)) {
            this.showError(this.activity.getString(R.string.dcn_no_network));
        } else {
            String phone = null;
            int type;
            if (this.currentPage == this.loginByPhoneLayout) {
                phone = this.phoneEdit.getText().toString();
                type = 2;
            } else {
                phone = this.registerPhoneEdit.getText().toString();
                type = 1;
            }
            if (TextUtils.isEmpty(phone)) {
                this.showError(this.activity.getString(R.string.dcn_no_phone_num_warning));
            } else if (!Util.isPhone(phone) || phone.length() > 11) {
                this.showError(this.activity.getString(R.string.dcn_wrong_phone_num_warning));
            } else {
                this.requestBusy = true;
                this.showLoadingDialog(this.activity.getString(R.string.dcn_sending_code_progress));
                Uri uri = ApiUrls.buildSendSmsUrl(phone, type);
                new com.dorrevik.session.HttpTask(uri, false, new SendCodeSuccessCallback(this)).execute();
            }
        }
    }

    /**
     * Requests an email code for the given address, sending registerPassword as parameters, so the
     * first stage of the email button must already have stored it. The address itself is not
     * checked here.
     */
    final void sendEmailCode(String email) {
        if (Util.checkNet(this.activity)) {
            this.requestBusy = true;
            this.showLoadingDialog(this.activity.getString(R.string.dcn_sending_email_progress));
            Uri uri = ApiUrls.buildSendEmailUrl(email);
            com.dorrevik.session.HttpTask task = new com.dorrevik.session.HttpTask(uri, true, new SendEmailCallback(this));
            task.setParams(ApiUrls.buildPasswordParams(this.registerPassword));
            task.execute();
        }
    }

    /**
     * Final registration step for phone (2) and email (3). Only the phone path reads the SMS code
     * box, so email sends an empty code. Skipped while requestBusy is set or when offline. The
     * password goes both into the URL builder and into the request parameters.
     */
    private void verifyPhoneRegister(int accountType, String phoneNum, String email, String password) {
        if (!this.requestBusy && Util.checkNet(this.activity)) {
            new StringBuilder("phoneNum = ").append(phoneNum).append(" email = ").append(email).append(" password = ").append(password);
            String verCode = "";
            if (2 == accountType) {
                verCode = this.phoneVerCodeEdit.getText().toString();
            }
            this.requestBusy = true;
            this.showLoadingDialog("正在校验...");
            Uri uri = ApiUrls.buildVerifyRegisterUrl(phoneNum, email, verCode, password);
            com.dorrevik.session.HttpTask task = new com.dorrevik.session.HttpTask(uri, true, new RegisterCallback(this));
            task.setParams(ApiUrls.buildPasswordParams(password));
            task.execute();
        }
    }

    /**
     * Sends the QQ OAuth data plus the device phone number to the qq oauth callback endpoint, and
     * PhoneLoginCallback handles the reply. thirdPartyBusy blocks repeat calls until
     * onRequestFinished runs.
     */
    static void loginByQq(LoginController inst, String code, String openId, String accessToken, String nickName, String gender) {
        if (!inst.thirdPartyBusy && Util.checkNet(inst.activity)) {
            inst.thirdPartyBusy = true;
            String phone = inst.getPhoneNumber();
            inst.showLoadingDialog(inst.activity.getString(R.string.dcn_loading_progress));
            Uri uri = ApiUrls.buildOauthCallbackUrl("qq");
            com.dorrevik.session.HttpTask mLoginRequest = new com.dorrevik.session.HttpTask(uri, false, new PhoneLoginCallback(inst));
            mLoginRequest.setParams(ApiUrls.buildOauthLoginParams(code, openId, accessToken, nickName, gender, phone));
            mLoginRequest.execute();
        }
    }

    /**
     * Instance form of loginByQq, with the same steps.
     */
    private void loginWithQq(String code, String openId, String accessToken, String nickName, String gender) {
        if (!this.thirdPartyBusy && Util.checkNet(this.activity)) {
            this.thirdPartyBusy = true;
            String phone = this.getPhoneNumber();
            this.showLoadingDialog(this.activity.getString(R.string.dcn_loading_progress));
            Uri uri = ApiUrls.buildOauthCallbackUrl("qq");
            com.dorrevik.session.HttpTask mLoginRequest = new com.dorrevik.session.HttpTask(uri, false, new PhoneLoginCallback(this));
            mLoginRequest.setParams(ApiUrls.buildOauthLoginParams(code, openId, accessToken, nickName, gender, phone));
            mLoginRequest.execute();
        }
    }

    /**
     * Same as loginByQq but for the sina endpoint, with AccountLoginCallback handling the reply.
     */
    static void loginBySina(LoginController inst, String code, String openId, String accessToken, String nickName, String gender) {
        if (!inst.thirdPartyBusy && Util.checkNet(inst.activity)) {
            inst.thirdPartyBusy = true;
            String phone = inst.getPhoneNumber();
            inst.showLoadingDialog(inst.activity.getString(R.string.dcn_loading_progress));
            Uri uri = ApiUrls.buildOauthCallbackUrl("sina");
            com.dorrevik.session.HttpTask mLoginRequest = new com.dorrevik.session.HttpTask(uri, false, new AccountLoginCallback(inst));
            mLoginRequest.setParams(ApiUrls.buildOauthLoginParams(code, openId, accessToken, nickName, gender, phone));
            mLoginRequest.execute();
        }
    }

    /**
     * Instance form of loginBySina, with the same steps.
     */
    private void loginWithSina(String code, String openId, String accessToken, String nickName, String gender) {
        if (!this.thirdPartyBusy && Util.checkNet(this.activity)) {
            this.thirdPartyBusy = true;
            String phone = this.getPhoneNumber();
            this.showLoadingDialog(this.activity.getString(R.string.dcn_loading_progress));
            Uri uri = ApiUrls.buildOauthCallbackUrl("sina");
            com.dorrevik.session.HttpTask mLoginRequest = new com.dorrevik.session.HttpTask(uri, false, new AccountLoginCallback(this));
            mLoginRequest.setParams(ApiUrls.buildOauthLoginParams(code, openId, accessToken, nickName, gender, phone));
            mLoginRequest.execute();
        }
    }

    /**
     * Registers directly by user name, reading the register fields itself and applying the same
     * name and password rules as checkAccount, except that an empty name shows the login warning.
     * Also refused while progressDisabled is set. The task is kept in registerRequest, and
     * RegisterRetryCallback handles the reply.
     */
    static void registerByUsername(LoginController inst) {
        if (!LoginController.progressDisabled && !inst.thirdPartyBusy && Util.checkNet(inst.activity)) {
            String nickName = inst.registerNameEdit.getText().toString();
            String pwd = inst.registerNamePasswordEdit.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                inst.showError(inst.activity.getString(R.string.dcn_no_name_warning));
            } else if (nickName.length() < 2) {
                inst.showError(inst.activity.getString(R.string.dcn_name_too_short_warning));
            } else if (!nickName.substring(0, 1).matches("[a-zA-Z]")) {
                inst.showError(inst.activity.getString(R.string.dcn_name_start_with_char_warning));
            } else if (!nickName.matches("^[A-Za-z0-9_]{2,10}$")) {
                inst.showError(inst.activity.getString(R.string.dcn_name_char_num_warning));
            } else if (TextUtils.isEmpty(pwd)) {
                inst.showError(inst.activity.getString(R.string.dcn_no_password_warning));
            } else if (pwd.length() < 6 || pwd.length() > 16) {
                inst.showError(inst.activity.getString(R.string.dcn_password_length_warning));
            } else if (!pwd.matches("[A-Za-z0-9]+")) {
                inst.showError(inst.activity.getString(R.string.dcn_password_wrong_char_warning));
            } else {
                inst.thirdPartyBusy = true;
                inst.showLoadingDialog(inst.activity.getString(R.string.dcn_registering_progress));
                Uri uri = ApiUrls.buildRegByUsernameUrl("", nickName, pwd);
                inst.registerRequest = new com.dorrevik.session.HttpTask(uri, false, new RegisterRetryCallback(inst));
                inst.registerRequest.execute();
            }
        }
    }

    /**
     * Instance form of registerByUsername, with the same checks and request.
     */
    void registerByName() {
        if (!LoginController.progressDisabled && !this.thirdPartyBusy && Util.checkNet(this.activity)) {
            String nickName = this.registerNameEdit.getText().toString();
            String pwd = this.registerNamePasswordEdit.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                this.showError(this.activity.getString(R.string.dcn_no_name_warning));
            } else if (nickName.length() < 2) {
                this.showError(this.activity.getString(R.string.dcn_name_too_short_warning));
            } else if (!nickName.substring(0, 1).matches("[a-zA-Z]")) {
                this.showError(this.activity.getString(R.string.dcn_name_start_with_char_warning));
            } else if (!nickName.matches("^[A-Za-z0-9_]{2,10}$")) {
                this.showError(this.activity.getString(R.string.dcn_name_char_num_warning));
            } else if (TextUtils.isEmpty(pwd)) {
                this.showError(this.activity.getString(R.string.dcn_no_password_warning));
            } else if (pwd.length() < 6 || pwd.length() > 16) {
                this.showError(this.activity.getString(R.string.dcn_password_length_warning));
            } else if (!pwd.matches("[A-Za-z0-9]+")) {
                this.showError(this.activity.getString(R.string.dcn_password_wrong_char_warning));
            } else {
                this.thirdPartyBusy = true;
                this.showLoadingDialog(this.activity.getString(R.string.dcn_registering_progress));
                Uri uri = ApiUrls.buildRegByUsernameUrl("", nickName, pwd);
                this.registerRequest = new com.dorrevik.session.HttpTask(uri, false, new RegisterRetryCallback(this));
                this.registerRequest.execute();
            }
        }
    }

    /**
     * Logs in with a phone number and a 6-character SMS code. Unlike login, it shows no progress
     * dialog and sets no busy flag, but it does use up verifyToken.
     */
    public final void loginByPhone(String phone, String code) {
        if (!Util.hasConnectedNetwork(this.activity)) {
            this.showError(this.activity.getString(R.string.dcn_no_network));
        } else if (this.validatePhone(phone) && this.validateCode(code)) {
            Uri uri = ApiUrls.buildLoginPhoneUrl(phone, code, this.verifyToken);
            new StringBuilder("loginByPhoneNumAndCode uri = ").append(uri);
            new com.dorrevik.session.HttpTask(uri, false, new LoginResultCallback(this, phone, code)).execute();
            this.verifyToken = "";
        }
    }

    /**
     * Needs weiboLoginUrl, which loadLoginIcons sets only from an enabled type 4 method; without
     * it a click does nothing. The web helper is given this controller's handler, and
     * LoginDismissListener runs when the dialog closes.
     */
    private void showWeiboLogin() {
        if (Util.checkNet(this.activity) && !TextUtils.isEmpty(this.weiboLoginUrl)) {
            BaseDialog dialog = new BaseDialog(this.activity, R.style.dcn_full_screen_dialog);
            dialog.setContentView(new WeiboLoginHelper(this.activity, dialog, this.weiboLoginUrl, this.handler).getView());
            dialog.setCancelable(true);
            dialog.show();
            dialog.setOnDismissListener(new LoginDismissListener(this));
        }
    }

    /**
     * Turns a callback URL into a Bundle. The custom scheme text is replaced with http so that
     * java.net.URL accepts it; replace changes every occurrence in the string, not just the
     * scheme. Query and fragment parameters are then merged, with fragment values winning on equal
     * keys: "?a=1&b=2#b=3" yields a=1 and b=3. A malformed URL gives an empty Bundle.
     */
    static Bundle parseCallbackUrl(String url) {
        Bundle mParams;
        String callbackUrl = url.replace("weiboconnect", "http");
        try {
            URL parsedUrl = new URL(callbackUrl);
            mParams = parseUrlParams(parsedUrl.getQuery());
            mParams.putAll(parseUrlParams(parsedUrl.getRef()));
        } catch (MalformedURLException e) {
            mParams = new Bundle();
        }
        return mParams;
    }

    /**
     * Splits on & and then on =, URL-decoding key and value. A pair without = maps to an empty
     * string, and since split cuts at every =, "k=a=b" keeps only a. Null input gives an empty
     * Bundle, and an empty string gives a single empty key with an empty value.
     */
    private static Bundle parseUrlParams(String queryString) {
        Bundle mParams = new Bundle();
        if (queryString != null) {
            String[] array = queryString.split("&");
            for (String parameter : array) {
                String[] v = parameter.split("=");
                mParams.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
            }
        }
        return mParams;
    }

    /**
     * Without a valid session on the static qqAuth, it starts the Tencent login with scope all and
     * reports to qqListener. With a valid session, it logs qqAuth out and then calls
     * fetchQqUserInfoData.
     */
    void fetchQqUserInfo() {
        if (Util.checkNet(this.activity)) {
            if (!qqAuth.isSessionValid()) {
                this.tencent.login(this.activity, "all", this.qqListener);
            } else {
                qqAuth.logout(this.activity);
                this.fetchQqUserInfoData();
            }
        }
    }

    public final IUiListener getQqListener() {
        return this.qqListener;
    }

    /**
     * Requests the QQ user profile with the current qqAuth token, only when the session is valid.
     * The reply goes to qqListener.
     */
    final void fetchQqUserInfoData() {
        if (qqAuth != null && qqAuth.isSessionValid()) {
            this.qqUserInfo = new UserInfo(this.activity, qqAuth.getQQToken());
            this.qqUserInfo.getUserInfo(this.qqListener);
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset. On NoSuchAlgorithmException it
     * returns a one-byte array instead of a digest.
     */
    private static byte[] sha256(String value) {
        MessageDigest sha256;
        byte[] digest;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            sha256.reset();
            digest = sha256.digest(value.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = new byte[1];
        }
        return digest;
    }

    /**
     * Uses the same zero-padded, uppercase, 64-digit hex encoding that login builds inline.
     */
    private static String sha256Hex(String value) {
        byte[] digest = sha256(value);
        return String.format("%0" + (digest.length * 2) + "X", new Object[]{new BigInteger(1, digest)});
    }

    /**
     * Same remark request as in initViews: a fresh empty remarkMap and a RemarkCallback.
     */
    private void loadRemarks() {
        Uri remarkUri = ApiUrls.buildGetRemarkUrl(this.accounts);
        if (remarkUri != null) {
            new StringBuilder("getAllUserRemarks uri = ").append(remarkUri);
            this.remarkMap = new HashMap<>();
            new com.dorrevik.session.HttpTask(remarkUri, false, new RemarkCallback(this)).execute();
        }
    }

    /**
     * Same announcement request as the constructor, except that it leaves any loading dialog as it
     * is.
     */
    private void loadAnnouncements() {
        Uri annUri = ApiUrls.buildAnnouncementUrl(this.activity);
        new StringBuilder("list ann ").append(annUri);
        if (annUri == null) {
            this.rootView.setVisibility(View.VISIBLE);
            this.annView.setAnnouncements(null);
            return;
        }
        this.handler.sendEmptyMessageDelayed(100029, 10000);
        DatabaseUtil db = DatabaseUtil.getInstance(this.activity);
        this.announcementRequest = new com.dorrevik.session.HttpTask(annUri, false, new ListLoadCallback(this, db));
        this.announcementRequest.execute();
    }

    /**
     * Same name rules as checkAccount type 1. It shows the first failing message and returns
     * false, or returns true when all rules pass.
     */
    private boolean validateName(String name) {
        String tip = null;
        boolean ret = true;
        if (TextUtils.isEmpty(name)) {
            tip = this.activity.getString(R.string.dcn_register_no_user_name);
            ret = false;
        } else if (name.length() < 2) {
            tip = this.activity.getString(R.string.dcn_name_too_short_warning);
            ret = false;
        } else if (!name.substring(0, 1).matches("[a-zA-Z]")) {
            tip = this.activity.getString(R.string.dcn_name_start_with_char_warning);
            ret = false;
        } else if (!name.matches("^[A-Za-z0-9_]{2,10}$")) {
            tip = this.activity.getString(R.string.dcn_name_char_num_warning);
            ret = false;
        }
        if (!ret) {
            this.showError(tip);
        }
        return ret;
    }

    /**
     * Accepts a number that is not empty, passes Util.isPhone and has at most 11 characters;
     * otherwise it shows the matching warning and returns false.
     */
    private boolean validatePhone(String phone) {
        String tip = null;
        boolean ret = true;
        if (TextUtils.isEmpty(phone)) {
            tip = this.activity.getString(R.string.dcn_no_phone_num_warning);
            ret = false;
        } else if (!Util.isPhone(phone) || phone.length() > 11) {
            tip = this.activity.getString(R.string.dcn_wrong_phone_num_warning);
            ret = false;
        }
        if (!ret) {
            this.showError(tip);
        }
        return ret;
    }

    private boolean validateEmail(String email) {
        String tip = null;
        boolean ret = true;
        if (TextUtils.isEmpty(email)) {
            tip = this.activity.getString(R.string.dcn_no_email_address_warning);
            ret = false;
        } else if (!Util.isEmail(email)) {
            tip = this.activity.getString(R.string.dcn_wrong_email_address_warning);
            ret = false;
        }
        if (!ret) {
            this.showError(tip);
        }
        return ret;
    }

    /**
     * Same password rules as checkAccount: 6 to 16 ASCII letters or digits.
     */
    private boolean validatePassword(String password) {
        String tip = null;
        boolean ret = true;
        if (TextUtils.isEmpty(password)) {
            tip = this.activity.getString(R.string.dcn_no_password_warning);
            ret = false;
        } else if (password.length() < 6 || password.length() > 16) {
            tip = this.activity.getString(R.string.dcn_password_length_warning);
            ret = false;
        } else if (!password.matches("[A-Za-z0-9]+")) {
            tip = this.activity.getString(R.string.dcn_password_wrong_char_warning);
            ret = false;
        }
        if (!ret) {
            this.showError(tip);
        }
        return ret;
    }

    /**
     * Checks only that the code has exactly 6 characters, of any kind.
     */
    private boolean validateCode(String code) {
        String tip = null;
        boolean ret = true;
        if (TextUtils.isEmpty(code)) {
            tip = this.activity.getString(R.string.dcn_no_code_warning);
            ret = false;
        } else if (code.length() != 6) {
            tip = this.activity.getString(R.string.dcn_wrong_code_warning);
            ret = false;
        }
        if (!ret) {
            this.showError(tip);
        }
        return ret;
    }

    /**
     * Listener that copies openid and access_token from a QQ login reply into the controller and
     * then calls onDone. Errors and cancels are ignored. onComplete assumes the response is a
     * JSONObject and throws ClassCastException if it is not.
     */
    class QqLoginListener implements IUiListener {
        QqLoginListener() {
        }

        /**
         * The byte argument is ignored; this only runs the no-argument constructor.
         */
        QqLoginListener(byte ignored) {
            this();
        }

        @Override
        public void onComplete(Object response) {
            new StringBuilder("response = ").append(response.toString());
            JSONObject object = (JSONObject) response;
            if (object.has("openid")) {
                try {
                    LoginController.this.openId = object.getString("openid");
                    new StringBuilder("openid = ").append(LoginController.this.openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Each key is read separately, so a reply with only one of them updates that field and
            // leaves the other at its earlier value.
            if (object.has("access_token")) {
                try {
                    LoginController.this.accessToken = object.getString("access_token");
                    new StringBuilder("access_token = ").append(LoginController.this.accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.onDone();
        }

        // Hook for subclasses, run after openid and access_token are stored.
        protected void onDone() {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Non-cancelable dialog with a message and two buttons. Switch account calls logout so the
     * login page reappears. Exit closes this dialog and the login dialog, then runs
     * DelayedExitRunnable after 500 ms.
     */
    final class SwitchAccountDialog extends Dialog implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;
        private View contentView;
        private TextView contentText;
        private Button switchAccountButton;
        private Button exitButton;

        public SwitchAccountDialog(Context context, int theme, String content) {
            super(context, theme);
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.contentView = this.inflater.inflate(R.layout.dcn_close_test_dialog, null);
            this.setContentView(this.contentView);
            this.contentText = (TextView) this.contentView.findViewById(R.id.dcn_close_test_content);
            this.contentText.setText(content);
            this.switchAccountButton = (Button) this.contentView.findViewById(R.id.dcn_close_test_switch_account);
            this.switchAccountButton.setOnClickListener(this);
            this.exitButton = (Button) this.contentView.findViewById(R.id.dcn_close_test_exit);
            this.exitButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Dismisses through closeTestDialog, which both show methods set to this dialog before
            // showing it.
            if (v == this.switchAccountButton) {
                LoginController.this.logout();
                LoginController.this.closeTestDialog.dismiss();
            } else if (v == this.exitButton) {
                LoginController.this.closeTestDialog.dismiss();
                if (LoginController.this.dialog != null && LoginController.this.dialog.isShowing()) {
                    LoginController.this.dialog.dismiss();
                }
                new Handler().postDelayed(new DelayedExitRunnable(this), 500L);
            }
        }
    }
}
