// A small working stand-in for the StatusBarUtil library (com.jaeger.library), not the real one.
// Written from its callers in this project: only setLightMode(Activity) is called.
package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    /**
     * Asks for dark status bar icons on a light background. The flag exists from API 23; on older
     * systems nothing changes. Flags already set on the decor view are kept.
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
