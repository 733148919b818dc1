/*
 * Static Android helpers that convert screen width and dp values to pixels and reformat amount,
 * timestamp and digit strings; no method shares state with another.
 */
package com.brivofen.nfc.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类.
 */

public final class CommonUtils {
	public static int getScreenWidth(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return width;
	}

	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 1.5
		// gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String formatAmount(String sAmount) {
		String sResult = "0.00";
		if(TextUtils.isEmpty(sAmount)){
			return sResult;
		}
		double dAmount =  Double.parseDouble(sAmount);
		DecimalFormat df = new DecimalFormat("#####0.00");
		// The input is in hundredths, so "12345" becomes "123.45"; a non-numeric string makes
		// parseDouble throw.
		return df.format(dAmount/100);
	}

	public static String padLeadingZeros(String sAmount) {
		// Pads on the left to 12 characters, e.g. "500" gets nine zeros; input of 12 or more
		// characters comes back unchanged.
		int iAddNum = 12 - sAmount.length();
		while(iAddNum-- > 0){
			sAmount = "0" + sAmount;
		}
		return sAmount;
	}

	public static String formatTimestamp(String sTimestamp){
		if(sTimestamp == null || sTimestamp.length() <= 0){
			return "";
		}
		// Needs at least 12 characters; shorter non-empty input throws
		// StringIndexOutOfBoundsException from substring.
		return sTimestamp.substring(0,4)
				+ "-" + sTimestamp.substring(4,6)
				+ "-" + sTimestamp.substring(6,8)
				+ " " + sTimestamp.substring(8,10)
				+ ":" + sTimestamp.substring(10,12);
	}

	public static boolean isDigits(String str){
		if (TextUtils.isEmpty(str)){
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}
}
