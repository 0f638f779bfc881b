/*
 * Starts the splash as a logged-in customer and checks what it loads before moving on: the system
 * config, shop categories, the inside QR code list, area names and a stored remark for user 10003.
 * The remark is first saved through HttpHelper, so the splash has one to load. The last check
 * reads the splash's own started-intent queue for the main screen.
 */
package com.belvitro.citycovenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class LaunchTest extends AppTestCase {

    /** The splash preloads the configs and the user's remarks, then opens the main screen. */
    @Test
    public void launchAndPreloadConfig() {
        loginAs(CUSTOMER);
        // onErr throws, so a failed save fails the test here instead of later at the remark check.
        HttpHelper.getInstance().setUserRemark(10003, "Jay from the shop", new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
            }

            @Override
            public void onErr(AppException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        settle();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();

        assertNotNull(CacheSPManager.getInstance().getSysConfig());
        assertFalse(ConfigManager.getInstance().getShopCategory().isEmpty());
        assertFalse(CacheSPManager.getInstance().getInsideQrCodeList().isEmpty());
        // Area id 330100 resolves to the name 杭州市 once the splash has loaded the areas.
        assertEquals("杭州市", ConfigManager.getInstance().getAreaNameById(330100));
        assertEquals("Jay from the shop", ObjectBoxManager.getInstance().getRemarkByUserId(10003));
        // shadowOf(splash) reads the intents started by the splash itself, not by the application.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
