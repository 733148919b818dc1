/*
 * Background thread that disables a TextView for 60 one-second ticks and appends the remaining
 * seconds to its original text on each tick. It then restores the text and re-enables the view,
 * posting every change to the UI thread.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.widget.TextView;

/**
 * 验证码重发倒计时: 60 秒内按钮不可点, 文字后显示剩余秒数, 结束后恢复.
 */
public final class CountdownThread extends Thread {
    private final Activity activity;
    private final TextView view;
    private final CharSequence text;

    public CountdownThread(Activity activity, TextView view) {
        this.activity = activity;
        this.view = view;
        // Captured once, so each tick appends to the original text rather than to the previous
        // tick's text.
        this.text = view.getText();
    }

    @Override
    public void run() {
        try {
            for (int left = 60; left > 0; left--) {
                final int seconds = left;
                activity.runOnUiThread(() -> {
                    view.setEnabled(false);
                    view.setText(text + activity.getString(R.string.dcn_init_retry_1, seconds));
                });
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // 中断时直接恢复
        }
        // Also reached after an interrupt, so an early stop still re-enables the view.
        activity.runOnUiThread(() -> {
            view.setText(text);
            view.setEnabled(true);
        });
    }
}
