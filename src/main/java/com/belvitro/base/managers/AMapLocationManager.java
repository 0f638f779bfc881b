/*
 * Keeps one shared AMap location client and the latest good fix for the app. startLocation lazily
 * creates the client with this object as its listener and polls every 3 seconds. Each fix with
 * error code 0 slows polling to 10 seconds, is kept in memory and saved as JSON through
 * CacheSPManager, and is passed to every registered LocationCallBack. getLastLocation and
 * getCityId read that state back with fallbacks, and a manually selected city takes precedence for
 * the city id. A separate one-shot path opens LocationActivity and hands the picked place to a
 * listener through callBackLoc.
 */
package com.belvitro.base.managers;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belvitro.base.BaseApp;
import com.belvitro.base.activity.LocationActivity;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;

import java.util.ArrayList;

public class AMapLocationManager implements AMapLocationListener {

    private static AMapLocationManager singleton = null;
    private static final Object objectLock = new Object();

    private AMapLocationClient locationClient;
    private AMapLocation aMapLocation;
    private ArrayList<LocationCallBack> callBacks = new ArrayList<>();
    private AreaInfo selectedCity;
    private SelectLocListener selectLocListener;

    private AMapLocationManager() {

    }

    /**
     * Created lazily and only once: the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static AMapLocationManager getInstance() {

        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new AMapLocationManager();
                }
            }
        }

        return singleton;
    }

    public void startLocation() {
        Logs.l("startLocation");
        if(locationClient == null){
            locationClient = new AMapLocationClient(BaseApp.getInstance());
            locationClient.setLocationListener(this);
        }

        // A fresh option is applied on every start, so calling startLocation again brings polling
        // back to 3 seconds, even after a fix had raised it to 10.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setInterval(3000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public void stopLocation() {
        Logs.l("stopLocation");
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        if (location != null) {
            Logs.i("AMapLocationManager", location.toStr());
            // A fix with a non-zero error code is only logged; it neither replaces the cached
            // location nor reaches callbacks.
            if (location.getErrorCode() == 0) {
                // after a successful fix, poll less often
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                locationOption.setInterval(10000);
                locationClient.setLocationOption(locationOption);

                CacheSPManager.getInstance().saveLastLoc(ObjUtils.obj2Json(location));

                aMapLocation = location;
                // A copy is walked, so a callback may remove itself (several drop theirs on the first fix).
                for (LocationCallBack locationCallBack : new ArrayList<>(callBacks)) {
                    locationCallBack.onCurrentLocation(location);
                }
            }
        }

    }

    /**
     * Falls back in order: first the in-memory fix, then the SDK's last known location read
     * through a throwaway client that is destroyed at once, then the JSON saved by
     * onLocationChanged. Null comes back only if all three yield nothing.
     */
    public AMapLocation getLastLocation() {
        if (aMapLocation == null) {
            AMapLocationClient locationCache = new AMapLocationClient(BaseApp.getInstance());
            aMapLocation = locationCache.getLastKnownLocation();
            locationCache.onDestroy();
        }
        if (aMapLocation == null) {
            aMapLocation = ObjUtils.json2Obj(CacheSPManager.getInstance().getLastLoc(), AMapLocation.class);
        }
        return aMapLocation;
    }

    /**
     * A selected city wins over location. Otherwise the fix's adcode is mapped through
     * StringUtils.getCityIdByAreaId. With no selection and no usable adcode, the fixed default id
     * is returned.
     */
    public String getCityId() {
        if (selectedCity != null) {
            return selectedCity.getId() + "";
        }

        AMapLocation aMapLocation = getLastLocation();

        if (aMapLocation != null) {
            String code = aMapLocation.getAdCode();
            if (StringUtils.isNotEmpty(code)) {
                return StringUtils.getCityIdByAreaId(code)+"";
            }
        }

        return "330100";
    }

    /**
     * Duplicates are judged with equals, so registering the same callback twice still delivers
     * each fix once.
     */
    public void addLocationCallBack(LocationCallBack locationCallBack) {
        if (!callBacks.contains(locationCallBack)) {
            callBacks.add(locationCallBack);
        }
    }

    public void removeLocationCallBack(LocationCallBack locationCallBack) {
        if (callBacks.contains(locationCallBack)) {
            callBacks.remove(locationCallBack);
        }
    }

    public boolean isStartLocation() {
        if(locationClient != null){
            return locationClient.isStarted();
        }
        return false;
    }

    public interface LocationCallBack {
        void onCurrentLocation(AMapLocation aMapLocation);
    }

    public AreaInfo getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(AreaInfo selectedCity) {
        this.selectedCity = selectedCity;
    }

    /**
     * Stores the listener before starting LocationActivity; a newer call replaces a listener that
     * has not fired yet.
     */
    public void startSelectLoc(Context context, SelectLocListener selectLocListener){
        this.selectLocListener = selectLocListener;
        context.startActivity(new Intent(context, LocationActivity.class));
    }

    public void callBackLoc(String arrress, double lat, double lng, String cityCode){
        if(selectLocListener != null){
            selectLocListener.onSelectLoc(arrress, lat, lng, cityCode);
            // Cleared after one delivery, so later callBackLoc calls do nothing until
            // startSelectLoc is called again.
            selectLocListener = null;
        }
    }

    public interface SelectLocListener{
        void onSelectLoc(String arrress, double lat, double lng, String cityCode);
    }

}
