/*
 * Formats epoch milliseconds using the device's default time zone and locale.
 */
package com.torsavo.dianxin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）转文字
 */
public class DateUtils {

    /**
     * @param style 1：yyyy-MM-dd HH:mm:ss，3：yyyy-MM-dd HH:mm
     */
    public static String format(long millis, int style) {
        // Any style other than 3, not only 1, falls through to the pattern with seconds.
        String pattern = style == 3 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
