/*
 * Parser that returns the given JSONObject unchanged and reports "NO_CLZ" as its tag.
 */
package com.dorrevik.android.base.data.request.parser;

import com.dorrevik.android.base.data.request.ResponseParser;

import org.json.JSONObject;

/**
 * 不做解析,直接返回JSONObject
 * 
 */
public final class PassThroughJsonParser implements ResponseParser {

    @Override
    public final Object parse(JSONObject response) {
        // The same object is returned, so the caller's changes to it show in the result.
        return response;
    }

    @Override
    public final String getTag() {
        return "NO_CLZ";
    }

    private static JSONObject passThrough(JSONObject response) {
        return response;
    }
}
