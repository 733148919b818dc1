/*
 * Request built from a Uri and a callback that receives a Bitmap or a Throwable, keyed by its Uri.
 */
package com.dorrevik.android.base.data.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dorrevik.android.base.ResultCallback;
import com.dorrevik.android.base.data.Request;

/**
 * 图片Request,以Uri字符串作为key
 * 
 */
public class ImageRequest extends Request<Bitmap, Drawable> {
    
    
    public ImageRequest(Uri uri, ResultCallback<Bitmap, Throwable> resultCallback) {
        super(uri, resultCallback);
    }

    @Override
    public final String getKey() {
        // The whole Uri string, query included, is the key, so requests for equal Uris get equal
        // keys.
        return getUri().toString();
    }

}
