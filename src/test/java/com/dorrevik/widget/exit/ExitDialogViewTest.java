/*
 * Drives the exit dialog that the framework's exit() opens. The first pass closes the advert,
 * which stores a next-trigger time a day ahead, then continues. The second pass finds the advert
 * group hidden and checks that a menu item starts SdkActivity with a position extra and dismisses
 * the dialog. A third opening checks that the third item also passes a link on the test server.
 */
package com.dorrevik.widget.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.elravik.framework.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogViewTest {

    /**
     * Running the looper lets exit() post its dialog before ShadowDialog is asked for the latest
     * one.
     */
    private static Dialog openExit(GameHost host) {
        host.user.exit();
        GameHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void advertCloseDefersItADayAndMenuItemsOpenSdkActivity() throws Exception {
        GameHost host = GameHost.start();
        host.await(1);
        Dialog exit = openExit(host);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.dcn_exit_rl_adv_group).getVisibility());
        exit.findViewById(R.id.dcn_exit_fl_adv_close).performClick();
        assertEquals(System.currentTimeMillis() + 24 * 3600 * 1000L,
                Util.getFromSharedPreferences("dj_key_exit_next_trigger_time", host.activity, 0L), 10000);
        exit.findViewById(R.id.dcn_exit_btn_continue).performClick();

        exit = openExit(host);
        // GONE rather than INVISIBLE: once the advert is deferred, it takes no space in the next
        // exit dialog.
        assertEquals(View.GONE, exit.findViewById(R.id.dcn_exit_rl_adv_group).getVisibility());
        exit.findViewById(R.id.dcn_exit_fl_group_01).performClick();
        Intent messages = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(8, messages.getIntExtra("KEY_POSITION", 0));
        assertFalse(exit.isShowing());

        openExit(host).findViewById(R.id.dcn_exit_fl_group_03).performClick();
        Intent link = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(11, link.getIntExtra("KEY_POSITION", 0));
        // The link is built on the test server's base url, the value GameHost.start gave the
        // framework as its server url.
        assertEquals(GameHost.server.url() + "forum", link.getStringExtra("KEY_LINK"));
    }
}
