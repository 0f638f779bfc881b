// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.util;

import android.net.Uri;

import java.io.File;

public class UriUtils {

    /**
     * A string that already has a scheme (file://, content://) is parsed as it is; a plain path
     * becomes a file Uri.
     */
    public static Uri getLocalUriFromString(String path) {
        if (path == null) {
            return null;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }
}
