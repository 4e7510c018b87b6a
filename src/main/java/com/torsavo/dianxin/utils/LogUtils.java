/*
 * Error-level logging only; every message uses the single shared tag.
 */
package com.torsavo.dianxin.utils;

import android.util.Log;

/**
 * 日志输出，统一使用一个 tag
 */
public class LogUtils {
    private static final String TAG = "dianxin";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
