/*
 * Short toasts through App.context; the two overloads differ only in taking a string resource id
 * or a string.
 */
package com.torsavo.dianxin.utils;

import android.widget.Toast;

import com.torsavo.dianxin.App;

/**
 * 短提示，使用 application context，任何界面都可调用
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(App.context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
    }
}
