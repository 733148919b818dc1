/*
 * Handles the back key on the message dialog. When a network connection is up, it sends the
 * collected unread ids to the server, marks the same ids read in the local database and zeroes the
 * new-message count. Offline, nothing is sent or marked.
 */
package com.dorrevik.ui.ucenter;

import android.net.Uri;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.session.ApiUrls;
import com.dorrevik.session.HttpTask;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BaseDialog;

final class MessageBackHandler implements BaseDialog.OnBackListener {
    final MessageListView outer;

    MessageBackHandler(MessageListView messageListView) {
        outer = messageListView;
    }

    @Override
    public final boolean onBack() {
        // back to game, mark all messages as read
        if (Util.hasConnectedNetwork(outer.context)) {
            Uri uri = ApiUrls.buildUpdateMsgStatusUrl(outer.context, outer.user.mid, String.valueOf(outer.user.token),
                    outer.unreadMessageIds);
            HttpTask task = new HttpTask(uri, false, null);
            task.execute();

            DatabaseUtil.getInstance(outer.context).markMessagesRead(outer.unreadMessageIds);
            Dorrevik.getInstance().setNewMsgNum(0, null);
        }
        // Returns false in every case, unlike PaymentBackHandler, whose handleBack result is
        // always true.
        return false;
    }
}
