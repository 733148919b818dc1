/*
 * Describes a database query. The Uri's host names an SQLiteOpenHelper class and its path names
 * the table. The request also carries the projection, the selection, the selection arguments and a
 * parser class for an executor to read. Every constructor chain ends in the last constructor,
 * which switches caching off, and the request's key is null.
 */
package com.dorrevik.android.base.data.request;

import android.database.Cursor;
import android.net.Uri;

import com.dorrevik.android.base.ResultCallback;
import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.util.UriUtils;

/**
 * 数据库查询Request,host为SQLiteOpenHelper类名,path为表名
 * 
 */
public class QueryRequest<D> extends Request<D, Cursor> {

    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final Class<? extends CursorParser<D>> parserClass;

    private QueryRequest(Uri uri, ResultCallback<D, Throwable> resultCallback) {
        this(uri, resultCallback, (byte) 0);
    }

    private QueryRequest(Uri uri, ResultCallback<D, Throwable> resultCallback,
                         byte ignored) {
        // Null projection and selection query every column and every row of the table, and no
        // parser class is passed on.
        this(uri, resultCallback, null, null, null, null);
    }

    /**
     * The Uri is built from the "db" scheme, the table and the helper class name; SqliteExecutor uses the host
     * of this Uri to look up a helper by class name and the path as the table.
     */
    private QueryRequest(String table, String helperClassName, ResultCallback<D, Throwable> resultCallback,
            String[] projection, String where, String[] whereArgs,
            Class<? extends CursorParser<D>> parserClz) {
        // The scheme "db", the table and the helper class name go to buildUri. Per the comment
        // above, the executor reads the helper from the host and the table from the path.
        this(UriUtils.buildUri("db", table, helperClassName),
                resultCallback, projection, where, whereArgs, parserClz);
    }

    private QueryRequest(Uri uri, ResultCallback<D, Throwable> resultCallback, String[] projection,String selection,
            String[] selectionArgs, Class<? extends CursorParser<D>> parserClass) {
        super(uri, resultCallback);
        // Caching is turned off for each query request, because every constructor ends up here.
        setShouldCache(false);
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.parserClass = parserClass;
    }

    private String getHost() {
        return getUri().getHost();
    }

    private String getTablePath() {
        String path = getUri().getPath();
        // A path of "/items" becomes "items". A path without a leading slash is returned
        // unchanged.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    public final String[] getProjection() {
        return projection;
    }

    public final String getSelection() {
        return selection;
    }

    public final String[] getSelectionArgs() {
        return selectionArgs;
    }

    public final Class<? extends CursorParser<D>> getParserClass() {
        return parserClass;
    }

    @Override
    public final String getKey() {
        // Query requests return null here rather than a key derived from their Uri.
        return null;
    }
}
