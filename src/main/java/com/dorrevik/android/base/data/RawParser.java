package com.dorrevik.android.base.data;

import java.util.Map;

/**
 * 把执行器取到的原始数据(文本, Cursor, Drawable...)解析成请求的数据; 出错时抛出 ErrorInfo.
 */
public interface RawParser<D, R> {

    /**
     * RequestExecutor passes a new, empty map as params on every call.
     */
    D parse(R raw, Map params);
}
