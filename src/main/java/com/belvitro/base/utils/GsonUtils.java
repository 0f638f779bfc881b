package com.belvitro.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances.
 */
public class GsonUtils {

    private static Gson lenientGson;

    /**
     * Lenient, so slightly malformed JSON from the server still parses.
     */
    public static synchronized Gson getLenientGson() {
        if (lenientGson == null) {
            lenientGson = new GsonBuilder().setLenient().create();
        }
        return lenientGson;
    }
}
