/*
 * Drives a card payment from PayStartActivity's launch to its outcome dialog under Robolectric.
 * AsyncTask work is diverted into a list, so the test decides when background steps and their
 * main-thread results run. The amount screen is checked after the server step. A mock IsoDep tag
 * with queued card replies is then delivered by new intent, and the test presses the outcome
 * dialog's button and checks the result code.
 */
package com.brivofen.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.nfc.reader.ApduSenderTest;
import com.brivofen.nfcstd.BrivoFen;
import com.elravik.framework.GameHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PayStartActivityTest {
    /**
     * Filled by the AsyncTask executor override; the tasks run only when runWork is called.
     */
    private final List<Runnable> work = new ArrayList<Runnable>();

    /** Runs the background steps queued so far, then what they post to the main thread. */
    private void runWork() {
        // Loops until the list is empty because a task run here can queue another.
        while (!work.isEmpty()) {
            work.remove(0).run();
        }
        // Idling the main looper then delivers what the tasks posted, such as their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the views depth-first. Buttons are TextViews too, so they land in views and can be
     * clicked by label.
     */
    private static void collect(View view, StringBuilder text, List<TextView> views) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
            views.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, views);
            }
        }
    }

    @Test
    public void aCardPaymentRunsToItsOutcome() throws Exception {
        // Both the hardware and the feature flag are set so the activity finds an NFC adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        GameHost.start();
        // The amount is in cents, so 1234 is shown as 12.34.
        Intent start = new Intent().putExtra(BrivoFen.EXTRA_PAY_JSON, "{\"orderNo\":\"S1\",\"amount\":1234}");
        ActivityController<PayStartActivity> controller = Robolectric.buildActivity(PayStartActivity.class, start).setup();
        PayStartActivity activity = controller.get();
        // setup has enabled NFC dispatch for this very activity.
        assertEquals(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());
        runWork(); // token and order from the NFC server
        StringBuilder screen = new StringBuilder();
        collect(activity.findViewById(android.R.id.content), screen, new ArrayList<TextView>());
        assertTrue(screen.toString(), screen.toString().contains("支付金额：￥12.34"));

        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ApduSenderTest.isoDepTag()));
        // Queued after newIntent because the helper reads the isoDep that handling the tag
        // connected.
        Queue<byte[]> card = ApduSenderTest.cardAnswers(
                "6F0A8408A000000333010101" + "9000",   // SELECT: FCI
                "80067C0008010100" + "9000",           // GET PROCESSING OPTIONS: AIP, AFL SFI 1 record 1
                "700A57086222021234567890" + "9000");  // READ RECORD
        runWork();
        // All three replies were used, so three commands were sent to the card.
        assertTrue(card.isEmpty());
        // The card data sit under the blank tags (jobs.md C), so the read ends in the error outcome
        // before the PIN.
        Dialog outcome = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        List<TextView> views = new ArrayList<TextView>();
        collect(outcome.getWindow().getDecorView(), text, views);
        assertTrue(text.toString(), text.toString().contains("读卡失败"));
        for (TextView view : views) {
            // Clicks the confirm button by its label.
            if ("确定".contentEquals(view.getText())) {
                view.performClick();
            }
        }
        assertTrue(activity.isFinishing());
        // Dismissing the error outcome finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
