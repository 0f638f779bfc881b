/*
 * Wraps the platform LocationManager to stream position updates to one MyLocationListener.
 * startLocation picks the best enabled provider for coarse, low-power criteria, logs its last
 * known fix and registers locationListener, which forwards each change. stopLocation unregisters
 * it. Location permission is not checked here, so callers must hold it before starting.
 */
package com.belvitro.base.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.belvitro.base.utils.Logs;

/**
 * 系统定位服务
 */
@SuppressLint("MissingPermission")
public class MyLocationManager {
    private Context context;
    private LocationManager locationManager;
    private MyLocationListener myLocationListener;

    public MyLocationManager(Context context) {
        this.context = context;
        initLoc();
    }

    private void initLoc() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public interface MyLocationListener {
        void onLocationUpdated(Location location);
    }

    /**
     * 位置变化监听器
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            // Updates that arrive before setMyLocationListener is called are dropped.
            if (null != myLocationListener) {
                myLocationListener.onLocationUpdated(location);
            }

        }
    };

    /**
     * Needs API 28 for isLocationEnabled; when location is off or the service is missing, only a
     * toast is shown. Updates are requested every 5000 ms or 1 metre of movement. Callbacks run on
     * the calling thread's Looper, so call this from a thread that has one.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void startLocation() {
        if (locationManager != null && locationManager.isLocationEnabled()) {
            String provider = locationManager.getBestProvider(getCriteria(), true); // 获取最佳定位提供器
            Location location = locationManager.getLastKnownLocation(provider); // 获取最后已知位置
            if (null != location) {
                Logs.l("last location:" + location.toString());
            }
            locationManager.requestLocationUpdates(provider, 5000, 1, locationListener);
        } else {
            Toast.makeText(context, "定位功能不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopLocation() {
        if (null != locationManager) {
            // Removes the listener registered by startLocation; if updates were never started,
            // there is nothing to remove.
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * 返回查询条件
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精准度
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(true);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    public void setMyLocationListener(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
    }
}
