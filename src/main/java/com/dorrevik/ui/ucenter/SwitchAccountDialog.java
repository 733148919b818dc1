/*
 * A dialog asking the user to confirm an account switch. The exit and cancel views both just
 * dismiss it. Restart notifies the optional callback with code 2003, clears the stored user
 * through Util.cleanUserTO, saves the KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT preference as true, and
 * broadcasts the com.dorrevik.ACTION_RESTART_GAME action.
 */
package com.dorrevik.ui.ucenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.CallbackListener;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public final class SwitchAccountDialog extends Dialog implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private View rootView;
	private Button cancelButton;
	private Button restartButton;
	private Context context;
	private Handler handler;
	private CallbackListener<String> callbackListener;

	public SwitchAccountDialog(Context context, int style,
			Handler handler, CallbackListener<String> callbackListener) {
		super(context, style);
		this.context = context;
		this.handler = handler;
		this.callbackListener = callbackListener;
		inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.dcn_switch_account, null);
		setContentView(rootView);
		rootView.findViewById(R.id.dcn_switch_account_exit).setOnClickListener(
				this);
		cancelButton = (Button) rootView.findViewById(R.id.dcn_cancel_button);
		cancelButton.setOnClickListener(this);
		restartButton = (Button) rootView.findViewById(R.id.dcn_restart_button);
		restartButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		if (viewId == R.id.dcn_switch_account_exit) {
			dismiss();
		} else if (viewId == R.id.dcn_cancel_button) {
			dismiss();
		} else if (viewId == R.id.dcn_restart_button) {
			// A null listener skips only this notification. The user data is still cleared, the
			// flag is still saved and the broadcast is still sent.
			if (callbackListener != null) {
				callbackListener.callback(2003, null);
			}
			Util.cleanUserTO(this.context);
			Util.sharedPreferencesSave(this.context, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
			Intent intent = new Intent();
			intent.setAction("com.dorrevik.ACTION_RESTART_GAME");
			context.sendBroadcast(intent);
		}
	}
}
