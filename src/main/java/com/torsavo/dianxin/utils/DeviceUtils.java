/*
 * Static device descriptors. getPlatform ignores its context and returns the constant.
 */
package com.torsavo.dianxin.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息，随注册、充值请求上报
 */
public class DeviceUtils {
    /**
     * 平台编号：Android 为 2（与轮播图请求的 platform 相同）
     */
    private static final int PLATFORM_ANDROID = 2;

    public static int getPlatform(Context context) {
        return PLATFORM_ANDROID;
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
