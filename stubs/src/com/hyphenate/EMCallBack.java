// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate;

/**
 * Result of a login, a logout or a sent message. The stand-in calls it on the caller's thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
