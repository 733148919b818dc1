package com.dorrevik.android.base.data.request;

import android.database.Cursor;

/**
 * 把查询得到的 Cursor 读成数据 (Cursor 在解析后关闭).
 */
public interface CursorParser<D> {

    D parse(Cursor cursor);
}
