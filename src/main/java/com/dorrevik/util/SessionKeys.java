/*
 * Keeps a random key in private preferences, creating it on the first call and returning the
 * stored one afterwards.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机的会话 key: 首次使用时生成, 之后一直相同.
 */
public final class SessionKeys {

    private SessionKeys() {
    }

    /**
     * Synchronized so that two first calls in one process cannot each generate and store a
     * different key.
     */
    public static synchronized String getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dorrevik_session", Context.MODE_PRIVATE);
        String key = prefs.getString("key", null);
        if (key == null) {
            // A UUID with its dashes removed gives 32 hex characters.
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("key", key).apply();
        }
        return key;
    }
}
