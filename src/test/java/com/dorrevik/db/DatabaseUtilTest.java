/*
 * Checks DatabaseUtil's storage of accounts and of server menu and message data, plus its sign and
 * sdkEncrypt helpers against the server's SdkApi counterparts. Accounts are inserted, updated by
 * MID, listed, chosen as default through shared preferences and deleted. Server JSON is saved in
 * one call and read back by menu group and message state.
 */
package com.dorrevik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.MenuItem;
import com.dorrevik.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import server.SdkApi;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an account with only mid, name and last login time set.
     */
    private static AccountInfo account(long mid, String name, long lastLoginTime) {
        AccountInfo account = new AccountInfo();
        account.mid = mid;
        account.userName = name;
        account.lastLoginTime = lastLoginTime;
        return account;
    }

    @Test
    public void accountSavedByLoginIsListedMadeDefaultAndDeleted() {
        DatabaseUtil db = DatabaseUtil.getInstance(context);
        // insertUser returns true for a new mid.
        assertTrue(db.insertUser(account(1001, "alice", 5)));
        db.insertUser(account(1002, "bob", 7));
        // a later login of the same account updates its row, as LoginController does
        assertFalse(db.insertUser(account(1001, "alice", 9)));
        ContentValues values = new ContentValues();
        // Keys are the table's column names, and the update reaches the row whose MID is 1001.
        values.put("LAST_LOGIN_TIME", 9L);
        values.put("ENCRYPTED_STR_V4", "credential");
        db.updateUser(values, "MID=?", new String[]{"1001"});

        List<AccountInfo> accounts = DatabaseUtil.getInstance(context).getAccounts();
        assertEquals(2, accounts.size());
        assertEquals(1001, accounts.get(0).mid);
        // The ENCRYPTED_STR_V4 column is read back into encryptedStr.
        assertEquals("credential", accounts.get(0).encryptedStr);

        // The default account is kept in shared preferences as a long mid; -1 is the fallback when
        // none is set.
        Util.sharedPreferencesSave("dj__default_account", accounts.get(1).mid, context);
        assertEquals(1002, Util.getFromSharedPreferences("dj__default_account", context, -1L));

        // Deleting by mid removes only that account, leaving bob.
        db.deleteAccount(1001);
        accounts = db.getAccounts();
        assertEquals(1, accounts.size());
        assertEquals("bob", accounts.get(0).userName);
    }

    @Test
    public void serverDataIsReadBackByGroupAndMessagesAreMarkedRead() throws Exception {
        DatabaseUtil db = DatabaseUtil.getInstance(context);
        // org.json accepts the unquoted keys and single-quoted strings. Menu items carry grp and
        // type; messages carry id and read.
        db.saveAccountData(new JSONObject("{menu: [{grp: 4, type: 1, title: 'Home'}, {grp: 2, type: 6, title: 'Gift'},"
                + " {grp: 4, type: 3, title: 'Mail'}], message: [{id: 'm1', title: 'Hi', read: 0},"
                + " {id: 'm2', title: 'Yo', read: 0}, {id: 'm3', title: 'Old', read: 1}]}"));

        // Group 4 returns its two items in the order given, so Mail is second.
        List<MenuItem> navigation = db.getMenuItems(4);
        assertEquals(2, navigation.size());
        assertEquals("Mail", navigation.get(1).title);
        assertEquals(6, db.getMenuItems(2).get(0).type);

        // The unread count comes back as a string; m1 and m2 are unread.
        assertEquals("2", db.getUnreadMsgCount());
        db.markMessagesRead(Collections.singletonList("m1"));
        assertEquals("1", db.getUnreadMsgCount());
        // After m1 is marked, the first message listed reports read.
        assertTrue(db.getMessages().get(0).read);
    }

    @Test
    public void signAndEncryptionAreWhatTheServerChecksAndReverses() {
        // Signing is deterministic and changes when one letter of the last field changes. It
        // accepts a null field and matches the server's result.
        String sig = DatabaseUtil.sign("4.0.3", "dj", "720x1280", "1", "app", "1.0", "dev", null, "alice");
        assertEquals(sig, DatabaseUtil.sign("4.0.3", "dj", "720x1280", "1", "app", "1.0", "dev", null, "alice"));
        assertNotEquals(sig, DatabaseUtil.sign("4.0.3", "dj", "720x1280", "1", "app", "1.0", "dev", null, "alicf"));
        assertEquals(sig, SdkApi.sign("4.0.3", "dj", "720x1280", "1", "app", "1.0", "dev", null, "alice"));

        // The output holds only word characters and hyphens, yet decrypts back to the exact text,
        // including Chinese characters, &, +, /, =, ? and the word null.
        String info = DatabaseUtil.sdkEncrypt("张三&p+w/d=?&null");
        assertTrue(info.matches("[\\w-]+"));
        assertEquals("张三&p+w/d=?&null", SdkApi.decrypt(info));
    }
}
