package com.melvitia.libary.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on number strings.
 */
public final class PriceUtil {

    private PriceUtil() {
    }

    /** a / b with exactly two decimals, half up: "1250" / "100" gives "12.50", "1200" / "100" gives "12.00". */
    public static String divide(String a, String b) {
        return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
