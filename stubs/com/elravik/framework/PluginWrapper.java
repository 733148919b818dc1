/* Stand-in for the plug-in framework (the host program that loads the adapter): main-thread posting and the lifecycle callback. */
package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    private static IActivityCallback sActivityCallback = null;

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallback = callback;
    }

    /** The kept callback: the host's Activity forwards its lifecycle to it (null until an adapter sets it). */
    public static IActivityCallback getActivityCallback() {
        return sActivityCallback;
    }
}
