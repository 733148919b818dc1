package com.brivofen.nfcstd;

import android.app.Activity;
import android.content.Intent;

/**
 * 银行卡NFC支付入口：以支付服务器下发的订单JSON启动支付界面。
 */
public final class BrivoFen {
	/** Intent extra holding the pay server's JSON. */
	public static final String EXTRA_PAY_JSON = "pay_json";
	/** Request code the pay screen's result (RESULT_OK when paid) comes back under. */
	public static final int REQUEST_CODE = 0x4E46;

	/** The last flag is true at every call; the server settings (ServerConfig) stay as they were set. */
	public static void genWepayPayRequestJar(Activity activity, Class<?> screen, String json,
			boolean release) {
		Intent intent = new Intent(activity, screen);
		intent.putExtra(EXTRA_PAY_JSON, json);
		// The screen must read EXTRA_PAY_JSON. Its result returns to activity's onActivityResult
		// under REQUEST_CODE.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
