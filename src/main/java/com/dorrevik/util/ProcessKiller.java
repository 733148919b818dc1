/*
 * Finishes the given context when it is an Activity, then kills the current process in every case.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * 退出游戏: 关闭界面并结束进程.
 */
public final class ProcessKiller {

    private ProcessKiller() {
    }

    public static void kill(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Process.killProcess(Process.myPid());
    }
}
