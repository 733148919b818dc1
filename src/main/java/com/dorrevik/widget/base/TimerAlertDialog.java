/*
 * Alert dialog with a title, a message, an optional auto-confirming positive button and a
 * cancelling negative button. onCreate sizes the window, creates the Handler and applies stored
 * values, after which CountdownCallback ticks once a second on that Handler. Package-visible
 * fields let the helper listeners read and change state. Dismissing removes pending ticks, while
 * cancelling finishes the activity and exits the process.
 */
package com.dorrevik.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 带定时器的提示对话框
 * <ul>
 * <li>可定制标题</li>
 * <li>可定制内容</li>
 * <li>可定制确定。倒计时结束后自动确定</li>
 * </ul>
 */
public final class TimerAlertDialog extends Dialog {
	/**
	 * The countdown tick; DismissCleaner, CancelFinisher and CountdownCallback post or remove it.
	 */
	static final int MSG_COUNTDOWN = 1;

	Context context;

	/**
	 * Created in onCreate and null before it; every helper that posts or removes ticks relies on
	 * onCreate having run.
	 */
	Handler handler;

	private String title;

	private String message;

	String positiveText;

	/**
	 * Seconds left on the positive button; CountdownCallback decrements it each tick, and it ends
	 * at -1 after auto-confirm.
	 */
	int secondsLeft;

	DialogInterface.OnClickListener positiveListener;

	private TextView titleView;

	private TextView contentView;

	Button positiveButton;

	private Button negativeButton;

	public TimerAlertDialog(Context context) {
		this(context, R.style.dcn_dialog_login);
	}

	private TimerAlertDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dcn_alert_with_timer_dialog);

		// 显示时控制对话框的宽度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = getDialogWidth();
		getWindow().setAttributes(lp);

		// Must come before updateViews, which posts the first tick to this handler.
		initHandler();

		updateViews();

		setOnDismissListener(new DismissCleaner(this));

		setOnCancelListener(new CancelFinisher(this));
	}

	/**
	 * 更新标题、内容、按钮、计时器
	 */
	private void updateViews() {
		titleView = (TextView) findViewById(R.id.dcn_tv_title);

		contentView = (TextView) findViewById(R.id.dcn_tv_content);

		positiveButton = (Button) findViewById(R.id.dcn_btn_positive);
		positiveButton.setOnClickListener(new PositiveClickListener(this));

		negativeButton = (Button) findViewById(R.id.dcn_btn_negative);
		negativeButton.setOnClickListener(new NegativeClickListener(this));

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(message)) {
			contentView.setText(message);
			contentView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.GONE);
		}

		// The button, and so the countdown, appears only with both non-empty text and a listener;
		// a timer without a listener never auto-confirms.
		if (TextUtils.isEmpty(positiveText) || positiveListener == null) {
			positiveButton.setVisibility(View.GONE);
		} else {
			// 有确认键，倒数大于0时启动定时器
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			if (secondsLeft > 0) {
				String btnText = positiveText + context.getString(R.string.dcn_init_retry_1, secondsLeft);
				positiveButton.setText(btnText);
				// Clears any pending tick so only one countdown chain runs on the handler.
				handler.removeMessages(MSG_COUNTDOWN);
				handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
			}
		}
	}

	private void initHandler() {
		// 初始化handler
		handler = new Handler(new CountdownCallback(this));
	}

	private int getDialogWidth() {
		WindowManager manager = getWindow().getWindowManager();
		Display d = manager.getDefaultDisplay();
		// Takes 80% of the shorter screen side, so a 1080 by 1920 display gives a width of 864 px
		// in either orientation.
		return (int) (Math.min(d.getHeight(), d.getWidth()) * 0.8);
	}

	private void setTitleText(String text) {
		this.title = text;
		if (titleView != null) {
			titleView.setText(this.title);
		}
	}

	@Override
	public final void setTitle(int resId) {
		this.title = context.getString(resId);
		// Before onCreate the view is null, and the title is only stored for updateViews.
		if (titleView != null) {
			titleView.setText(this.title);
		}
	}

	public final void setMessage(String string) {
		this.message = string;
		if (contentView != null) {
			contentView.setText(this.message);
		}
	}

	public final void setMessage(int resId) {
		setMessage(context.getString(resId));
	}

	/**
	 * Call before the first show, since onCreate reads these values once; a timer of 0 or less
	 * shows the button without a countdown.
	 */
	public final void setPositiveButton(String text, int timer, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.secondsLeft = timer;
		this.positiveListener = listener;
	}

	private void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setPositiveButton(text, 0, listener);
	}
}
