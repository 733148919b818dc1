/*
 * Builds the content view of an advert dialog. The constructor decodes a fallback bitmap and
 * inflates the layout, which wires the close button and picture clicks to onClick. It also
 * attaches a layout listener that resizes the picture and starts an image load whose callback
 * fills the picture. Each click stores a next-trigger timestamp in shared preferences under a key
 * chosen by adType, then dismisses the dialog; a picture click also opens linkUrl when it is set.
 * picView, defaultBitmap and resizePending are package-visible so the listener and the callback
 * can reach them.
 */
package com.dorrevik.widget.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.to.AdvertInfo;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BaseDialog;

public final class AdvertView implements View.OnClickListener {
	private BaseDialog dialog;
	private View adView;
	private LayoutInflater inflater;
	private Context context;
	private int adType;
	private AdvertInfo adInfo;
	ImageView picView;
	Bitmap defaultBitmap;
	/**
	 * Starts true so the first global layout resizes picView; AdvertLayoutListener sets it false
	 * afterwards.
	 */
	boolean resizePending = true;
		
	/**
	 * 
	 * @param context
	 * @param dialog
	 * @param adInfo
	 * @param type 1：初始化广告，2：登陆广告信息, 3：退出广告信息
	 */
	public AdvertView(Context context, BaseDialog dialog, AdvertInfo adInfo, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dialog = dialog;
		this.adInfo = adInfo;
		this.adType = type;
		// 图片加载失败时使用的默认图片
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dcn_adv_default);
		//初始化adview
		inflateAdView();
		
	}
	
	public final View getAdView() {
		return adView;
	}
	
	private void inflateAdView() {
		adView = inflater.inflate(R.layout.dcn_adv_layout, null);
		// 广告图片底下的文字
		TextView tv = (TextView) adView.findViewById(R.id.dcn_adv_tv_title);
		// 关闭按钮，点击后关闭对话框
		adView.findViewById(R.id.dcn_adv_fl_close).setOnClickListener(this);
		// 广告图片
		picView = (ImageView) adView.findViewById(R.id.dcn_adv_iv_pic);
		// 布局完成后，根据宽度按比例设置imageview的高
		picView.getViewTreeObserver().addOnGlobalLayoutListener(new AdvertLayoutListener(this));
		// FIT_XY stretches the bitmap to fill the 3:2 box the layout listener sets, ignoring the
		// image's own aspect ratio.
		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		picView.setOnClickListener(this);

		// 有标题，就显示标题
		if (TextUtils.isEmpty(adInfo.title)) {
			// INVISIBLE rather than GONE keeps the title's space in the layout when there is no
			// title.
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setText(adInfo.title);
			tv.setVisibility(View.VISIBLE);
		}
		// 加载图片
		ImageLoader imageLoader = new ImageLoader(context);
		// The static init and the cache directory are set before loadImage runs.
		ImageLoader.init();
		ImageLoader.setCacheDir(context.getCacheDir().getAbsolutePath());
		imageLoader.loadImage(adInfo.imageUrl, new AdvertImageCallback(this));
	}

	@Override
	public final void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.dcn_adv_fl_close) { // 关闭
			// 记录下一次触发时间
			long time = calcNextTriggerTime(1);
			// Closing stores now plus one day. adType 1 and 2 each have their own key, and any
			// other value, not only 3, falls through to the exit key.
			if (adType == 1) {// 初始化广告
				Util.sharedPreferencesSave("dj_key_init_next_trigger_time", time, context);
			} else if (adType == 2) {// 登陆广告
				Util.sharedPreferencesSave("dj_key_login_next_trigger_time", time, context);
			} else {// 退出广告
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time", time, context);
			}

			// 关闭对话框
			dismissDialog();

		} else if (id == R.id.dcn_adv_iv_pic) { // 点击图片

			// 记录下一次触发时间
			long time = calcNextTriggerTime(2);
			// A picture click stores now plus two days, one day more than closing.
			if (adType == 1) {// 初始化广告
				Util.sharedPreferencesSave("dj_key_init_next_trigger_time", time, context);
			} else if (adType == 2) {// 登陆广告
				Util.sharedPreferencesSave("dj_key_login_next_trigger_time", time, context);
			} else {// 退出广告
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time", time, context);
			}

			//打开对应地址
			if (!TextUtils.isEmpty(adInfo.linkUrl)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(adInfo.linkUrl));
				context.startActivity(intent);
			}

			// 关闭对话框
			dismissDialog();
		}

	}
	
	private void dismissDialog() {
		// Checking isShowing avoids dismissing a dialog that is already gone. With a null dialog,
		// clicks still save the time but close nothing.
		if (dialog != null && dialog.isShowing() ) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 根据类型算出下次触发时间
	 * 
	 * @param type
	 *            1-时间设置为1天后<br>
	 *            2-时间设置为2天后
	 */
	private static long calcNextTriggerTime(int type) {
		long nextShowTime = 0;
		long oneDay = 24 * 60 * 60 * 1000;
		// One day is 86,400,000 ms; type 1 gives now + 86,400,000 and type 2 gives now +
		// 172,800,000. The product does not overflow because oneDay is a long.
		nextShowTime = System.currentTimeMillis() + type * oneDay;
		return nextShowTime;
	
	}


}
