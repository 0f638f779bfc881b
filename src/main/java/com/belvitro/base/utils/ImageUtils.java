package com.belvitro.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvitro.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image file helpers.
 */
public class ImageUtils {

    /**
     * Re-encodes the image as JPEG at the given quality (0-100) into the app's cache folder and
     * returns the new file's path. The original path comes back when the file cannot be decoded
     * or written, so the caller can still send the original.
     */
    public static String compressImage(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File outFile = new File(BaseApp.getInstance().getCacheDir(), "compress_" + new File(path).getName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            Logs.e(e);
            return path;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logs.e(e);
                }
            }
        }
    }
}
