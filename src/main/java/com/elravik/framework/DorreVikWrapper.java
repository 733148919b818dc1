/*
 * Connects the framework's user and payment adapters to the Dorrevik SDK through one shared
 * singleton. initSDK reads the developer parameters, creates the Dorrevik instance, places its
 * floating icon, sends logout results to the user adapter and hooks activity lifecycle events. It
 * has to succeed before userLogin or any other Dorrevik call. userLogin opens Dorrevik's login
 * dialog and hands the token and umid to getAccessToken, which checks them with the framework
 * server and only then sets the logged-in flag and the uid. onDestroy releases the instance and
 * clears isInited, so a later initSDK starts over.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elravik.Util.SdkHttpListener;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;

import java.util.Hashtable;

import org.json.JSONObject;

public class DorreVikWrapper {
    private static final String LOG_TAG = "DorreVikWrapper";
    private static final String PLUGIN_VERSION = "2.1.5_4.0.3";
    private static final String PLUGIN_ID = "8";
    private static final String SDK_VERSION = "4.0.3";
    /**
     * Sent as the "channel" value in the token verification request.
     */
    private static final String CHANNEL = "dorrevik";

    /**
     * Created on the first getInstance call; both adapters reach the shared SDK and login state
     * only through it.
     */
    private static DorreVikWrapper mInstance = null;
    /**
     * True from the start of a successful initSDK until a failure in that call or onDestroy; the
     * adapters test it through SDKInited before acting.
     */
    private boolean isInited = false;
    /**
     * Null until the server accepts a login; it then holds common.uid, and no code here resets it.
     */
    private String sUid = null;
    /**
     * Set true by a server-accepted token or setLogin(true); cleared by failed or cancelled
     * logins, failed verification, logout success and setLogin(false).
     */
    private boolean mLogined = false;
    /**
     * Taken from the first initSDK call; userLogin and the resume hook cast it to Activity, so it
     * has to be one.
     */
    private Context mContext = null;
    private UserDorreVik mUserAdapter = null;
    private IAPOnlineDorreVik mIAPAdapter = null;
    /**
     * Null before initSDK creates it and after onDestroy; getDorreVikInstance returns this same
     * field.
     */
    public Dorrevik dorreVikInstance;

    public static DorreVikWrapper getInstance() {
        if (null == mInstance)
            mInstance = new DorreVikWrapper();
        return mInstance;
    }

    /**
     * Records the adapter before the isInited check, so an adapter created after the SDK is
     * already up is still registered. A UserDorreVik is stored as mUserAdapter and an
     * IAPOnlineDorreVik as mIAPAdapter.
     */
    public boolean initSDK(final Context ctx,
                           final Hashtable<String, String> cpInfo, Object adapter,
                           final ILoginCallback listener) {
        if (adapter instanceof InterfaceUser) {
            mUserAdapter = (UserDorreVik) adapter;
        } else if (adapter instanceof InterfaceIAP) {
            mIAPAdapter = (IAPOnlineDorreVik) adapter;
        }
        // A repeat call only records the adapter and returns true; it neither touches the SDK nor
        // calls the listener.
        if (isInited)
            return isInited;
        try {
            // Set before the setup so that both the empty-app-id return and the catch below have a
            // value to reset; a successful run leaves it true.
            isInited = true;
            mContext = ctx;
            String merchantId = cpInfo.get("DJMerchentId");
            String appId = cpInfo.get("DJAppId");
            String serverSeqNum = cpInfo.get("DJServerSeqNum");
            String appKey = cpInfo.get("DJAppKey");
            // Boolean.valueOf yields true only for the text "true" in any letter case, so a
            // missing DJIconFlag passes false.
            Boolean iconFlag = Boolean.valueOf(cpInfo.get("DJIconFlag"));
            String iconLocation = cpInfo.get("DJIconLocation");
            // Only the app id is checked here. The merchant id, sequence number and key go to
            // Dorrevik as they are, null included.
            if (appId == null || TextUtils.isEmpty(appId)) {
                LogD("Value of 'APP_ID' should not be empty");
                isInited = false;
                return isInited;
            }
            InitListener initListener = new InitListener() {
                @Override
                public void onInitComplete() {
                    // Reports success only while a Dorrevik instance is held. After onDestroy has
                    // cleared it, the listener is not called.
                    if (dorreVikInstance != null) {
                        LogD("onInitComplete");
                        listener.onSuccessed(0, "init success");
                    }
                }

            };
            // Exceptions from here on, including those from Dorrevik itself, reach the catch below
            // and make the call return false.
            dorreVikInstance = Dorrevik.getInstance(
                    ctx,
                    merchantId, appId,
                    serverSeqNum, appKey, initListener);
            dorreVikInstance.showDorrevikIconAfterLogined(iconFlag);

            // floating icon position codes of the Dorrevik SDK
            if ("LOCATION_LEFT_BOTTOM".equals(iconLocation)) {
                dorreVikInstance.setInitLocation(2);
            } else if ("LOCATION_LEFT_CENTER_VERTICAL".equals(iconLocation)) {
                dorreVikInstance.setInitLocation(1);
            } else if ("LOCATION_LEFT_TOP".equals(iconLocation)) {
                dorreVikInstance.setInitLocation(0);
            } else if ("LOCATION_RIGHT_BOTTOM".equals(iconLocation)) {
                dorreVikInstance.setInitLocation(5);
            } else if ("LOCATION_RIGHT_CENTER_VERTICAL".equals(iconLocation)) {
                dorreVikInstance.setInitLocation(4);
            } else {
                dorreVikInstance.setInitLocation(3);
            }

            // Logout outcomes from Dorrevik are routed to the user adapter, so a UserDorreVik must
            // have gone through initSDK for them to reach the framework.
            getDorreVikInstance().setLogoutListener(
                    new LogoutListener() {

                        @Override
                        public void onLogoutSuccess() {
                            // Only success clears the flag; an error leaves it as it was and
                            // reports code 8 with Dorrevik's message.
                            mLogined = false;
                            mUserAdapter.actionResult(7, "onLogoutSuccess");
                        }

                        @Override
                        public void onLogoutError(String msg) {
                            LogD("onLogoutError:"+msg);
                            mUserAdapter.actionResult(8, msg);

                        }

                    });
            // Registered only after the Dorrevik instance exists, since the lifecycle hooks forward
            // to it.
            setActivityCallback();
        } catch (Exception e) {
            // Setup failures are reported only through the false return; the listener is not
            // called.
            isInited = false;
            LogE("initSDK error", e);

        }
        return isInited;
    }

    public boolean SDKInited() {
        return isInited;
    }

    /**
     * True only when the application orientation is exactly "landscape"; null or any other text
     * gives false.
     */
    public boolean isLandscape(Context ctx) {
        String orientation = PluginHelper.getApplicationOrientation();
        return "landscape".equals(orientation);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    /**
     * Opens Dorrevik's login dialog on the main thread using the activity stored by initSDK, so
     * initSDK must have succeeded first. A failed or cancelled dialog reports code 5 or 6 straight
     * to listener; a successful one leaves the answer to getAccessToken.
     */
    public void userLogin(final Context ctx,
                          final ILoginCallback listener) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dorreVikInstance.openLoginDialog((Activity) mContext,
                        new CallbackListener<LoginInfo>() {
                            @Override
                            public void callback(int status, LoginInfo data) {
                                // 2000: success, 2001: failed, 2002: cancelled
                                if (2000 == status && data != null) {
                                    // The umid is only sent for verification. The sUid field is
                                    // set later, from the server's reply in getAccessToken.
                                    String umid = data.getUmid();
                                    String token = data.getToken();
                                    dorreVikInstance.resume((Activity) mContext);
                                    getAccessToken(token, umid, listener);
                                } else if (2001 == status && data != null) {
                                    LogD("login failed, Msg:" + data.getMsg());
                                    listener.onFailed(5, data.getMsg());
                                    mLogined = false;
                                } else if (2002 == status && data != null) {
                                    LogD("login cancel, Msg:" + data.getMsg());
                                    listener.onFailed(6, data.getMsg());
                                    mLogined = false;
                                }

                            }
                        });

            }
        });
    }


    public boolean isLogined() {
        return mLogined;
    }

    /**
     * UserDorreVik.logout uses this to clear the flag before Dorrevik reports the outcome.
     */
    public void setLogin(boolean isLogin) {
        mLogined = isLogin;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    public String getUserId() {
        return sUid;
    }

    /**
     * Sends the Dorrevik token and mid to the framework server. The user counts as logged in only
     * once the server answers status "ok".
     */
    public void getAccessToken(final String token, final String mid,
                               final ILoginCallback listener) {
        // mid and token must not be null, since Hashtable rejects null values with
        // NullPointerException.
        Hashtable<String, String> codeInfo = new Hashtable<String, String>();
        codeInfo.put("channel", CHANNEL);
        codeInfo.put("plugin_id", getPluginId());
        codeInfo.put("mid", mid);
        codeInfo.put("token", token);
        // The logged copy drops the token, so only channel, plugin id and mid reach the debug log.
        Hashtable<String, String> logInfo = new Hashtable<String, String>(codeInfo);
        logInfo.remove("token");
        LogD("getAccessTokenParams:" + logInfo.toString());
        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                try {
                    // For {"status":"ok","common":{"uid":"u1"},"ext":"x"} this sets the flag,
                    // stores "u1" and calls onSuccessed(2, "x"); any other status reports code 5.
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.optString("status");
                    if (status != null && status.equals("ok")) {
                        mLogined = true;
                        // getJSONObject throws when "common" is missing or not an object; the
                        // catch then clears the flag set just above and reports code 5.
                        JSONObject commonObj = jsonObj.getJSONObject("common");
                        // The user id reported by getUserId comes from the server's "common.uid",
                        // not from the Dorrevik umid.
                        sUid = commonObj.optString("uid");
                        // optString returns an empty string for a missing "ext", so the listener
                        // gets "" rather than null.
                        String ext = jsonObj.optString("ext");
                        if (null == ext)
                            ext = "";
                        listener.onSuccessed(2, ext);
                    } else {
                        mLogined = false;
                        String errorCode = jsonObj.optString("error_no");
                        String error = jsonObj.optString("error");
                        // No separator comes before "error=", so error_no 12 with error "bad"
                        // yields "error_no=12error=bad".
                        listener.onFailed(5, "error_no="
                                + errorCode + "error=" + error);
                    }
                } catch (Exception e) {
                    LogE("getAccessToken response error", e);
                    mLogined = false;
                    listener.onFailed(5,
                            "getAccessToken error");
                }
            }

            @Override
            public void onError() {
                // A transport failure is reported with the same code 5 as a rejected token.
                listener.onFailed(5, "onError");
                mLogined = false;
            }
        });

    }

    public Dorrevik getDorreVikInstance() {
        return dorreVikInstance;
    }

    /**
     * Registers lifecycle hooks with PluginWrapper: pause, resume and destroy are forwarded to
     * Dorrevik, and the other hooks do nothing.
     */
    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {

            }

            @Override
            public void onPause() {
                // Each hook checks for null because onDestroy may already have released the
                // instance.
                if (dorreVikInstance != null) {
                    LogD("dorreVikInstance pause");
                    dorreVikInstance.pause();
                }

            }

            @Override
            public void onResume() {
                if (dorreVikInstance != null) {
                    LogD("dorreVikInstance onResume");
                    dorreVikInstance.resume((Activity) mContext);
                }
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onDestroy() {
                // After this, getDorreVikInstance returns null and isInited is false, so the next
                // initSDK creates a new instance.
                if (dorreVikInstance != null) {
                    dorreVikInstance.destroy();
                    dorreVikInstance = null;
                    isInited = false;
                }
            }

            @Override
            public void onRestart() {
            }
        });
    }

    /**
     * Uses the PluginHelper overload with or without the throwable, depending on whether e is
     * null.
     */
    protected void LogE(String msg, Exception e) {
        if (null == e)
            PluginHelper.LogE(LOG_TAG, msg);
        else
            PluginHelper.LogE(LOG_TAG, msg, e);
    }

    /**
     * A failure inside PluginHelper.LogD is logged as an error instead of reaching the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

}
