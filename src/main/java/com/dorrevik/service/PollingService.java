/*
 * Fetches the logged-in user's message list on each start and saves the reply's accountData into
 * the local database, then passes the new unread count to Dorrevik.getInstance(). The request runs
 * through HttpTask, so both callbacks arrive on the main thread, and each ends the start that
 * launched it with stopSelf(startId). START_NOT_STICKY means the system does not restart the
 * service if it is killed.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.session.HttpTask;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.util.Util;

/**
 * 消息轮询: 登录后由 AlarmManager 每 dj_key_fqcy_msg 分钟启动一次, 取当前用户的消息 (api/list_msg)
 * 存入本地并更新未读数.
 */
public class PollingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        AccountInfo user = Util.getUserTO(this);
        // With no logged-in user, or when ApiUrls gives no Uri, there is nothing to fetch.
        Uri uri = user == null ? null : ApiUrls.buildMessageListUrl(this, user.mid, String.valueOf(user.token), 0);
        if (uri == null) {
            // stopSelf(startId) stops the service only if no later start has arrived, so an
            // overlapping start keeps it running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new HttpTask(uri, false, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // 消息在响应的 accountData.message 中, 替换本地的消息
                if (data instanceof AccountInfo) {
                    DatabaseUtil db = DatabaseUtil.getInstance(PollingService.this);
                    // Goes through saveAccountData, so every table listed there, not only message,
                    // is replaced by what the reply carries.
                    db.saveAccountData(((AccountInfo) data).accountData);
                    if (Dorrevik.getInstance() != null) {
                        // The count comes back as a string from getUnreadMsgCount and is parsed
                        // here; this is skipped when Dorrevik.getInstance() returns null.
                        Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.parseInt(db.getUnreadMsgCount()));
                    }
                }
                // Reached for any successful reply, including one that is not an AccountInfo, so
                // the service always stops after the call.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Throwable error) {
                stopSelf(startId);
            }
        }).execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
