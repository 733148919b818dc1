/*
 * Loading overlay built in code on top of ProgressDialog. On first show, onCreate lays out a 160
 * dp square card holding a rotating progress bar with a message beneath it. showWithMessage shows
 * the dialog before setting that text.
 */
package com.brivofen.nfc.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.nfc.config.NfcUtils;
import com.brivofen.nfc.utils.CommonUtils;

public final class LoadingDialog extends ProgressDialog {

	private final Context context;
	private TextView messageView;

	public LoadingDialog(Context context_) {
		super(context_);
		this.context = context_;
	}

	/**
	 * show comes first because messageView exists only once onCreate has run. On later calls the
	 * same view is reused and only its text changes.
	 */
	public final void showWithMessage(String message) {
		this.show();
		messageView.setText(message);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);

		// Instantiates the new layout and sets its properties
		RelativeLayout contentLayout = new RelativeLayout(getContext());
		int size = CommonUtils.dipToPx(getContext(), 160);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(size, size);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setBackgroundDrawable(NfcUtils.loadAssetDrawable(getContext(), 2080, 685));
		
		ProgressBar bar = new ProgressBar(context);
		// This id anchors the message's BELOW rule further down, so the two values must stay
		// equal.
		bar.setId(0x1002002);
		Drawable indeterminateDrawable = NfcUtils.loadAssetDrawable(context, 29817, 578);
		bar.setIndeterminateDrawable(indeterminateDrawable);
		bar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((RelativeLayout.LayoutParams) (bar.getLayoutParams())).topMargin = CommonUtils.dipToPx(context, 20);
		((RelativeLayout.LayoutParams) (bar.getLayoutParams())).addRule(RelativeLayout.CENTER_HORIZONTAL);
		// One full turn about the bar's centre every 1000 ms. A repeat count of -1 repeats without
		// end, and the linear interpolator keeps the speed constant.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(-1);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setFillAfter(true);
		bar.setAnimation(rotate);
		
		rotate.start();
		contentLayout.addView(bar);		
		
		// text
		messageView = new TextView(context);
		RelativeLayout.LayoutParams cont_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int verticalMargin = CommonUtils.dipToPx(context, 15);
		// 5 dp on each side and 15 dp above and below the text.
		cont_params.setMargins(CommonUtils.dipToPx(context, 5), verticalMargin, CommonUtils.dipToPx(context, 5), verticalMargin);
		cont_params.addRule(RelativeLayout.BELOW, 0x1002002);
		cont_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		messageView.setLayoutParams(cont_params);
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);
		contentLayout.addView(messageView);
		

		rootLayout.addView(contentLayout);
		setContentView(rootLayout);

		// Touches outside the card never dismiss it, while back-key cancellation is set separately
		// through setCancelable, as BaseActivity.showLoading does.
		setCanceledOnTouchOutside(false);

	}

	
}
