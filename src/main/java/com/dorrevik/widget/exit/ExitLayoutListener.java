/*
 * After a layout pass, sets the exit dialog's advert area height to two thirds of its measured
 * width, then clears the shared resizePending flag so later passes skip it.
 */
package com.dorrevik.widget.exit;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class ExitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ExitDialogView exitView;

	ExitLayoutListener(ExitDialogView exitView) {
		this.exitView = exitView;
	}

	@Override
	public final void onGlobalLayout() {
		ViewGroup adsGroup = exitView.adsGroup;

		if (exitView.resizePending) {
			int adsGroupWidth = adsGroup.getMeasuredWidth();
			
			// A width of 600 gives 1200 / 3f = 400.
			int adsGroupHeight = (int) (adsGroupWidth * 2 / 3f);
			
			//按宽度设置广告区域的高度
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adsGroup.getLayoutParams();
			params.height = adsGroupHeight;
			adsGroup.setLayoutParams(params);
			exitView.resizePending = false;
		}
	}
}
