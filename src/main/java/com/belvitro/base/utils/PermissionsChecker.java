/*
 * Checks Android runtime permissions, and only on API 23 and up; below that every check passes.
 * The Context overload only reports whether all are granted, while the Activity and Fragment
 * overloads gather the denied permissions and request just those with the given request code.
 * Those two return false so the caller can wait for the permission result, which isAuthPass then
 * evaluates. A null host, a null or empty array and empty permission names all count as granted.
 */
package com.belvitro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionsChecker {


    /**
     * 检查权限,没有权限则返回false
     */
    public static boolean checkPermission(final Context context, final String[] permissionAry) {
        //API 版本在23以上时检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null context or an empty list is reported as granted, not as a failure.
            if (context == null || permissionAry == null || permissionAry.length == 0) {
                return true;
            }
            for (String permission : permissionAry) {
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }
                boolean authPass = (PackageManager.PERMISSION_GRANTED ==
                        ActivityCompat.checkSelfPermission(context, permission));
                //检查是否有相关权限，如果任何一个权限没有权限，都不能通过，返回false。
                if (!authPass) {
                    // The first denied permission ends the check; the rest are not looked at.
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public static boolean checkPermission(final Activity activity, int requestCode, final String[] permissionAry) {
        //API 版本在23以上时检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity == null || permissionAry == null || permissionAry.length == 0) {
                return true;
            }
            Context context = activity;
            // Only denied permissions are gathered, so granted ones are not asked for again: with
            // CAMERA granted and RECORD_AUDIO denied, only RECORD_AUDIO is requested.
            List<String> denyPermissions = new ArrayList<>();
            for (String permission : permissionAry) {
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }
                boolean authPass = (PackageManager.PERMISSION_GRANTED ==
                        ActivityCompat.checkSelfPermission(context, permission));
                if (!authPass) {
                    denyPermissions.add(permission);
                }
            }
            if (denyPermissions.size() != 0) {
                String[] requestPermissions = denyPermissions.toArray(new String[denyPermissions.size()]);
                // The answer comes back to the activity's permission-result callback under
                // requestCode; false tells the caller the permissions are not in place yet.
                ActivityCompat.requestPermissions(activity, requestPermissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断权限是否全部获取
     */
    public static boolean isAuthPass(int[] grantResults) {
        // A null array counts as not granted, while an empty array passes because the loop never
        // runs.
        if (grantResults == null) {
            return false;
        }
        for (int auth : grantResults) {
            if (auth != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public static boolean checkPermission(final Fragment fragment, final int requestCode, final String[] permissionAry) {
        //API 版本在23以上时检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fragment == null || permissionAry == null || permissionAry.length == 0) {
                return true;
            }
            // The check uses the fragment's own context.
            Context context = fragment.getContext();
            List<String> denyPermissions = new ArrayList<>();
            for (String permission : permissionAry) {
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }
                boolean authPass = (PackageManager.PERMISSION_GRANTED ==
                        ActivityCompat.checkSelfPermission(context, permission));
                if (!authPass) {
                    denyPermissions.add(permission);
                }
            }
            if (denyPermissions.size() != 0) {
                String[] requestPermissions = denyPermissions.toArray(new String[denyPermissions.size()]);
                // Requesting through the fragment sends the result to the fragment's callback, not
                // the activity's.
                fragment.requestPermissions(requestPermissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
