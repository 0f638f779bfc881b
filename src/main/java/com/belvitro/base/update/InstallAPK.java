/*
 * Finds the most recently modified APK in the app's external downloads folder and hands it to the
 * system installer through an ACTION_VIEW intent. It uses a content URI or a file URI depending on
 * the Android version. When no APK is found or no activity can be started, a toast reports it
 * instead.
 */
package com.belvitro.base.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.belvitro.base.R;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;

import java.io.File;

/**
 * Opens the system installer on the APK that ClientUpdatingDialog has just downloaded.
 */
public class InstallAPK {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * The download folder is the one ApkUpdateUtils.startUpdate builds; the newest .apk in it is
     * installed. From Android 7 the file is shared through the app's FileProvider
     * (authority "<package>.fileprovider").
     */
    public static void startInstall(Context context) {
        File apk = findApk(context);
        if (apk == null) {
            ToastUtil.showToast(R.string.base_support_install_apk_not_found);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logs.e(e);
            ToastUtil.showToast(R.string.base_support_install_apk_fail);
        }
    }

    private static File findApk(Context context) {
        // Builds <external storage>/Android/data/<package>/files/Download one segment at a time.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        folder = new File(folder, "Android");
        folder = new File(folder, "data");
        folder = new File(folder, context.getPackageName());
        folder = new File(folder, "files");
        folder = new File(folder, Environment.DIRECTORY_DOWNLOADS);
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or cannot be read.
        if (files == null) {
            return null;
        }
        File newest = null;
        for (File file : files) {
            // Keeps the later lastModified. On a tie the file listed first wins, and the listing
            // order is not defined.
            if (file.isFile() && file.getName().endsWith(".apk")
                    && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }
}
