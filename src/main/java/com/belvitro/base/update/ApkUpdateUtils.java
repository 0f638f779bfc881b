/*
 * Drives the app self-update. checkUpdate asks the server for version info and shows an upgrade
 * dialog when an upgrade is offered for a newer version code. download and startUpdate prepare a
 * folder in app-specific external storage and open a progress dialog that fetches the APK into it.
 * Two helpers inspect the system downloads provider's enabled state or open its settings screen.
 */
package com.belvitro.base.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.VersionUpgradeInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.SystemUtils;

import java.io.File;
import java.util.List;

public class ApkUpdateUtils {

    public static void download(Context context, String url) {
        startUpdate(context, url);
    }

    private static void showDownloadSetting(Context context) {
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // The activity is only started when something resolves the intent, since startActivity
        // throws when no activity matches.
        if (intentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    private static boolean intentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private static boolean canDownloadState(Context context) {
        String packageName = "com.android.providers.downloads";
        int state ;
        try {
            // Any failure here, such as the package not being installed, is treated as not
            // downloadable.
            state = context.getPackageManager().getApplicationEnabledSetting(packageName);
        }catch (Exception e) {
            Logs.e(e);
            return false;
        }
        // The three disabled states give false; the default and enabled states give true.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            return false;
        }
        return true;
    }

    public static void startUpdate(Context context, String url) {
        // Builds external storage/Android/data/package/files/Download step by step, creating any
        // missing folders.
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File folder = new File(rootPath);
        folder = new File(folder, "Android");
        folder = new File(folder, "data");
        folder = new File(folder, context.getPackageName());
        folder = new File(folder, "files");
        folder = new File(folder, Environment.DIRECTORY_DOWNLOADS);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Constructing the dialog already starts the download thread; show only puts the window on
        // screen.
        ClientUpdatingDialog clientDialog = new ClientUpdatingDialog(context, url, folder.getAbsolutePath() + File.separator + "chengxiaoyue.apk");
        clientDialog.show();
    }

    public static void checkUpdate(final BaseActivity baseActivity) {
        if (baseActivity == null) return;

        HttpHelper.getInstance().getVersionUpgrade(baseActivity, new RxSubscriber<VersionUpgradeInfo>() {
            @Override
            public void onSucc(VersionUpgradeInfo versionUpgradeInfo) {
                if (versionUpgradeInfo == null) return;
                // Upgrade type 0 returns without a prompt, and a finishing activity is skipped so
                // no dialog is attached to a closing screen.
                if (versionUpgradeInfo.getUpgradeType() == 0) return;
                if (baseActivity.isFinishing()) return;

                try {
                    // Example: server code "105" against installed 104 continues to the dialog,
                    // while 104 or lower returns; a non-numeric code is logged and the dialog is
                    // still shown.
                    int newVnum = Integer.parseInt(versionUpgradeInfo.getVersionCode());
                    int curVerNum = SystemUtils.getAppVersionCode(baseActivity);
                    if (newVnum <= curVerNum) return;
                }catch (Exception except) {
                    Logs.e(except);
                }

                VersionUpgradeDialog versionUpgradeDialog = new VersionUpgradeDialog(baseActivity, versionUpgradeInfo);
                versionUpgradeDialog.showDialog();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
            }
        });
    }
}
