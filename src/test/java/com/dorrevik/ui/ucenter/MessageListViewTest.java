/*
 * Polls two server messages into the local database through PollingService, opens SdkActivity's
 * message list, and checks that one tap marks one message read and that leaving the page marks all
 * of them read, both locally and on the server.
 */
package com.dorrevik.ui.ucenter;

import static com.dorrevik.ui.ucenter.UcenterWebPageTest.view;
import static com.elravik.framework.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.service.PollingService;
import com.dorrevik.to.MessageTO;
import com.dorrevik.util.R;
import com.elravik.framework.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AccountApi;
import server.PayApi;

@RunWith(RobolectricTestRunner.class)
public class MessageListViewTest {

    @Test
    public void listShowsPolledMessagesAndBackMarksThemRead() throws Exception {
        GameHost host = GameHost.start();
        host.await(1);
        AccountApi.Account account = AccountApi.addAccount("reader" + System.nanoTime(), "secret1");
        PayApi.Message first = PayApi.addMessage(account.mid, "维护通知", "<b>今晚</b>维护");
        PayApi.Message second = PayApi.addMessage(account.mid, "活动", "双倍经验");
        host.login(account.userName, "secret1");
        // the polling alarm set at login fetches them
        AlarmManager alarms = (AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE);
        // Reads the intent inside the next scheduled alarm's PendingIntent and runs PollingService
        // with it at once rather than waiting for the alarm.
        Intent polling = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
        DatabaseUtil db = DatabaseUtil.getInstance(host.activity);
        until(() -> db.getMessages().size() == 2);

        // KEY_POSITION 8 opens the message list page.
        Robolectric.buildActivity(SdkActivity.class, new Intent(host.activity, SdkActivity.class)
                .putExtra("KEY_POSITION", 8)).setup();
        ListView list = (ListView) view(android.R.id.list);
        assertEquals("维护通知", ((MessageTO) list.getAdapter().getItem(0)).title);
        assertEquals("未读2条，已读0条", ((TextView) view(R.id.dcn_msg_cnt_desc)).getText().toString());
        // Tapping the second row moves the counts from 2 unread, 0 read to 1 unread, 1 read.
        list.performItemClick(null, 1, 1);
        assertEquals("未读1条，已读1条", ((TextView) view(R.id.dcn_msg_cnt_desc)).getText().toString());

        view(R.id.dcn_actionbar_btn_back_game).performClick();
        // Back to game leaves the unread count at "0", a string, turns the server's flags read,
        // and closes the list dialog.
        assertEquals("0", db.getUnreadMsgCount());
        until(() -> first.read && second.read);
        GameHost.idle();
        assertNull(view(android.R.id.list));
    }
}
