/*
 * Opens the announcement popup on a bare Activity with one announcement and checks the title it
 * shows. It then taps through to the detail dialog and checks that its WebView loaded the
 * announcement's url. Finally the main looper is advanced to check that the popup closes by itself
 * and does not come back.
 */
package com.dorrevik.widget.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrevik.to.Announcement;
import com.dorrevik.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementPopupTest {

    @Test
    public void announcementIsShownOnceThenThePopupCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Announcement announcement = new Announcement();
        // The leading and trailing spaces let the test check that the popup shows the title
        // trimmed.
        announcement.title = " 新服开启 ";
        announcement.content = "<p>今日10点</p>";
        announcement.publishTime = "2026-01-01";
        announcement.url = "http://ngsdk.d.cn/ann/1";
        // as the login panel's announcement bar does when tapped
        AnnouncementPopup popup = new AnnouncementPopup(activity, Collections.singletonList(announcement));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertTrue(popup.isShowing());
        TextView title = (TextView) popup.getContentView().findViewById(R.id.dcn_announcement_tv);
        assertEquals("新服开启", title.getText().toString());

        // The info control opens a separate Dialog, so its WebView is found through ShadowDialog,
        // not through the popup's content view.
        popup.getContentView().findViewById(R.id.dcn_announcement_info_tx).performClick();
        WebView detail = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.dcn_webview);
        assertEquals(announcement.url, shadowOf(detail).getLastLoadedUrl());

        // Advancing the looper's clock by 3 s runs the delayed work that closes the popup; after a
        // second 3 s it is still closed, so it is not shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(popup.isShowing());
    }
}
