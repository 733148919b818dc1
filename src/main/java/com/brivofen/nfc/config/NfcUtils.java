/*
 * Static helpers for reading and writing single bytes, decoding TLV lengths and testing tag bits,
 * 3DES encryption with zero padding, hex output, building drawables from byte slices of the
 * "nfc_std.bin" asset, finishing an activity with a result, and checking connectivity. One
 * instance wraps an NfcListener through a weak reference. Its query methods treat a listener that
 * has been garbage collected as gone, stopped and ready, so they all return true. releaseIfUnused
 * uses two of these queries to decide whether to drop the reference.
 */
package com.brivofen.nfc.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.brivofen.nfc.exception.NfcException;
import com.brivofen.nfc.listener.NfcListener;
import com.brivofen.nfc.tlv.Tlv;
import com.brivofen.nfc.utils.RandomUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class NfcUtils {

	/**
	 * Weak, so holding this object does not keep the listener alive; once it is collected or
	 * cleared, get() returns null.
	 */
	private final WeakReference listenerRef;

	public NfcUtils(NfcListener listener) {
		this.listenerRef = new WeakReference(listener);
	}

	/**
	 * A new DataInputStream is made on each call, so it keeps no state between calls; readByte
	 * throws EOFException when the stream is already at its end.
	 */
	public static byte readByte(InputStream stream) throws IOException {
		DataInputStream stream2 = new DataInputStream(stream);
		return stream2.readByte();
	}

	/**
	 * Reads the bytes as a big-endian unsigned number: {0x01, 0x02} gives 0x02 + (0x01 << 8) =
	 * 258. An empty array gives 0, and more than 8 bytes throws before any decoding.
	 */
	public static long parseTlvLength(byte[] count) throws NfcException {
		int len = count.length - 1;
		if (count.length > 8) {
			throw new NfcException("TLV Length is overflow");
		}

		long result = 0;
		for (int i = 0; i < count.length; i++) {
			// The & 0xFF stops sign extension, so the byte 0x80 adds 128, not -128.
			int b = count[len - i] & 0xFF;
			result += ((long) b) << (8 * i);
		}

		// Only an 8-byte input whose first byte has its top bit set reaches the sign bit of the
		// long.
		if (result < 0) {
			throw new NfcException("TLV Length is overflow");
		}

		return result;
	}

	// The colors are fixed; the arguments are not used.
	public static Drawable createButtonDrawable(int pressColor, int normalColor) {
		ColorDrawable pressDrawable = new ColorDrawable(-1118482);
		ColorDrawable normalDrawable = new ColorDrawable(-1);
		// StateListDrawable uses the first state set that matches, in the order added, so the
		// empty set added last is the fallback.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, pressDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused },
				pressDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				pressDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled },
				normalDrawable);
		drawable.addState(new int[] {}, normalDrawable);
		return drawable;
	}

	/**
	 * Copies length bytes starting at offset in the asset. If opening or reading fails it returns
	 * null, and the state-list builders below then get null for that state.
	 */
	public static Drawable loadAssetDrawable(Context context, long offset,
			long length) {
		byte[] buffer = null;
		try {
			InputStream ims = context.getResources().getAssets()
					.open("nfc_std.bin");
			ims.skip(offset);
			buffer = new byte[(int) length];
			ims.read(buffer, 0, buffer.length);
			String text = "文件长度:" + buffer.length;
			ims.close();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			return null;
		}

		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
				buffer));
		// Only a compiled nine-patch image carries a chunk; with one, the result stretches as a
		// NinePatchDrawable, and without one, it is a plain BitmapDrawable.
		byte[] chunk = bitmap.getNinePatchChunk();
		NinePatch.isNinePatchChunk(chunk);
		return ((chunk == null) ? (new BitmapDrawable(context.getResources(),
				bitmap)) : (new NinePatchDrawable(bitmap, chunk, new Rect(),
				null)));
	}

	public static Drawable loadPressedDrawable(Context context,
			long normalOffset, long normalLength, long selectOffset,
			long selectLength) {
		Drawable normalDrawable = loadAssetDrawable(context, normalOffset,
				normalLength);
		Drawable pressedDrawable = loadAssetDrawable(context, selectOffset,
				selectLength);
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state is added before the empty fallback; reversed, the fallback would match
		// first and the pressed image would never show.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		drawable.addState(new int[] {}, normalDrawable);
		return drawable;
	}

	public static Drawable loadSelectorDrawable(Context context,
			long enableOffset, long enableLength, long selectOffset,
			long selectLength, long disableOffset, long disableLength) {
		Drawable enableDrawable = loadAssetDrawable(context, enableOffset,
				enableLength);
		Drawable selectDrawable = loadAssetDrawable(context, selectOffset,
				selectLength);
		Drawable disableDrawable = loadAssetDrawable(context, disableOffset,
				disableLength);
		StateListDrawable drawable = new StateListDrawable();
		// The enabled+selected set must come before enabled alone, or every enabled view would
		// match the enabled entry first. The disabled image is the fallback for views not enabled.
		drawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_selected }, selectDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled },
				enableDrawable);
		drawable.addState(new int[] {}, disableDrawable);
		return drawable;
	}

	public static String encryptHex(String keyHex, String text) {
		String cipherText = null;
		try {
			byte[] key = RandomUtil.hexToBytes(keyHex);
			byte[] subject = text.getBytes("UTF-8");
			// NoPadding needs a multiple of 8 bytes, so zeros are appended. Five bytes become 8 (8
			// - 5 = 3 zeros). Eight bytes become 16, a full block of zeros, because 8 % 8 = 0
			// still adds 8.
			int difference = subject.length % 8;
			difference = 8 - difference;
			difference += subject.length;
			byte[] putInto = new byte[difference];
			Arrays.fill(putInto, (byte) 0);
			System.arraycopy(subject, 0, putInto, 0, subject.length);
			cipherText = RandomUtil.bytesToHex(encrypt3Des(key, putInto));
			// Any exception, including a failed key conversion, falls through and returns null.
			return cipherText;
		} catch (Exception e) {
		}
		return cipherText;
	}

	public static void finishWithResult(Activity activity, int resultCode,
			Bundle bundle) {
		Intent result = new Intent();
		// With a null bundle the result Intent carries no extras.
		if (bundle != null) {
			result.putExtras(bundle);
		}
		activity.setResult(resultCode, result);
		activity.finish();
	}

	public static void writeByte(OutputStream stream, byte value)
			throws IOException {
		// Nothing here flushes; the byte goes through to the given stream.
		DataOutputStream oStream = new DataOutputStream(stream);
		oStream.writeByte(value);
	}

	public static boolean isHighBitSet(byte tagByte0) {
		// (byte)(1 << 7) is -128; both operands widen to int with sign extension, so a tag byte
		// with bit 7 set still ANDs to exactly the mask.
		return matchesMask(tagByte0, (byte) (1 << 7));
	}

	private static boolean matchesMask(byte tagByte0, byte mask) {
		// True only when every bit of the mask is set: with mask 0x1F, 0x3F passes and 0x1E fails.
		return (tagByte0 & mask) == mask;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Returns true as soon as any reported network is in the CONNECTED state.
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first search: the node's own tag is tested against each non-null string in tags before
	 * its children are searched in order.
	 */
	public static boolean hasMatchInTree(Tlv root, ArrayList tags) {
		for (int i = 0; i < tags.size(); i++) {
			String str = (String) tags.get(i);
			if (str != null && str.equals(root.getTag())) {
				return true;
			}
		}
		if (root.getChildren() == null || root.getChildren().isEmpty()) {
			return false;
		}
		int count = root.getChildren().size();
		for (int j = 0; j < count; j++) {
			Tlv subTlv = (Tlv) root.getChildren().get(j);
			if (hasMatchInTree(subTlv, tags)) {
				return true;
			}
		}
		return false;
	}

	// Left-pads with zero bytes up to size; alignment and padValue are not used.
	public static byte[] padTo(byte[] data, int size, int alignment,
			byte padValue) {
		// A null input gives null. Input already at least size long is returned as the same array.
		// Otherwise {0xAB} with size 3 gives {0x00, 0x00, 0xAB}.
		byte[] padded = null;
		if (data == null) {
			padded = null;
		} else if (data.length >= size) {
			padded = data;
		} else {
			int padLength = size - data.length;
			padded = new byte[padLength + data.length];
			for (int i = 0; i < padLength; i++) {
				padded[i] = 0x00;
			}
			System.arraycopy(data, 0, padded, padLength, data.length);
		}
		return padded;
	}

	/**
	 * ECB with NoPadding: input whose length is not a multiple of 8, or key bytes that do not form
	 * a valid DESede key, raise an exception that is printed, and the method returns null.
	 */
	public static byte[] encrypt3Des(byte[] keybyte, byte[] oriStr) {
		try {
			SecretKeySpec deskey = new SecretKeySpec(keybyte, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return cipher.doFinal(oriStr);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception el) {
			el.printStackTrace();
		}
		return null;
	}

	public static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// >> keeps the sign, so & 0x0f is needed. 0xA5 (-91) gives (-91 >> 4) & 0x0f = 10,
			// which becomes 'A', and 5 becomes '5', so the pair is "A5" in uppercase.
			char v0 = (char) (bytes[i] >> 4 & 0x0f);
			char v1 = (char) (bytes[i] & 0x0f);
			v0 = (char) (v0 >= 10 ? (v0 + 'A' - 10) : ('0' + v0));
			v1 = (char) (v1 >= 10 ? (v1 + 'A' - 10) : ('0' + v1));
			sb.append(new StringBuffer().append(v0).append(v1).toString());
		}
		return sb.toString();
	}

	public static boolean isBit5Set(byte tagByte0) {
		// Bit 5 (mask 0x20).
		return matchesMask(tagByte0, (byte) 0x20);
	}

	public static byte[] decrypt3Des(byte[] keybyte, byte[] oriStr) {
		try {
			SecretKeySpec deskey = new SecretKeySpec(keybyte, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			// The zero bytes that encryptHex appended stay at the end of the output; this method
			// does not remove them.
			return cipher.doFinal(oriStr);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception el) {
			el.printStackTrace();
		}
		return null;
	}

	public static boolean hasLowBitsSet(byte tagByte0) {
		// True only if all five low bits (0x1F) are set.
		return matchesMask(tagByte0, (byte) 0x1f);
	}

	public boolean isListenerGone() {
		NfcListener listener = (NfcListener) this.listenerRef.get();
		return (listener == null) ? true : listener.isGone();
	}

	public boolean isListenerStopped(boolean retry) {
		NfcListener listener = (NfcListener) this.listenerRef.get();
		return (listener == null) ? true : listener.isStopped();
	}

	public boolean isListenerReady() {
		NfcListener listener = (NfcListener) this.listenerRef.get();
		return (listener == null) ? true : listener.isReady();
	}

	public boolean releaseIfUnused() {
		// || short-circuits, so isGone is asked only when the listener is not ready. After
		// clear(), all three queries return true.
		boolean unused = isListenerReady() || isListenerGone();
		if (unused) {
			this.listenerRef.clear();
		}
		return unused;
	}
}
