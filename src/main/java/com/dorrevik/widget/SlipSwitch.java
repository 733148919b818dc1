/*
 * ImageView used as a two-state switch: each click flips the state, swaps the on or off drawable,
 * then reports the new state to the listener.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dorrevik.util.R;

/**
 * 开关: 点击切换开和关, 并通知 OnSwitchListener.
 */
public class SlipSwitch extends ImageView implements View.OnClickListener {
    /**
     * Starts off, matching the off image set in the constructor; only onClick changes it.
     */
    private boolean checked = false;
    private OnSwitchListener listener;

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.dcn_slipswitch_off);
        setOnClickListener(this);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        setImageResource(checked ? R.drawable.dcn_slipswitch_on : R.drawable.dcn_slipswitch_off);
        // With no listener the state and image still change.
        if (listener != null) {
            listener.onSwitchChanged(this, checked);
        }
    }

    public interface OnSwitchListener {
        void onSwitchChanged(SlipSwitch slipSwitch, boolean checked);
    }
}
