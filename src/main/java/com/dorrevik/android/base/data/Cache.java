/*
 * Stores and reads response bodies as files in one directory, naming each file by Util.md5 of the
 * request key so equal keys share one file. get returns null both when no file exists and when
 * reading fails, so callers treat either as a miss; put prints and drops write failures. The
 * static read drains a stream into bytes, and RequestExecutor also uses it for HTTP bodies.
 */
package com.dorrevik.android.base.data;

import com.dorrevik.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘缓存: 按请求的 key 把响应内容存成目录下的一个文件.
 */
public class Cache {
    private final File dir;

    public Cache(File dir) {
        this.dir = dir;
        // The result of mkdirs is not checked; if the directory cannot be made, later puts fail
        // and only print a stack trace.
        dir.mkdirs();
    }

    /** 缓存的内容, 没有时为 null. */
    public byte[] get(String key) {
        File file = new File(dir, Util.md5(key));
        if (!file.exists()) {
            return null;
        }
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, byte[] data) {
        try {
            OutputStream out = new FileOutputStream(new File(dir, Util.md5(key)));
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream it was given on every path, so callers must not reuse it.
            in.close();
        }
    }
}
