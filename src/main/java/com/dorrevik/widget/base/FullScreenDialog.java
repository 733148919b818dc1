/*
 * A no-title dialog whose window is sized to the screen's pixel width and height at creation. Each
 * refresh call sizes it again, so a caller can resize it after the display metrics change.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 全屏对话框
 */
public final class FullScreenDialog extends BaseDialog {
	private Context context;

	public FullScreenDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar);

		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyWindowSize();
	}

	public final void refresh() {
		applyWindowSize();
	}

	/**
	 * sizes the window to the current screen size.
	 */
	private void applyWindowSize() {
		// The attributes are read, changed and written back; the new size takes effect only
		// through setAttributes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		lp.width = metrics.widthPixels;
		lp.height = metrics.heightPixels;
		getWindow().setAttributes(lp);
	}
}
