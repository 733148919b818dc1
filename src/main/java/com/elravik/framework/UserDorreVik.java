/*
 * Exposes Dorrevik login, logout, exit and member center to the framework as an InterfaceUser.
 * Construction requests SDK initialisation through the DorreVikWrapper singleton and registers
 * this object as the user adapter. Each action posts its work to the main thread, checks or uses
 * the shared Dorrevik instance, and reports a numeric code through actionResult to
 * UserWrapper.onActionResult. Login state and the uid are read from the wrapper, so they match the
 * payment adapter's view.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.dorrevik.CallbackListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * User adapter. Login state and the uid live in the DorreVikWrapper singleton, so isLogined and
 * getUserID agree with the payment adapter.
 */
public class UserDorreVik implements InterfaceUser {

    protected static String LOG_TAG = "UserDorreVik";
    /**
     * Always this; UserWrapper.onActionResult receives it as the source of every result.
     */
    private InterfaceUser mAdapter = null;
    /**
     * Host passed to initSDK and to Dorrevik's logout, exit and member center calls.
     */
    private Activity mAct = null;

    /**
     * The context must be an Activity. Passing this registers it as the user adapter, which also
     * receives Dorrevik logout results.
     */
    public UserDorreVik(Context context) {
        mAct = (Activity) context;
        mAdapter = this;
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    /**
     * Requests init only when the SDK is not up yet; outcomes are reported as codes 0 and 1
     * through actionResult.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!DorreVikWrapper.getInstance().SDKInited()) {
                    ILoginCallback listener = new ILoginCallback() {
                        @Override
                        public void onSuccessed(int code, String msg) {
                            actionResult(0,
                                    "SDK init success");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            actionResult(1,
                                    "SDK init failed");
                        }
                    };
                    // False covers synchronous failures such as an empty DJAppId; success arrives
                    // later from Dorrevik's init listener.
                    if (!DorreVikWrapper.getInstance().initSDK(mAct, cpInfo,
                            mAdapter, listener)) {
                        actionResult(1,
                                "SDK init failed");
                    }
                }
            }
        });
    }

    @Override
    public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Login before init reports code 5, the same code used for a failed login.
                if (!DorreVikWrapper.getInstance().SDKInited()) {
                    actionResult(5,
                            "SDK init failed");
                } else {
                    DorreVikWrapper.getInstance().userLogin(mAct,
                            new ILoginCallback() {
                                @Override
                                public void onSuccessed(int code, String msg) {
                                    // On success msg is the server's ext text, passed on unchanged
                                    // with code 2.
                                    actionResult(2,
                                            msg);
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    // For example a cancelled dialog arrives as code 6 and goes
                                    // out as code 5 with "errorCode: 6:" and Dorrevik's message.
                                    actionResult(5,
                                            "errorCode: " + code + ":" + msg);
                                }
                            });
                }
            }
        });
    }

    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without init, code 8 is reported, the same code the logout listener uses for a
                // Dorrevik logout error.
                if (!DorreVikWrapper.getInstance().SDKInited()) {
                    actionResult(8,
                            "SDK init failed");
                } else {
                    // The flag is cleared before Dorrevik's logout. The outcome arrives later
                    // through the LogoutListener set in initSDK. getUserID still returns the
                    // previous uid.
                    DorreVikWrapper.getInstance().setLogin(false);
                    DorreVikWrapper.getInstance().getDorreVikInstance().logout(mAct);
                }
            }
        });
    }

    /**
     * Has no init check and needs the Dorrevik instance from initSDK; other dialog statuses report
     * nothing.
     */
    public void exit() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DorreVikWrapper.getInstance().getDorreVikInstance()
                        .openExitDialog(mAct,
                                new CallbackListener<String>() {
                                    @Override
                                    public void callback(int status,
                                                         String data) {
                                        // 2000: user confirmed exit
                                        if (2000 == status) {
                                            actionResult(12,
                                                    "exit");
                                        }
                                    }
                                });
            }
        });
    }

    @Override
    public boolean isLogined() {
        return DorreVikWrapper.getInstance().isLogined();
    }

    @Override
    public String getUserID() {
        return DorreVikWrapper.getInstance().getUserId();
    }

    @Override
    public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    @Override
    public String getPluginVersion() {
        return DorreVikWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return DorreVikWrapper.getInstance().getSDKVersion();
    }

    /**
     * Code 9 is reported only when logged in, but the member center opens either way; an
     * exception, such as one from a missing Dorrevik instance, is reported as code 10.
     */
    public void enterPlatform() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (DorreVikWrapper.getInstance().isLogined()) {
                        actionResult(9,
                                "enter platform");

                    }
                    DorreVikWrapper.getInstance().getDorreVikInstance()
                            .openMemberCenterDialog(mAct);
                } catch (Exception e) {
                    LogE("enterPlatform", e);
                    actionResult(10,
                            "error");
                }
            }
        });

    }

    /**
     * Matches only by name among public methods, inherited ones included, so "logout" and
     * "toString" both give true and parameter lists are ignored.
     */
    @Override
    public boolean isSupportFunction(String functionName) {
        LogD("isSupportFunction(" + functionName + ") invoked!");
        Method[] methods = UserDorreVik.class.getMethods();
        boolean ret = false;
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(functionName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public String getPluginId() {
        return DorreVikWrapper.getInstance().getPluginId();
    }

    /**
     * Public so that the logout listener in DorreVikWrapper can report through this adapter.
     */
    public void actionResult(int ret, String msg) {

        LogD("actionResult( " + ret + ", " + msg + ") invoked!");
        // All user outcomes, including init and logout results, leave through this call.
        UserWrapper.onActionResult(mAdapter, ret, msg);
    }

    /**
     * Picks the PluginHelper overload by whether e is null.
     */
    protected void LogE(String msg, Exception e) {
        if (null == e)
            PluginHelper.LogE(LOG_TAG, msg);
        else
            PluginHelper.LogE(LOG_TAG, msg, e);
    }

    /**
     * Logging failures are reported through LogE instead of reaching the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
}
