/*
 * Static helpers that take and return boxed Double. A null argument throws NullPointerException
 * when it is unboxed for BigDecimal.valueOf.
 */
package com.torsavo.dianxin.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 用 BigDecimal 做乘、除、减，避免 double 的二进制误差（如 0.07 * 100 得 7.000000000000001）
 */
public class ArithmeticUtil {
    private static final int DIVIDE_SCALE = 10;

    public static Double multiply(Double v1, Double v2) {
        // valueOf goes through the double's shortest decimal string, so 0.07 enters the product as
        // exactly 0.07.
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static Double divide(Double v1, Double v2) {
        // Rounds half-up to 10 decimals, e.g. 1/3 gives 0.3333333333. A zero divisor throws
        // ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIVIDE_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static Double subtract(Double v1, Double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
