/*
 * Loads images by url through one static, lazily built request queue. Its decoder turns response
 * bytes into a BitmapDrawable, and its converter takes the Bitmap out of that drawable. The cache
 * directory is static and shared by all instances. Changing it drops the queue, so the next
 * loadImage rebuilds the queue with a cache in the new place.
 */
package com.dorrevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dorrevik.android.base.ResultCallback;
import com.dorrevik.android.base.data.Cache;
import com.dorrevik.android.base.data.RequestExecutor;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.ImageRequest;

import java.io.File;

/**
 * 图片加载: 在工作线程上取 url 的图片 (有缓存目录时先查磁盘缓存), 在主线程上回调.
 */
public final class ImageLoader {

    public interface ImageCallback {
        /** 加载失败时 bitmap 为 null. */
        void onImageLoaded(Bitmap bitmap, String url);
    }

    private static String cacheDir;
    private static RequestQueue queue;

    public ImageLoader(Context context) {
        // Only the first instance sets the directory; later contexts keep an existing value,
        // including one from setCacheDir.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
    }

    /** 按当前的缓存目录准备加载队列. */
    public static synchronized void init() {
        if (queue == null) {
            // Without a directory the queue has no disk cache; otherwise images go into an images
            // subfolder.
            Cache cache = cacheDir == null ? null : new Cache(new File(cacheDir, "images"));
            queue = new RequestQueue(new RequestExecutor<Bitmap, Drawable>(
                    (drawable, params) -> ((BitmapDrawable) drawable).getBitmap(), cache) {
                @Override
                protected Drawable decode(byte[] body) {
                    return new BitmapDrawable(null, BitmapFactory.decodeByteArray(body, 0, body.length));
                }
            });
        }
    }

    /** 丢弃当前的加载队列, 下次加载时按新的缓存目录重建. */
    public static synchronized void reset() {
        queue = null;
    }

    public static synchronized void setCacheDir(String dir) {
        // dir must not be null. An unchanged directory keeps the queue; a new one clears it so
        // init rebuilds the cache there.
        if (!dir.equals(cacheDir)) {
            cacheDir = dir;
            queue = null;
        }
    }

    public void loadImage(final String url, final ImageCallback callback) {
        init();
        // A null url is parsed as an empty Uri rather than failing, and the callback still
        // receives the original null url.
        queue.add(new ImageRequest(Uri.parse(url == null ? "" : url), new ResultCallback<Bitmap, Throwable>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                callback.onImageLoaded(bitmap, url);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onImageLoaded(null, url);
            }
        }));
    }
}
