/*
 * Static helpers for blank checks, clipboard copy, MD5 hashing, number and distance formatting,
 * query parsing, area-code arithmetic and masking. The methods are mostly independent of each
 * other. The two distance helpers read the last fix held by AMapLocationManager. getUrlParam and
 * the area-code helpers call isNotEmpty to reject blank input before they parse anything.
 */
package com.belvitro.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.managers.AMapLocationManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StringUtils {

    /**
     * Counts null, whitespace-only text and the exact text "null" as empty; " null " with spaces
     * is not empty, because only the untrimmed string is compared with "null".
     */
    public static boolean isEmpty(String str) {
        if (str == null)
            return true;
        if ("".equals(str.trim()))
            return true;
        return "null".equals(str);
    }

    /**
     * Returns the exact negation of isEmpty for every input.
     */
    public static boolean isNotEmpty(String str) {
        if (str == null)
            return false;
        if ("".equals(str.trim()))
            return false;
        return !"null".equals(str);
    }

    /**
     * Returns false only when the clipboard service cannot be obtained.
     */
    public static boolean copyText(Context context, String copyText) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setPrimaryClip(ClipData.newPlainText("text", copyText));
            return true;
        }
        return false;
    }

    public static String stringToMD5(String string) {
        byte[] hash;

        try {
            // getBytes() encodes with the platform default charset, so the hash of non-ASCII text
            // depends on that charset.
            hash = MessageDigest.getInstance("md5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个md5算法！");
        }

        // Signum 1 makes the 16-byte digest a positive number, and toString(16) drops leading
        // zeros, which the loop below pads back; for example, a digest whose first byte is 0x0a
        // gives 31 hex digits and gets one "0" prepended.
        String md5code = new BigInteger(1, hash).toString(16);
        // 如果生成数字未满32位，需要前面补0
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        return md5code;
    }

    public static String getRandomUUID() {
        // Strips the dashes, leaving 32 lowercase hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Values below 10000, negatives included, are printed unchanged; larger values are shown in
     * units of ten thousand with one decimal, e.g. 12345 -> 1.2345 -> "1.2w".
     */
    public static String formatNum(long num) {
        if (num < 10000) {
            return num + "";
        }
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(num / 10000.0) + "w";
    }

    /**
     * 获得连接的参数值
     */
    public static Map<String, String> getUrlParam(String url) {
        Map<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        // The encoded query keeps its percent-escapes, so the map's keys and values are not
        // decoded.
        String zpParams = uri.getEncodedQuery();
        if (isNotEmpty(zpParams)) {
            String[] params = zpParams.split("&");
            for (String s : params) {
                // "key=" splits to one element because trailing empty strings are dropped, and
                // "a=b=c" splits to three, so both are skipped; a repeated key keeps its last
                // value.
                String[] key_Value = s.split("=");
                if (key_Value != null && key_Value.length == 2) {
                    map.put(key_Value[0], key_Value[1]);
                }
            }
        }
        return map;
    }

    /**
     * 距离转换显示
     */
    public static String getDistanceString(float distance) {
        // Below 1000 the fraction is truncated, e.g. 999.9 -> "999 m"; from 1000 up it shows
        // kilometres with two decimals, e.g. 1534 -> "1.53 km".
        if (distance < 1000) {
            return (int) distance + " m";
        } else {
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(distance / 1000) + " km";
        }
    }

    /**
     * 距离转换显示
     */
    public static String getDistance(double lat, double lng) {
        // Returns null when no last location is available.
        AMapLocation aMapLocation = AMapLocationManager.getInstance().getLastLocation();
        if (aMapLocation != null) {
            float distance = AMapUtils.calculateLineDistance(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), new LatLng(lat, lng));
            return getDistanceString(distance);
        }
        return null;
    }

    public static int getDistanceM(double lat, double lng) {
        AMapLocation aMapLocation = AMapLocationManager.getInstance().getLastLocation();
        if (aMapLocation != null) {
            // Straight-line metres, truncated to int; no known location also gives 0, the same as
            // a true zero distance.
            return (int) AMapUtils.calculateLineDistance(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), new LatLng(lat, lng));
        }
        return 0;
    }

    public static int getCityIdByAreaId(String areaId) {
        try {
            if (isNotEmpty(areaId)) {
                // Keeps the first four digits and zeroes the last two, e.g. "110105" -> 110100;
                // text shorter than four characters or non-numeric throws, is caught, and gives 0.
                String s = areaId.substring(0, 4) + "00";
                return Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  0;
    }

    public static int getProvinceId(String areaId) {
        try {
            if (isNotEmpty(areaId)) {
                // Keeps the first two digits, e.g. "110105" -> 110000, with the same fallback to
                // 0.
                String s = areaId.substring(0, 2) + "0000";
                return Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  0;
    }

    public static int getProvinceIdByAreaId(String areaId) {
        try {
            if (isNotEmpty(areaId)) {
                // Computes exactly the same value as getProvinceId.
                String s = areaId.substring(0, 2) + "0000";
                return Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  0;
    }

    public static String getMoney(int money) {
        if (money == 0) {
            return money + "";
        } else {
            // The divide has no scale, so it throws ArithmeticException when the quotient has no
            // terminating decimal expansion.
            return BigDecimal.valueOf(money).divide(new BigDecimal(AppConfig.DIVIDE_PRICE)).toString();
        }
    }

    /**
     * Replaces the characters from start up to end with exactly four asterisks, however many were
     * hidden, e.g. "13812345678", 3, 7 -> "138****5678". Text no longer than end is cut after
     * start; text no longer than start, and null or empty text, are returned unchanged.
     */
    public static String replaceStar(String str, int start,int end) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > end) {
                str = str.substring(0, start) + "****" + str.substring(end);
            } else if (str.length() > start) {
                str = str.substring(0, start) + "****";
            }
        }
        return str;
    }
}
