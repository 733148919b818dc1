/*
 * Builds the dialog content where a user types a recharge amount, then validates that amount and
 * hands it to SdkActivity. The constructor reads the amount, product name, body and transaction
 * number from a Bundle, inflates the layout and wires up the title close, cancel, confirm and
 * keyboard Done actions. Confirm and Done both lead to submitRecharge. That method publishes the
 * callback through the static SdkActivity.paymentCallback, starts SdkActivity with the order
 * extras and then dismisses the parent dialog. Cancel and title close only dismiss the dialog.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.DialogTitleLayer;
import com.dorrevik.widget.base.BaseDialog;

public final class RechargeEntryView implements View.OnClickListener {
	private LayoutInflater inflater;
	private RelativeLayout rootView;
	private DialogTitleLayer titleBar;
	private Button cancelButton;
	private Button confirmButton;
	private EditText moneyInput;
	private Activity activity;
	private CallbackListener callbackListener;
	/**
	 * This field is package-visible so TitleCloseListener can dismiss the same dialog. It may be
	 * null, and every dismiss path checks for that.
	 */
	BaseDialog parentDialog;
	private float money;
	private String productName;
	private String body;
	private String transNo;

	public RechargeEntryView(Activity activity, BaseDialog parentDialog,
			CallbackListener callbackListener, Bundle bundle) {
		this.activity = activity;
		this.parentDialog = parentDialog;
		this.callbackListener = callbackListener;
		// This is the starting amount from the bundle. submitRecharge overwrites it with the typed
		// value before the value is sent on.
		this.money = bundle.getFloat("KEY_MONEY");
		this.productName = bundle.getString("KEY_PRDUCTNAME");
		this.body = bundle.getString("KEY_BODY");
		this.transNo = bundle.getString("KEY_TRANS_NO");
		inflater = LayoutInflater.from(this.activity);
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.dcn_recharge_user_enter, null);
		titleBar = (DialogTitleLayer) rootView
				.findViewById(R.id.dcn_recharge_user_enter_title_bar);
		titleBar.setTitleColor(this.activity.getResources().getColor(
				R.color.dcn_ucenter_navi_text_color_pressed));
		titleBar.setTitleText(R.string.dcn_recharge_user_enter_title);
		titleBar.setExitClickListener(new TitleCloseListener(this));
		titleBar.showExitButton();
		moneyInput = (EditText) rootView.findViewById(R.id.dcn_user_enter_value);
		moneyInput.setOnEditorActionListener(new ImeDoneListener(this));
		cancelButton = (Button) rootView.findViewById(R.id.dcn_cancel_button);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) rootView.findViewById(R.id.dcn_confirm_button);
		confirmButton.setOnClickListener(this);
	}

	public RelativeLayout getRootView() {
		return rootView;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.dcn_cancel_button) {
			if (parentDialog != null && parentDialog.isShowing()) {
				parentDialog.dismiss();
			}
		} else if (viewId == R.id.dcn_confirm_button) {
			submitRecharge();
		}
	}

	final void submitRecharge() {
		// This is set before any validation, so the static callback is replaced even when the
		// typed amount is rejected.
		SdkActivity.paymentCallback = callbackListener;
		String str = moneyInput.getText().toString();
		// Empty text or a lone "." skips the parse and shows the error toast in the else branch.
		if (str.length() != 0 && !".".equals(str)) {
			// keep at most two decimal places
			if (str.indexOf(".") != -1 && str.length() - str.indexOf(".") > 2) {
				// The text is truncated, not rounded. For example, in "12.345" the dot is at index
				// 2, so the substring ends at index 5 and gives "12.34".
				str = str.substring(0, 2 + (1 + str.indexOf(".")));
			}
			money = Float.valueOf(str).floatValue();
			// The accepted range is exclusive at both ends: the amount must be above 0 and below
			// 100000.
			if (money <= 0.0f || money >= 100000.0f) {
				showToast(activity
						.getString(R.string.dcn_recharge_user_enter_error_value));
				return;
			}

			Intent intent = new Intent();
			// The extras reuse the keys the constructor read from its Bundle, with the validated
			// typed amount in place of the incoming one.
			intent.putExtra("KEY_POSITION", 2);
			intent.putExtra("KEY_MONEY", money);
			intent.putExtra("KEY_PRDUCTNAME", productName);
			intent.putExtra("KEY_BODY", body);
			intent.putExtra("KEY_TRANS_NO", transNo);
			intent.setClass(activity, SdkActivity.class);
			activity.startActivity(intent);

			if (parentDialog != null && parentDialog.isShowing()) {
				parentDialog.dismiss();
			}

		} else {
			showToast(activity
					.getString(R.string.dcn_recharge_user_enter_error_value));
			return;
		}
	}

	private void showToast(String toastString) {
		// The centered long toast is shown only when Util.showTokenError returns false for this
		// message.
		if (!Util.showTokenError(activity, toastString)) {
			Toast toast = Toast.makeText(activity, toastString,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

}
