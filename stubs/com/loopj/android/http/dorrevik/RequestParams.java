/* Stand-in for the async HTTP client library the SDK bundles (not to be had here): the request parameters, names to values. */
package com.loopj.android.http.dorrevik;

import java.util.LinkedHashMap;

public class RequestParams extends LinkedHashMap<String, String> {
}
