/*
 * Draws a circle inscribed in the view's shorter side, shrunk by the owner's borderWidth and
 * painted with the owner's paint. The view starts invisible.
 */
package com.brivofen.nfc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class WaterWaveCircleView extends View {
	private WaterWaveView owner;
	  
	public WaterWaveCircleView(WaterWaveView owner, Context context) {
		super(context);
		this.owner = owner;
		setVisibility(View.INVISIBLE);
	}

	protected final void onDraw(Canvas canvas) {
		int radius = Math.min(getWidth(), getHeight()) / 2;
		canvas.drawCircle(radius, radius, radius - owner.borderWidth, owner.paint);
	}
}
