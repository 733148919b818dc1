/*
 * Builds database request Uris and reads or rewrites their paging query parameters, keeping every
 * other parameter.
 */
package com.dorrevik.android.base.util;

import android.net.Uri;

/**
 * Uri 工具: 数据库请求的 Uri, 分页参数 page (从 1 开始) 和 pageSize.
 */
public final class UriUtils {
    private static final String PAGE = "page";
    private static final String PAGE_SIZE = "pageSize";

    private UriUtils() {
    }

    /** scheme://host/path, 如 db://SQLiteOpenHelper类名/表名. */
    public static Uri buildUri(String scheme, String path, String host) {
        // Note the argument order (scheme, path, host); appendPath encodes path as a single
        // segment, so a "/" inside it becomes %2F.
        return new Uri.Builder().scheme(scheme).authority(host).appendPath(path).build();
    }

    /** 每页的条数, 没有或无效时为 0. */
    public static int pageSize(Uri uri) {
        try {
            // A missing parameter reaches parseInt as null, which throws NumberFormatException
            // like "abc" does, so both give 0.
            return Integer.parseInt(uri.getQueryParameter(PAGE_SIZE));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 下一页的页号. */
    public static String nextPageToken(Uri uri) {
        String page = uri.getQueryParameter(PAGE);
        // With no page the current page counts as 1 and "2" is returned; "3" gives "4"; a
        // non-numeric page throws NumberFormatException.
        return String.valueOf(page == null ? 2 : Integer.parseInt(page) + 1);
    }

    /** 换成给定页号的 Uri, 其余参数不变. */
    public static Uri withQueryParam(Uri uri, String pageToken) {
        // "?page=2&pageSize=20&tag=a&tag=b" with "3" becomes "?pageSize=20&tag=a&tag=b&page=3":
        // repeated values stay and page moves to the end.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!PAGE.equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.appendQueryParameter(PAGE, pageToken).build();
    }
}
