/*
 * Shows the advert dialog after the SDK's init has reported, then closes it with its close
 * control. The test checks that closing stores a next-trigger time one day ahead in shared
 * preferences, after which showing the advert again opens no new dialog.
 */
package com.dorrevik.widget.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.elravik.framework.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvertViewTest {

    @Test
    public void closingTheAdvertPutsTheNextOneOffByADay() throws Exception {
        GameHost host = GameHost.start();
        host.await(1);
        Util.showAdv(host.activity, 3);
        Dialog advert = ShadowDialog.getLatestDialog();
        assertEquals("新区开放", ((TextView) advert.findViewById(R.id.dcn_adv_tv_title)).getText().toString());
        advert.findViewById(R.id.dcn_adv_fl_close).performClick();
        assertFalse(advert.isShowing());
        // The stored time is taken at the click, before this expected value is computed, so a
        // 10000 ms tolerance absorbs the gap; 24 * 3600 * 1000L is 86,400,000 ms, one day.
        assertEquals(System.currentTimeMillis() + 24 * 3600 * 1000L,
                Util.getFromSharedPreferences("dj_key_exit_next_trigger_time", host.activity, 0L), 10000);
        Util.showAdv(host.activity, 3);
        // Getting the same dialog back means the second call showed nothing new.
        assertSame(advert, ShadowDialog.getLatestDialog());
    }
}
