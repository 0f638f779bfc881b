/*
 * Pins how cents, decimal strings, counts, distances, area ids and phone masks are turned into
 * text, including empty or non-numeric input, which gives an empty string.
 */
package com.belvitro.base.utils;

import static org.junit.Assert.assertEquals;

import com.belvitro.testing.AppTestCase;

import org.junit.Test;

/** Money, counts, area ids and masks as the screens show and send them. */
public class NumberTextRulesTest extends AppTestCase {

    @Test
    public void moneyInCentsIsShownInYuan() {
        assertEquals("12.34", StringUtils.getMoney(1234));
        // Trailing zeros are dropped, so 150 cents shows as 1.5, not 1.50.
        assertEquals("1.5", StringUtils.getMoney(150));
        assertEquals("0", StringUtils.getMoney(0));
        assertEquals("12.5", BigDecimalUtil.divide("1250", "100"));
        assertEquals("", BigDecimalUtil.divide("", "100"));
        assertEquals("0.3", BigDecimalUtil.sub("1.3", "1"));
        assertEquals("", BigDecimalUtil.mul("2", "x"));
        // compareTo compares by value, so a different scale still gives 0.
        assertEquals(0, BigDecimalUtil.compareTo("1.50", "1.5"));
    }

    @Test
    public void countsDistancesAreaIdsAndMasks() {
        assertEquals("9999", StringUtils.formatNum(9999));
        // From 10000 up, counts show in w with one decimal: 12345 gives 1.2w.
        assertEquals("1.2w", StringUtils.formatNum(12345));
        // 999.9 shows as 999 m, so the metre value is not rounded up to 1000.
        assertEquals("999 m", StringUtils.getDistanceString(999.9f));
        assertEquals("1.23 km", StringUtils.getDistanceString(1234f));
        // 330102 keeps its first four digits for the city (330100) and its first two for the
        // province (330000). A two-digit id gives 0.
        assertEquals(330100, StringUtils.getCityIdByAreaId("330102"));
        assertEquals(330000, StringUtils.getProvinceId("330102"));
        assertEquals(0, StringUtils.getCityIdByAreaId("33"));
        // Positions 3 up to but not including 7 are starred, which is four digits.
        assertEquals("138****5678", StringUtils.replaceStar("13812345678", 3, 7));
        assertEquals("", StringUtils.replaceStar("", 3, 7));
    }
}
