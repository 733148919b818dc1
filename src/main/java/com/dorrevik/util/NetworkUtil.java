/*
 * Static helper that reports NFC presence by checking for a default NFC adapter.
 */
package com.dorrevik.util;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * 设备网络能力.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** 设备有 NFC. */
    public static boolean hasNfc(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }
}
