/*
 * Wraps one private SharedPreferences file opened through App.context, so App.context must be set
 * before any SpHelper is constructed.
 */
package com.torsavo.dianxin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsavo.dianxin.App;

/**
 * 一个 SharedPreferences 文件的读写
 */
public class SpHelper {
    private final SharedPreferences preferences;

    public SpHelper(String prefsName) {
        preferences = App.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() makes the value visible in memory at once and writes it to disk asynchronously.
        preferences.edit().putString(key, value).apply();
    }
}
