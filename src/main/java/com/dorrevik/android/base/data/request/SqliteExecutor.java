/*
 * Runs query requests against SQLiteOpenHelpers that are registered under their class names. The
 * request Uri's host picks the helper. The path, with a leading slash dropped, names the table.
 * The resulting cursor goes to the shared parser along with the request's parser class, and it is
 * closed afterwards. If a host matches no registered helper, the executor returns an error
 * response and runs no query.
 */
package com.dorrevik.android.base.data.request;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevik.android.base.error.ErrorInfo;
import com.dorrevik.android.base.data.Cache;
import com.dorrevik.android.base.data.RawParser;
import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.data.RequestExecutor;
import com.dorrevik.android.base.data.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 基于SqliteOpenHelper
 * 
 */
public final class SqliteExecutor extends RequestExecutor<Object, Cursor> {

    /**
     * Keys come from getClass().getName(), so a request's Uri host must equal the helper's fully
     * qualified class name to match.
     */
    private final Map<String, SQLiteOpenHelper> helpers;

    private SqliteExecutor(RawParser<Object, Cursor> cursorParser, Cache diskCache) {
        super(cursorParser, diskCache);
        helpers = new ConcurrentHashMap<String, SQLiteOpenHelper>();
    }

    public SqliteExecutor(List<SQLiteOpenHelper> sqliteOpenHelpers,
            RawParser<Object, Cursor> cursorParser, Cache diskCache) {
        this(cursorParser, diskCache);
        // Two helpers of the same class share a key, and the later one in the list replaces the
        // earlier one.
        for (SQLiteOpenHelper helper : sqliteOpenHelpers) {
            helpers.put(helper.getClass().getName(), helper);
        }
    }

    @Override
    public Response<Object> execute(Request<Object, Cursor> request) {
        // Every request given to this executor is cast to QueryRequest, so any other Request type
        // throws ClassCastException here.
        QueryRequest<Object> queryRequest = (QueryRequest<Object>) request;
        Object result = null;
        String hostName = queryRequest.getUri().getHost();
        SQLiteOpenHelper opener = helpers.get(hostName);
        Response<Object> response = null;
        if (opener == null) {
            // The error text includes the unmatched host so that the failing lookup can be traced.
            response = new Response<Object>(new ErrorInfo("unexpect sqliteOpenHelperClz:" + hostName));
        } else {
            SQLiteDatabase db = opener.getReadableDatabase();
            String path = queryRequest.getUri().getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            // Grouping, having and ordering are all null, so rows come back in the database's
            // default order.
            Cursor cursor = db.query(path,
                    queryRequest.getProjection(), queryRequest.getSelection(),
                    queryRequest.getSelectionArgs(), null, null, null);
            try {
                Map param = new HashMap();
                // The shared parser receives the request's parser class under the key
                // "DbCursorParser".
                param.put("DbCursorParser", queryRequest.getParserClass());
                result = getParser().parse(cursor, param);
                response = new Response<Object>(result,
                        false);
            } finally {
                // The cursor is closed even when parsing throws, so the parser must take what it
                // needs before it returns.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return response;
    }
}
