package com.belvitro.base.utils;

import android.os.Environment;

import java.io.File;

/**
 * Storage paths and folders.
 */
public class FileUtils {

    /**
     * Root of the shared external storage, or "" when it is not mounted.
     */
    public static String getBasePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    /**
     * Creates the folder when missing. Returns false for an empty path or a folder that cannot be
     * made.
     */
    public static boolean isExistFolder(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File folder = new File(path);
        if (folder.isDirectory()) {
            return true;
        }
        return folder.mkdirs();
    }
}
