package com.dorrevik.android.base.data.loader;

/**
 * 加载器的界面监听者.
 */
interface DataListener {
}
