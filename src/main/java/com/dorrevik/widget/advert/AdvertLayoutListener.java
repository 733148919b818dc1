/*
 * After a layout pass, sets the AdvertView picture's height to two thirds of its measured width,
 * then clears the shared resizePending flag so later layout passes leave the height alone.
 */
package com.dorrevik.widget.advert;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class AdvertLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final AdvertView advertView;
	
	AdvertLayoutListener(AdvertView view) {
		advertView = view;
	}

	@Override
	public final void onGlobalLayout() {
		if (advertView.resizePending) {
			final ImageView picView = advertView.picView;
			int width = picView.getMeasuredWidth();
			// A measured width of 300 gives 600 / 3 = 200.
			int height = (int) ((float) (width * 2) / 3);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picView.getLayoutParams();
			params.height = height;
			picView.setLayoutParams(params);
			advertView.resizePending = false;
		}
	}
}
