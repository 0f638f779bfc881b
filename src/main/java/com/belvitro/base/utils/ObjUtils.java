package com.belvitro.base.utils;

import java.lang.reflect.Type;

/**
 * Converts objects to and from JSON text with the shared lenient Gson.
 */
public class ObjUtils {

    public static String obj2Json(Object obj) {
        return GsonUtils.getLenientGson().toJson(obj);
    }

    /**
     * Malformed JSON throws JsonSyntaxException.
     */
    public static <T> T json2Obj(String json, Class<T> claz) {
        return GsonUtils.getLenientGson().fromJson(json, claz);
    }

    /**
     * For generic types, such as a TypeToken of a list.
     */
    public static <T> T json2Obj(String json, Type type) {
        return GsonUtils.getLenientGson().fromJson(json, type);
    }
}
