/*
 * Stand-in for the PIN keypad's native library, which can't be had: it keeps the digits entered
 * through the keys it tagged and gives them out only enciphered (RSA with the key it is given).
 */
package com.brivofen.nfc.utils;

import android.widget.Button;

public final class Ur {
    private static final StringBuilder digits = new StringBuilder();

    private Ur() {
    }

    /** Tags a key with its digit. */
    public static void initNative(Button key) {
        key.setTag(key.getText().toString());
    }

    /** A new keypad session (its random string): no digits yet. */
    public static void f57F6233905987130(String random) {
        digits.setLength(0);
    }

    /** A key was pressed: adds its digit. */
    public static void u3B95960E25161990(String digit) {
        digits.append(digit);
    }

    /** Delete: removes the last digit. */
    public static void d88103A7739449C8E() {
        if (digits.length() > 0) {
            digits.setLength(digits.length() - 1);
        }
    }

    /** The keypad was dismissed: clears the digits. */
    public static void c0E3E286253A54697() {
        digits.setLength(0);
    }

    /** The entered PIN enciphered with the given base-64 public key; null when that fails. */
    public static String h218A291B6D5EA418(String publicKey) {
        try {
            return RsaEncryptor.encrypt(publicKey, digits.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
