/*
 * Lets JSON parsers implement only parse(JSONObject): the default parse turns the text into a
 * JSONObject and ignores params.
 */
package com.dorrevik.android.base.data.request;

import com.dorrevik.android.base.data.RawParser;
import com.dorrevik.android.base.error.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * JSON 响应的解析器: 响应文本读成 JSONObject 后交给 parse(JSONObject); 不是 JSON 时为 ErrorInfo.
 */
public interface ResponseParser extends RawParser<Object, String> {

    Object parse(JSONObject response);

    /** 解析结果的类型标记. */
    String getTag();

    @Override
    default Object parse(String raw, Map params) {
        try {
            return parse(new JSONObject(raw));
        } catch (JSONException e) {
            // The whole reply text goes into the message, so the failure callback shows what
            // arrived.
            throw new ErrorInfo("bad reply: " + raw);
        }
    }
}
