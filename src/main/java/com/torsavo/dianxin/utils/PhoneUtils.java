/*
 * Static check for mainland mobile numbers; null returns false instead of throwing.
 */
package com.torsavo.dianxin.utils;

/**
 * 手机号校验
 */
public class PhoneUtils {

    /**
     * 大陆手机号：11 位数字，以 13-19 开头
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
