/*
 * Keeps the SDK's local SQLite data behind one instance per application: accounts that have logged
 * in, server-sent login and register methods, menus, adverts and messages, and the ids of
 * announcements already shown. Each getter runs a query through read, which turns every row into
 * an object with a Row lambda and the text and number column readers. saveAccountData replaces
 * whole tables from a server JSON object, while accounts, message read flags and announcement ids
 * change one row at a time. Static helpers build request signatures, URL-safe Base64 text and
 * device strings.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AdvertInfo;
import com.dorrevik.to.Announcement;
import com.dorrevik.to.LoginMethod;
import com.dorrevik.to.MenuItem;
import com.dorrevik.to.MessageTO;
import com.dorrevik.to.RegisterMethod;
import com.dorrevik.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SDK 的本地数据库: 登录过的帐号, 服务器给的登录/注册方式, 菜单, 广告和消息, 看过的公告;
 * 以及请求参数的编码.
 */
public final class DatabaseUtil {
    /** 服务器数据 (saveAccountData) 所在的表, 列名即 JSON 的键名. */
    private static final String[] DATA_TABLES = {"login_method", "register_method", "menu", "advert", "message"};

    /**
     * Replaced by getInstance whenever it is called with a different application context.
     */
    private static DatabaseUtil instance;
    /**
     * Always the application context, as getInstance passes it, so the instance holds no Activity.
     */
    private final Context context;
    /**
     * The helper opens the database file on the first getReadableDatabase or getWritableDatabase
     * call, not here.
     */
    private final SQLiteOpenHelper helper;

    /**
     * Called once per row while the cursor sits on it; it must copy values out, since read closes
     * the cursor afterwards.
     */
    private interface Row<T> {
        T read(Cursor cursor);
    }

    private DatabaseUtil(Context context) {
        this.context = context;
        // onCreate runs only when the database file does not exist yet, so changes to these
        // statements do not alter tables already on a device.
        helper = new SQLiteOpenHelper(context, "dorrevik_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // MID is the primary key, which insertUser relies on to reject a second copy of an
                // account.
                db.execSQL("CREATE TABLE users (MID INTEGER PRIMARY KEY, USER_ID TEXT, USERNAME TEXT, NICKNAME TEXT,"
                        + " TOKEN INTEGER, LAST_LOGIN_TIME INTEGER, LOGIN_STR TEXT, ENCRYPTED_STR_V4 TEXT)");
                // Column names here must match the JSON keys that saveAccountData writes one to
                // one.
                db.execSQL("CREATE TABLE login_method (type INTEGER, status INTEGER, iconUrl TEXT, url TEXT)");
                db.execSQL("CREATE TABLE register_method (type INTEGER, status INTEGER, iconUrl TEXT)");
                // The group column is named grp because GROUP is an SQL keyword, so server menu
                // rows must use the key "grp".
                db.execSQL("CREATE TABLE menu (grp INTEGER, type INTEGER, title TEXT, link TEXT, pic TEXT,"
                        + " picPress TEXT, iconUrl TEXT)");
                db.execSQL("CREATE TABLE advert (flags INTEGER, title TEXT, imageUrl TEXT, linkUrl TEXT)");
                // read defaults to 0, so messages saved without a read key count as unread.
                db.execSQL("CREATE TABLE message (id TEXT PRIMARY KEY, title TEXT, content TEXT, date TEXT,"
                        + " read INTEGER DEFAULT 0)");
                // Only ids are kept; a row's presence means the announcement was shown.
                db.execSQL("CREATE TABLE announcement (id TEXT PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // synchronized keeps two threads from building two instances at once.
        if (instance == null || instance.context != app) {
            instance = new DatabaseUtil(app);
        }
        return instance;
    }

    /**
     * 请求参数的编码 (服务器按同样的规则校验和还原): sign 为各值以 "|" 相连后的 md5 (小写十六进制,
     * null 写作 "null"); sdkEncrypt 为文本 UTF-8 字节的 URL 安全 Base64 (无换行, 无 '=' 填充).
     */
    public static String sign(String... values) {
        // sign("1001", "abc", null) hashes "1001|abc|null"; StringBuilder writes a null value as
        // "null".
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            buf.append(i == 0 ? "" : "|").append(values[i]);
        }
        return Util.md5(buf.toString());
    }

    public static String sdkEncrypt(String text) {
        try {
            // The flags give "-" and "_" in place of "+" and "/", one line and no trailing "=":
            // "hi" becomes "aGk" rather than "aGk=".
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** 设备标识: ANDROID_ID 和机型的 md5. */
    public static String hashDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // If ANDROID_ID is null, string concatenation writes "null" in its place.
        return Util.md5(androidId + "|" + Build.MODEL);
    }

    /** 设备信息: 厂商_机型_系统版本 (只含 URL 安全的字符). */
    public static String getDeviceStats(Context context) {
        // Letters, digits, "_", "." and "-" stay and everything else is removed: "Maker_Phone
        // X_13" becomes "Maker_PhoneX_13".
        return (Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE).replaceAll("[^\\w.-]", "");
    }

    /** SDK 版本. */
    public static String getVersion() {
        return "1.0";
    }

    private <T> List<T> read(String table, String selection, String[] args, String order, Row<T> row) {
        List<T> list = new ArrayList<T>();
        // A null column list selects every column; a null order leaves rows in whatever order
        // SQLite returns them.
        Cursor cursor = helper.getReadableDatabase().query(table, null, selection, args, null, null, order);
        while (cursor.moveToNext()) {
            list.add(row.read(cursor));
        }
        // The cursor is closed only after the last row is mapped, so every Row must finish with it
        // inside the loop.
        cursor.close();
        return list;
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the table has no such column;
        // getString returns null for SQL NULL.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /** 登录过的帐号, 最近登录的在前. */
    public List<AccountInfo> getAccounts() {
        // Most recent login first; accounts with equal times have no defined order among them.
        return read("users", null, null, "LAST_LOGIN_TIME DESC", cursor -> {
            AccountInfo account = new AccountInfo();
            account.mid = number(cursor, "MID");
            account.userId = text(cursor, "USER_ID");
            account.userName = text(cursor, "USERNAME");
            account.nickName = text(cursor, "NICKNAME");
            account.token = number(cursor, "TOKEN");
            account.lastLoginTime = number(cursor, "LAST_LOGIN_TIME");
            account.loginStr = text(cursor, "LOGIN_STR");
            account.encryptedStr = text(cursor, "ENCRYPTED_STR_V4");
            return account;
        });
    }

    /** 保存帐号; 帐号已存在时返回 false. */
    public boolean insertUser(AccountInfo account) {
        ContentValues values = new ContentValues();
        values.put("MID", account.mid);
        values.put("USER_ID", account.userId);
        values.put("USERNAME", account.userName);
        values.put("NICKNAME", account.nickName);
        values.put("TOKEN", account.token);
        values.put("LAST_LOGIN_TIME", account.lastLoginTime);
        values.put("LOGIN_STR", account.loginStr);
        values.put("ENCRYPTED_STR_V4", account.encryptedStr);
        // With CONFLICT_IGNORE a row whose MID already exists is left unchanged and the call
        // returns -1; use updateUser to change it.
        return helper.getWritableDatabase().insertWithOnConflict("users", null, values,
                SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public void updateUser(ContentValues values, String whereClause, String[] whereArgs) {
        // Arguments pass straight to SQLite: values {LAST_LOGIN_TIME}, "MID=?" and {"1001"} touch
        // one account, while a null whereClause updates every row.
        helper.getWritableDatabase().update("users", values, whereClause, whereArgs);
    }

    public void deleteAccount(long mid) {
        // Deleting a MID that is not stored changes nothing.
        helper.getWritableDatabase().delete("users", "MID=?", new String[]{String.valueOf(mid)});
    }

    /**
     * 保存服务器给的数据: {"login_method": [...], "register_method": [...], "menu": [...], "advert": [...],
     * "message": [...]}, 每个数组替换同名表的内容, 数组中每个对象为一行 (键为列名).
     */
    public void saveAccountData(JSONObject data) {
        if (data == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String table : DATA_TABLES) {
            // Tables are handled in DATA_TABLES order; a key that is missing or not an array
            // leaves its table as it is, while an empty array clears it.
            JSONArray rows = data.optJSONArray(table);
            if (rows == null) {
                continue;
            }
            // The table is emptied before inserting, so it afterwards holds only this reply's
            // rows, and local read flags on messages are lost.
            db.delete(table, null, null);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                ContentValues values = new ContentValues();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = row.opt(key);
                    // Booleans go in as 1 or 0; other values as text, which INTEGER columns
                    // convert back, so {"grp":4,"type":1,"title":"Help"} stores grp 4, type 1 and
                    // "Help". Nested objects and arrays are stored as their JSON text.
                    if (value instanceof Boolean) {
                        values.put(key, (Boolean) value);
                    } else if (value != JSONObject.NULL) {
                        values.put(key, String.valueOf(value));
                    }
                }
                // insert returns -1 and adds nothing when a key is not a column of the table or a
                // message id repeats; the result is not checked.
                db.insert(table, null, values);
            }
        }
    }

    public List<LoginMethod> getLoginMethods() {
        return read("login_method", null, null, null, cursor -> {
            LoginMethod method = new LoginMethod();
            // INTEGER columns are read as long and narrowed to int.
            method.type = (int) number(cursor, "type");
            method.status = (int) number(cursor, "status");
            method.iconUrl = text(cursor, "iconUrl");
            method.url = text(cursor, "url");
            return method;
        });
    }

    public List<RegisterMethod> getRegisterMethods() {
        return read("register_method", null, null, null, cursor -> {
            RegisterMethod method = new RegisterMethod();
            method.type = (int) number(cursor, "type");
            method.status = (int) number(cursor, "status");
            method.iconUrl = text(cursor, "iconUrl");
            return method;
        });
    }

    /** 一组菜单: 4 为用户中心的导航菜单, 2 为退出框的菜单. */
    public List<MenuItem> getMenuItems(int group) {
        // The group is bound as text; the INTEGER affinity of grp makes "4" match the stored 4.
        return read("menu", "grp=?", new String[]{String.valueOf(group)}, null, cursor -> {
            MenuItem item = new MenuItem();
            item.type = (int) number(cursor, "type");
            item.title = text(cursor, "title");
            item.link = text(cursor, "link");
            item.pic = text(cursor, "pic");
            item.picPress = text(cursor, "picPress");
            item.iconUrl = text(cursor, "iconUrl");
            return item;
        });
    }

    public List<AdvertInfo> getAdverts() {
        return read("advert", null, null, null, cursor -> {
            AdvertInfo advert = new AdvertInfo();
            advert.flags = (int) number(cursor, "flags");
            advert.title = text(cursor, "title");
            advert.imageUrl = text(cursor, "imageUrl");
            advert.linkUrl = text(cursor, "linkUrl");
            return advert;
        });
    }

    public List<MessageTO> getMessages() {
        return read("message", null, null, null, cursor -> {
            MessageTO message = new MessageTO();
            message.id = text(cursor, "id");
            message.title = text(cursor, "title");
            message.content = text(cursor, "content");
            message.date = text(cursor, "date");
            // Any nonzero value counts as read.
            message.read = number(cursor, "read") != 0;
            return message;
        });
    }

    public String getUnreadMsgCount() {
        // Counts rows with read=0 and returns the count as a decimal string, which PollingService
        // parses back to an int.
        return String.valueOf(DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "message", "read=0"));
    }

    public void markMessagesRead(List<String> ids) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        for (String id : ids) {
            // One update per id; ids that are not stored change nothing and an empty list does
            // nothing.
            helper.getWritableDatabase().update("message", values, "id=?", new String[]{id});
        }
    }

    /** 没有记为看过的公告为新公告. */
    public boolean isNewAnnouncement(String id) {
        // A count of zero rows with this id means the announcement was never marked as seen.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "announcement", "id=?", new String[]{id}) == 0;
    }

    /** 显示过的公告列表: 其中每条公告记为看过. */
    public void markAnnouncementsSeen(List<Announcement> announcements) {
        for (Announcement announcement : announcements) {
            ContentValues values = new ContentValues();
            values.put("id", announcement.id);
            // CONFLICT_IGNORE skips ids already stored, so marking the same announcement again is
            // harmless.
            helper.getWritableDatabase().insertWithOnConflict("announcement", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
