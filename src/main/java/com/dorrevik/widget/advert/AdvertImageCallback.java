/*
 * Shows a loaded advert bitmap in the owning AdvertView's picture view, or that view's default
 * bitmap when the load yields null.
 */
package com.dorrevik.widget.advert;

import android.graphics.Bitmap;

import com.dorrevik.util.ImageLoader;

final class AdvertImageCallback implements ImageLoader.ImageCallback {
	
	final AdvertView advertView;
	
	AdvertImageCallback(AdvertView advertView) {
		this.advertView = advertView;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			advertView.picView.setImageBitmap(bitmap);
		} else {
			advertView.picView.setImageBitmap(advertView.defaultBitmap);
		}
	}
}
