package com.dorrevik.util;

import android.view.View;

/**
 * 列表行的子 View 缓存: 每个子 View 只查找一次, 以其 id 为 key 存在行的 tag 里.
 */
public final class ViewHolderUtil {

    private ViewHolderUtil() {
    }

    public static View get(View row, int id) {
        // The id must be an app resource id to serve as a tag key. A null child is looked up again
        // on every call.
        View child = (View) row.getTag(id);
        if (child == null) {
            child = row.findViewById(id);
            row.setTag(id, child);
        }
        return child;
    }
}
