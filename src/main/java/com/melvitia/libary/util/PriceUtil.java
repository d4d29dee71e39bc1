package com.melvitia.libary.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on number strings, rounded half up to two decimals.
 */
public final class PriceUtil {

    private PriceUtil() {
    }

    /** a / b without trailing zeros: "45" / "10" gives "4.5", "40" / "10" gives "4". */
    public static String divide(String a, String b) {
        return quotient(a, b).stripTrailingZeros().toPlainString();
    }

    /** a * b, always with two decimals: "100" * "8" gives "800.00". */
    public static String multiply(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** value / divisor cut to two decimals: "13" / "3" gives "4.33", "15" / "3" gives "5.00". */
    public static String trimDecimalZero(String value, String divisor) {
        return quotient(value, divisor).toPlainString();
    }

    private static BigDecimal quotient(String a, String b) {
        return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP);
    }
}
