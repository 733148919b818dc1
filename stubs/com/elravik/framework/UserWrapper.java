/* Stand-in for the plug-in framework (the host program that loads the adapter): the user plug-in's server call and results. */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper {
    /** What the host hears of the user plug-in's results. */
    public interface ActionResultListener {
        void onActionResult(int code, String msg);
    }

    private static ActionResultListener sListener = null;

    public static void setActionResultListener(ActionResultListener listener) {
        sListener = listener;
    }

    /** Checks the SDK's token with the framework server. */
    public static void getAccessToken(Context ctx, Hashtable<String, String> params, SdkHttpListener listener) {
        PluginHelper.post("framework/access_token", params, listener);
    }

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        if (sListener != null) {
            sListener.onActionResult(code, msg);
        }
    }
}
