/*
 * A singleton relay passes each scan result to the one registered listener, letting scanner code
 * hand results to app code it does not reference.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;

public class ScanResultManager {

    private ScanResultListener mListener;


    public static ScanResultManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setScanResultListener(ScanResultListener listener) {
        // Replaces any earlier listener.
        mListener = listener;
    }

    public boolean handlerResult(Activity activity, String result, String entrance) {
        if (mListener != null) {
            return mListener.handlerResult(activity, result, entrance);
        }

        // With no listener set, the result counts as unhandled.
        return false;
    }

    private static class InstanceHolder {
        private static ScanResultManager instance = new ScanResultManager();
    }

    public interface ScanResultListener {
        boolean handlerResult(Activity activity, String result, String entrance);
    }
}
