/*
 * Dialog with a single restart button that, when pressed, sends a broadcast with action
 * com.dorrevik.ACTION_RESTART_GAME. Each new instance becomes the static current dialog, which
 * getCurrentDialog returns until the button is pressed.
 */
package com.dorrevik.ui.ucenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.R;

/**
 * 用于token无效时要弹出的提示框的类
 * 
 * 
 */
public final class TokenErrorDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View contentView;

    private LayoutInflater inflater;

    private Button restartButton;

    /** 当前窗口 */
    private static Dialog current = null;

    public TokenErrorDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dcn_token_error_dialog, null);
        setContentView(contentView);
        restartButton = (Button) contentView.findViewById(R.id.dcn_restart_button);
        restartButton.setOnClickListener(this);
        // Each construction replaces the static current dialog, which is cleared only by a restart
        // click and not when the dialog is dismissed.
        TokenErrorDialog.current = this;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The click does not dismiss the dialog; it only sends the broadcast and clears the
        // current reference.
        if (v.getId() == R.id.dcn_restart_button) {
            Intent broadCast = new Intent();
            broadCast.setAction("com.dorrevik.ACTION_RESTART_GAME");
            context.sendBroadcast(broadCast);
            current = null;
        }
    }

    /**
     * @return the current
     */
    public static Dialog getCurrentDialog() {
        return TokenErrorDialog.current;
    }

}
