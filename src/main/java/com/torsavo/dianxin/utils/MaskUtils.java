package com.torsavo.dianxin.utils;

/**
 * 隐藏手机号、卡号的中间部分
 */
public class MaskUtils {

    /**
     * 保留前 head 位和后 tail 位，中间每一位换成 '*'，如 mask("13812345678", 3, 4) 为 "138****5678"；
     * null 或不长于 head + tail 的原样返回
     */
    public static String mask(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }
}
