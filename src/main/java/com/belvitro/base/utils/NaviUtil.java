package com.belvitro.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvitro.base.R;

/**
 * Hands navigation to a map app installed on the device. Coordinates come from AMap, so AMap's
 * own app is asked first; otherwise any app that opens geo: links. Without one the user is told.
 */
public class NaviUtil {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * Drives from the current position to the point; longitude comes before latitude.
     */
    public static void startNavi(Context context, double lng, double lat) {
        if (context == null) {
            return;
        }
        Intent amapIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dev=0&t=0"));
        amapIntent.setPackage(AMAP_PACKAGE);
        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        startFirst(context, amapIntent, geoIntent);
    }

    /**
     * Searches the address in the map app, for shops that have no coordinates.
     */
    public static void startSearchAddress(Context context, String address) {
        if (context == null) {
            return;
        }
        if (StringUtils.isEmpty(address)) {
            ToastUtil.showToast(R.string.base_support_navi_no_address);
            return;
        }
        Intent amapIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://poi?sourceApplication=" + context.getPackageName() + "&keywords=" + Uri.encode(address) + "&dev=0"));
        amapIntent.setPackage(AMAP_PACKAGE);
        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        startFirst(context, amapIntent, geoIntent);
    }

    /**
     * Starts the first intent some installed app can handle.
     */
    private static void startFirst(Context context, Intent... intents) {
        for (Intent intent : intents) {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
        ToastUtil.showToast(R.string.base_support_navi_no_map_app);
    }
}
