package com.belvitro.base.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for money. Amounts are kept in hundredths of a yuan, so results come
 * back as plain text without trailing zeros: 1250 / 100 gives "12.5", 4500 / 100 gives "45".
 */
public class BigDecimalUtil {

    // Quotients keep two decimals, rounded half up.
    private static final int DIVIDE_SCALE = 2;

    /**
     * Null, empty or non-numeric text gives null.
     */
    private static BigDecimal toDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String toText(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * Returns "" when either operand is not a number.
     */
    public static String mul(String v1, String v2) {
        BigDecimal b1 = toDecimal(v1);
        BigDecimal b2 = toDecimal(v2);
        if (b1 == null || b2 == null) {
            return "";
        }
        return toText(b1.multiply(b2));
    }

    /**
     * Returns "" when either operand is not a number.
     */
    public static String sub(String v1, String v2) {
        BigDecimal b1 = toDecimal(v1);
        BigDecimal b2 = toDecimal(v2);
        if (b1 == null || b2 == null) {
            return "";
        }
        return toText(b1.subtract(b2));
    }

    public static String divide(long v1, long v2) {
        return toText(BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIVIDE_SCALE, RoundingMode.HALF_UP));
    }

    /**
     * Returns "" when either operand is not a number.
     */
    public static String divide(String v1, String v2) {
        BigDecimal b1 = toDecimal(v1);
        BigDecimal b2 = toDecimal(v2);
        if (b1 == null || b2 == null) {
            return "";
        }
        return toText(b1.divide(b2, DIVIDE_SCALE, RoundingMode.HALF_UP));
    }

    /**
     * Compares by value, so "1.50" equals "1.5". Both must be numbers.
     */
    public static int compareTo(String v1, String v2) {
        return new BigDecimal(v1.trim()).compareTo(new BigDecimal(v2.trim()));
    }
}
