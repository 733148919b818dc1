package com.brivofen.nfc.ui.widget;

import android.graphics.Paint;

/**
 * Owner of the wave circles: the paint they are drawn with and the width of its stroke.
 */
final class WaterWaveView {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The owner sets the stroke width; it stays zero until then.
	 */
	int borderWidth;
}
