package com.torsavo.dianxin.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额、利率的显示格式：固定小数位，四舍五入，不分组（结果可再被 Double.parseDouble / Integer.parseInt 解析）
 */
public class MoneyUtils {

    /**
     * @param digits 小数位数，如 format(8.55, 1) 为 "8.6"，format(1234.5, 2) 为 "1234.50"
     */
    public static String format(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 取整，只含数字（负数带 "-"），如 formatInteger(24.5) 为 "25"
     */
    public static String formatInteger(double value) {
        return format(value, 0);
    }
}
