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
    public static String mul(String a, String b) {
        BigDecimal left = toDecimal(a);
        BigDecimal right = toDecimal(b);
        if (left == null || right == null) {
            return "";
        }
        return toText(left.multiply(right));
    }

    /**
     * Returns "" when either operand is not a number.
     */
    public static String sub(String minuend, String subtrahend) {
        BigDecimal left = toDecimal(minuend);
        BigDecimal right = toDecimal(subtrahend);
        if (left == null || right == null) {
            return "";
        }
        return toText(left.subtract(right));
    }

    public static String divide(long dividend, long divisor) {
        return toText(BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), DIVIDE_SCALE, RoundingMode.HALF_UP));
    }

    /**
     * Returns "" when either operand is not a number.
     */
    public static String divide(String dividend, String divisor) {
        BigDecimal left = toDecimal(dividend);
        BigDecimal right = toDecimal(divisor);
        if (left == null || right == null) {
            return "";
        }
        return toText(left.divide(right, DIVIDE_SCALE, RoundingMode.HALF_UP));
    }

    /**
     * Compares by value, so "1.50" equals "1.5". Both must be numbers.
     */
    public static int compareTo(String a, String b) {
        return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
    }
}
