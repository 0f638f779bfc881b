package com.belvitro.base.managers;

import static org.junit.Assert.assertSame;

import com.amap.api.location.AMapLocation;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The first location fix reaches every screen waiting for one, including those that stop
 * listening when called (the home tab's city label).
 */
public class LocationFixTest extends AppTestCase {

    @Test
    public void oneShotListenersGetTheFirstFix() {
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        AMapLocationManager.getInstance().startLocation();
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setCity("杭州市");
        final AMapLocation[] heard = new AMapLocation[1];
        AMapLocationManager.getInstance().addLocationCallBack(location -> heard[0] = location);
        AMapLocationManager.getInstance().onLocationChanged(fix);
        assertSame(fix, heard[0]);
    }
}
