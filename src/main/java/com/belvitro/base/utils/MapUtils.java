/*
 * Reads numbers from a Map<String, Object> as long, int or double. A null map, a missing key or a
 * value of a type the cast can't take gives 0; cast failures are caught and logged.
 */
package com.belvitro.base.utils;

import java.util.Map;

public class MapUtils {
    public static long getLongValue(Map<String, Object> map, String key) {
        if (map == null) {
            return 0;
        }
        try {
            Object object = map.get(key);
            if (object == null) {
                return 0;
            }
            // Integer is widened to long; any other boxed type, such as Double, fails the long
            // cast and falls through to the catch, giving 0.
            if (object instanceof Integer) {
                return (int) object;
            }
            return (long) object;
        } catch (Exception e) {
            Logs.e(e);
        }
        return 0;
    }

    public static int getIntValue(Map<String, Object> map, String key) {
        if (map == null) {
            return 0;
        }
        try {
            Object object = map.get(key);
            if (object == null) {
                return 0;
            }
            // Long is narrowed to int and its high bits are dropped, so 4294967297L becomes 1.
            if (object instanceof Long) {
                return (int) (long) object;
            }
            return (int) object;
        } catch (Exception e) {
            Logs.e(e);
        }
        return 0;
    }

    public static double getDoubleValue(Map<String, Object> map, String key) {
        if (map == null) {
            return 0;
        }
        try {
            Object object = map.get(key);
            if (object == null) {
                return 0;
            }
            // Long and Integer are unboxed and widened; anything other than Double fails the final
            // cast and returns 0.
            if (object instanceof Long) {
                return (long) object;
            }
            if (object instanceof Integer) {
                return (int) object;
            }

            return (double) object;
        } catch (Exception e) {
            Logs.e(e);
        }
        return 0;
    }

}
