package com.belvitro.base.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. l() logs under one shared tag.
 */
public class Logs {

    private static final String TAG = "Logs";

    public static void l(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable with its stack trace.
     */
    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
