/*
 * A full-width dialog collects a six-digit bank card PIN through an on-screen keypad and reports
 * the result to a PasswordListener. onCreate builds the whole view tree in code: a keypad pinned
 * to the bottom, and above it a panel with the title, amount, six indicator buttons, Cancel and
 * Confirm. The click listeners in this package read and write the package-private fields
 * keyButtons, passwordLength, confirmButton, dialogListener and publicKey directly. showWithAmount
 * stores the listener and fills the amount once show() has created the views, and dismiss resets
 * the indicators and the count so the next showing starts empty.
 */
package com.brivofen.nfc.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.nfc.config.NfcUtils;
import com.brivofen.nfc.utils.CommonUtils;
import com.brivofen.nfc.utils.RandomUtil;
import com.brivofen.nfc.utils.Ur;

import java.util.ArrayList;
import java.util.List;

public final class PayPasswordDialog extends AlertDialog {
	Activity activity; // 显示密码界面的Activity
	private String cardSuffix = null; // 银行卡卡号后缀
	private TextView errorView; // 显示错误信息的文本框
	/**
	 * Set by showWithAmount and read by the confirm and cancel listeners, which skip the callback
	 * while it is null.
	 */
	PasswordListener dialogListener;
	/**
	 * One delete listener is shared by the delete image and its cell, and one digit listener by
	 * all ten digit keys, so all keys act on this dialog's shared fields.
	 */
	private View.OnClickListener deleteListener = new DeleteClickListener(this);
	private View.OnClickListener digitListener = new DigitClickListener(this);
		
	/**
	 * Passed to encryptPassword on submit; while it is null or empty, Confirm hands the listener
	 * null.
	 */
	String publicKey = null;
	/**
	 * Holds the six indicator buttons in display order, not the keypad keys. Selected entries
	 * always form a prefix of this list, because the digit listener selects the first unselected
	 * one and the delete listener clears the last selected one, so their count equals
	 * passwordLength.
	 */
	List keyButtons = new ArrayList(); // 保存密码位显示按钮
	private TextView amountView; // 支付金额显示文本框
	Button confirmButton;
	private Button cancelButton;
	/**
	 * Kept between 0 and 6: the digit listener increments only below 6, the delete listener
	 * decrements only above 0, and dismiss resets it to 0.
	 */
	int passwordLength = 0;
	
	private int keyTextSize = 24;
	/**
	 * Row background; the 0.7dp key margins let this gray show through as the keypad's grid lines.
	 */
	private int keyBackgroundColor = 0xff999999;

	/**
	 * Only stores its arguments. The views are built later in onCreate, so amountView,
	 * confirmButton and keyButtons stay empty until the dialog is first shown.
	 */
	public PayPasswordDialog(Activity activity, String cardSuffix) {
		super(activity);
		this.activity = activity;
		this.cardSuffix = cardSuffix;
	}

	// flag: 2 = 禁用, 1 = 选中, 其他 = 未选中
	static void setKeyState(Button btn, int flag) {
		// Each branch sets both flags, so a button is never left selected and disabled at once;
		// the listeners treat isSelected as "digit entered here".
		if (flag == 2) {
			btn.setEnabled(false);
			btn.setSelected(false);
		} else if (flag == 1) {
			btn.setSelected(true);
			btn.setEnabled(true);
		} else {
			btn.setSelected(false);
			btn.setEnabled(true);
		}
	}
	
	/**
	 * Builds the top keypad row with labels 1–3 from i + 1; the next two methods repeat the same
	 * shape for 4–6 (i = 3..5) and 7–9 (i = 6..8).
	 */
	private void addFirstRow(LinearLayout confirmLayout) {
		// 0.7dp gap in pixels, used as each key's right margin so the gray row background shows
		// between keys.
		int lineSpace = CommonUtils.dipToPx(activity, 0.7f);
		
		LinearLayout lineLayout = new LinearLayout(activity);
		lineLayout.setBackgroundColor(keyBackgroundColor);
		lineLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(activity, 60)));
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Width 0 with weight 1 splits the row into equal columns whatever the label width; one
		// params object is shared by all three keys.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		buttonParams.weight = 1.0f;
		buttonParams.setMargins(0, 0, lineSpace, 0);
		for (int i = 0; i < 3; i++) {
			Button btn = new Button(activity);
			btn.setLayoutParams(buttonParams);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyTextSize);
			btn.setTextColor(0xff333333);
			btn.setBackgroundDrawable(NfcUtils.createButtonDrawable(
					0xffffffff, 0xffeeeeee));
			btn.setText(String.valueOf(i + 1));
			btn.setOnClickListener(this.digitListener);
			Ur.initNative(btn);

			lineLayout.addView(btn);
		}
		confirmLayout.addView(lineLayout);
	}

	/**
	 * Returns null for a null or empty key without going further, so Confirm submits null until
	 * setPublicKey has been given a non-empty key. Otherwise the key is passed to a further call
	 * and that call's result is returned.
	 */
	public static String encryptPassword(String publicKey) {
		if (TextUtils.isEmpty(publicKey)) {
			return null;
		}
		
		return Ur.h218A291B6D5EA418(publicKey);
	}
	
	private void addSecondRow(LinearLayout confirmLayout) {
		int lineSpace = CommonUtils.dipToPx(activity, 0.7f);

		LinearLayout lineLayout = new LinearLayout(activity);
		lineLayout.setBackgroundColor(keyBackgroundColor);
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(activity, 60));
		rowParams.topMargin = lineSpace;
		lineLayout.setLayoutParams(rowParams);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f);
		buttonParams.weight = 1.0f;
		buttonParams.setMargins(0, lineSpace, lineSpace, 0);
		for (int i = 3; i < 6; i++) {
			Button btn = new Button(activity);
			btn.setLayoutParams(buttonParams);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyTextSize);
			btn.setTextColor(0xff333333);
			btn.setBackgroundDrawable(NfcUtils.createButtonDrawable(
					0xffffffff, 0xffeeeeee));
			btn.setText(String.valueOf(i + 1));
			btn.setOnClickListener(this.digitListener);
			Ur.initNative(btn);
			
			lineLayout.addView(btn);
		}
		confirmLayout.addView(lineLayout);
	}

	private void addThirdRow(LinearLayout confirmLayout) {
		int lineSpace = CommonUtils.dipToPx(activity, 0.7f);

		LinearLayout lineLayout = new LinearLayout(activity);
		lineLayout.setBackgroundColor(keyBackgroundColor);
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(activity, 60.0f));
		rowParams.topMargin = lineSpace;
		lineLayout.setLayoutParams(rowParams);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f);
		buttonParams.setMargins(0, lineSpace, lineSpace, 0);
		buttonParams.weight = 1.0f;
		for (int i = 6; i < 9; i++) {
			Button btn = new Button(activity);
			btn.setLayoutParams(buttonParams);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyTextSize);
			btn.setTextColor(0xff333333);
			btn.setBackgroundDrawable(NfcUtils.createButtonDrawable(
					0xffffffff, 0xffeeeeee));
			btn.setText(String.valueOf(i + 1));
			btn.setOnClickListener(digitListener);
			Ur.initNative(btn);
			
			lineLayout.addView(btn);
		}
		confirmLayout.addView(lineLayout);
	}

	/**
	 * Bottom row: a blank key on the left, the 0 key in the middle and a delete cell on the right.
	 * All three share one weight-1 params object, so the columns line up with the rows above.
	 */
	private void addFourthRow(LinearLayout confirmLayout) {
		int margin = CommonUtils.dipToPx(activity, 0.7f);

		LinearLayout llInput = new LinearLayout(activity);
		llInput.setBackgroundColor(keyBackgroundColor);
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(activity, 60.0f));
		rowParams.topMargin = margin;
		llInput.setLayoutParams(rowParams);
		llInput.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f);
		buttonParams.weight = 1.0f;
		buttonParams.setMargins(0, margin, margin, 0);
		for (int i = 0; i < 2; i++) {
			Button btn = new Button(activity);
			btn.setLayoutParams(buttonParams);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyTextSize);
			btn.setTextColor(0xff333333);
			// The left slot gets a flat background and no text or listener; it only fills the
			// column.
			if (i == 0) {
				btn.setBackgroundDrawable(
						new ColorDrawable(0xffEEEEEE));
			} else {
				btn.setBackgroundDrawable(NfcUtils.createButtonDrawable(
						0xffffffff, 0xffeeeeee));
			}

			// Only the middle slot is a digit key, labelled 0.
			if (i == 1) {
				btn.setText(String.valueOf(0));
				Ur.initNative(btn);
				btn.setOnClickListener(digitListener);
			}
			llInput.addView(btn);
		}

		RelativeLayout lineLayout = new RelativeLayout(activity);
		lineLayout.setLayoutParams(buttonParams);
		lineLayout.setBackgroundDrawable(new ColorDrawable(0xffEEEEEE));
		lineLayout.setGravity(Gravity.CENTER);
		ImageView deleteButton = new ImageView(activity);
		deleteButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) deleteButton
				.getLayoutParams();
		deleteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		deleteButton.setBackgroundDrawable(NfcUtils.loadPressedDrawable(
				activity, 29327L, 224L, 29555L, 258L));
		lineLayout.addView(deleteButton);
		deleteButton.setOnClickListener(deleteListener);
		// Both the image and its surrounding cell get the delete listener, so a tap anywhere in
		// the cell removes a digit.
		lineLayout.setOnClickListener(deleteListener);
		llInput.addView(lineLayout);
		confirmLayout.addView(llInput);
	}

	/**
	 * Stores the listener before show() so the buttons can reach it. The amount is written after
	 * show() because show() runs onCreate on first display, and amountView does not exist before
	 * that. The amount is divided by 100, e.g. 1234 shows as ￥12.34.
	 */
	public final void showWithAmount(PasswordListener passwordListener, float orderAmount) {
		this.dialogListener = passwordListener;
		show();
		amountView.setText(String.format("￥%.2f", orderAmount / 100f));
	}
	
	/**
	 * Read only when Confirm is pressed, so it may be set before or after the dialog is shown.
	 */
	public final void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Besides closing the dialog, it deselects every indicator and zeroes passwordLength, so
	 * reopening starts with no digits entered.
	 */
	public final void dismiss() {
		super.dismiss();
		Ur.c0E3E286253A54697();

		for (int i = 0; i < keyButtons.size(); i++) {
			Button button = (Button) keyButtons.get(i);
			if (button.isSelected()) {
				setKeyState(button, 0);
			}
		} 
		passwordLength = 0;
	}

	/**
	 * Runs on first show(). A full-size RelativeLayout holds the keypad (payLayout), which is
	 * pinned to the bottom, and the confirmation panel (confirmLayout), which is placed above it
	 * by id. This is where keyButtons is filled and confirmButton and amountView are created.
	 */
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Stretches the dialog window to the full display width.
		layoutParams.width = display.getWidth();
		getWindow().setAttributes(layoutParams);
		Ur.f57F6233905987130(RandomUtil.randomString(32));

		// 主布局，RelativeLayout
		RelativeLayout rl = new RelativeLayout(activity);
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rlParams);

		LinearLayout confirmLayout = new LinearLayout(activity);
		confirmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		confirmLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams confirmLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout payLayout = new LinearLayout(activity);
		// Fixed id so confirmLayout can be anchored above the keypad further down.
		payLayout.setId(19084032);
		payLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams payParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pins the keypad to the bottom of the root layout.
		payParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		payLayout.setLayoutParams(payParams);

		// Rows stack top to bottom in the vertical payLayout: 1–3, 4–6, 7–9, then blank / 0 /
		// delete.
		addFirstRow(payLayout);
		addSecondRow(payLayout);
		addThirdRow(payLayout);
		addFourthRow(payLayout);
		rl.addView(payLayout);

		RelativeLayout rlContainer = new RelativeLayout(activity);
		rlContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 密码界面的主布局
		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setMinimumWidth(CommonUtils.dipToPx(activity, 330));
		mainLayout.setMinimumHeight(CommonUtils.dipToPx(activity, 200));
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainParams.gravity = 17;
		mainLayout.setBackgroundDrawable(NfcUtils.loadAssetDrawable(activity, 65371L, 335L));
		mainLayout.setLayoutParams(mainParams);

		// 标题文本框
		TextView dialogTitle = new TextView(activity);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, CommonUtils.dipToPx(activity, 15),
				0, CommonUtils.dipToPx(activity, 15));
		dialogTitle.setLayoutParams(titleParams);
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		dialogTitle.setTextColor(Color.argb(0xFF, 0x88, 0x88, 0x88));
		// cardSuffix fills the %s; a null suffix appears as the text "null".
		dialogTitle.setText(String.format("请输入银行卡密码(尾号%s)", cardSuffix));
		
		mainLayout.addView(dialogTitle);
		RelativeLayout rlItem = new RelativeLayout(activity);
		rlItem.setPadding(CommonUtils.dipToPx(activity, 20), 0, 
				CommonUtils.dipToPx(activity, 20), 0);
		rlItem.setGravity(Gravity.CENTER_VERTICAL);

		TextView typeTextView = new TextView(activity);
		typeTextView.setText("支付金额");
		typeTextView.setGravity(Gravity.CENTER);
		typeTextView.setTextColor(0xFF333333);
		typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		typeTextView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams typeParams = (RelativeLayout.LayoutParams) typeTextView
				.getLayoutParams();
		typeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlItem.addView(typeTextView);
		
		// 金额显示文本框
		amountView = new TextView(activity);
		// Placeholder shown only until showWithAmount overwrites it.
		amountView.setText(String.format("￥%f", 0.0f));
		amountView.setGravity(Gravity.CENTER);
		amountView.setTextColor(0xFFEB4C3D);
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
		amountView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams amountParams = (RelativeLayout.LayoutParams) amountView.getLayoutParams();
		amountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Replaces the params that just got ALIGN_PARENT_RIGHT, so that rule is lost; the rules set on the
		// new params below are the ones that apply.
		amountView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams amountParams2 = (RelativeLayout.LayoutParams) amountView.getLayoutParams();
		amountParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		amountParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlItem.addView(amountView);
		mainLayout.addView(rlItem, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// These are rlItem's params, not the error view's: they give the amount row an 8dp bottom
		// margin. The variable is then reused for the error view.
		LinearLayout.LayoutParams errParams = (LinearLayout.LayoutParams) rlItem.getLayoutParams();
		errParams.bottomMargin = CommonUtils.dipToPx(activity, 8.0F);
		
		// 错误信息显示文本框
		errorView = new TextView(activity);
		errorView.setTextColor(0xFFEB4C3D);
		errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		mainLayout.addView(errorView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		errParams = (LinearLayout.LayoutParams) errorView.getLayoutParams();
		errParams.bottomMargin = CommonUtils.dipToPx(activity, 3.0F);
		errorView.setVisibility(View.GONE);
		
		// 密码显示布局
		LinearLayout pwdPanel = new LinearLayout(activity);
		pwdPanel.setOrientation(LinearLayout.HORIZONTAL);
		pwdPanel.setPadding(CommonUtils.dipToPx(activity, 20), 0, 
				CommonUtils.dipToPx(activity, 20), 0);
		mainLayout.addView(pwdPanel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		CommonUtils.getScreenWidth(activity);
		CommonUtils.dipToPx(activity, 15.0f);
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The negative left margin pulls each indicator 2dp left so neighbours overlap; weight 1
		// spreads the six evenly across the row.
		btnParams.leftMargin = -CommonUtils.dipToPx(activity, 2);
		btnParams.weight = 1.0f;
		// Adds exactly six indicators to keyButtons, left to right, in the order the digit and
		// delete listeners fill and empty them.
		for (int j = 0; j < 6; j++) {
			Button btn = new Button(activity);
			btn.setGravity(Gravity.CENTER);
			btn.setMinimumHeight(CommonUtils.dipToPx(activity, 45));
			btn.setEnabled(true);
			btn.setBackgroundDrawable(NfcUtils.loadSelectorDrawable(activity, 75186L,
					191L, 28475L, 422L, 28901L, 422L));
			keyButtons.add(btn);
			pwdPanel.addView(btn, btnParams);
		}
		
		// 底部按钮栏
		LinearLayout buttonLayout = new LinearLayout(activity);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams blParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		blParams.setMargins(CommonUtils.dipToPx(activity, 20),  CommonUtils.dipToPx(activity, 15),  
				CommonUtils.dipToPx(activity, 20),  CommonUtils.dipToPx(activity, 15));
		blParams.gravity = 81;
		buttonLayout.setLayoutParams(blParams);
		int buttonSpace = CommonUtils.dipToPx(activity, 20);

		//添加取消按钮
		cancelButton = new Button(activity);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		cancelParams.weight = 1;
		cancelParams.height = CommonUtils.dipToPx(activity, 50);
		cancelParams.gravity = 17;
		cancelParams.setMargins(0, 0, buttonSpace, 0);
		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setTextColor(Color.argb(0xFF, 0x55, 0x55, 0x55));
		cancelButton.setTextSize(18.0F);
		cancelButton.setText("取消");
		cancelButton.setBackgroundDrawable(NfcUtils.loadAssetDrawable(activity,
				986L, 394L));
		cancelButton.setOnClickListener(new PasswordCancelClickListener(this));
		buttonLayout.addView(cancelButton);

		//添加确认按钮
		confirmButton = new Button(activity);
		LinearLayout.LayoutParams confirmParams = 
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		confirmParams.height = CommonUtils.dipToPx(activity, 50);
		confirmParams.weight = 1;
		confirmParams.gravity = 17;
		confirmParams.setMargins(0, 0, 0, 0);
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setTextSize(18.0F);
		// The first matching state set wins. An enabled button gets white text; a disabled button
		// in a focused window reaches the window_focused entry and gets gray 0xFFADADAD; the empty
		// set gives white otherwise.
		ColorStateList crlButton = new ColorStateList(new int[][] {
				{ android.R.attr.state_pressed, android.R.attr.state_enabled },
				{ android.R.attr.state_enabled, android.R.attr.state_focused },
				{ android.R.attr.state_enabled }, { android.R.attr.state_focused },
				{ android.R.attr.state_window_focused }, { } }, new int[] {
				0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFADADAD,
				0xFFFFFFFF });
		confirmButton.setTextColor(crlButton);
		// Starts disabled; the digit listener enables it when the sixth digit is entered.
		confirmButton.setEnabled(false);
		confirmButton.setText("确定");
		confirmButton.setBackgroundDrawable(NfcUtils.loadSelectorDrawable(activity,
				1725L, 351L, 1725L, 351L, 1384L, 337L));
		// Shows a toast for zero digits or any count other than six; otherwise it passes the
		// encryptPassword result to the listener.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		buttonLayout.addView(confirmButton);
		mainLayout.addView(buttonLayout);
		rlContainer.addView(mainLayout);
		confirmLayout.addView(rlContainer);
		confirmLayoutParams.leftMargin = CommonUtils.dipToPx(activity, 15.0F);
		confirmLayoutParams.rightMargin = CommonUtils.dipToPx(activity, 15.0F);
		// Places the panel above the keypad using the id given to payLayout; the two ids must
		// match.
		confirmLayoutParams.addRule(RelativeLayout.ABOVE, 19084032);
		confirmLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmLayoutParams.bottomMargin = CommonUtils.dipToPx(activity, 40.0F);
		confirmLayout.setLayoutParams(confirmLayoutParams);
		rl.addView(confirmLayout);

		setContentView(rl);
		// Touches outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);
	}
}
