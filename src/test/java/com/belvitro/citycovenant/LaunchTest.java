package com.belvitro.citycovenant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class LaunchTest extends AppTestCase {

    @Test
    public void splashOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginAsCustomer() {
        loginAs(CUSTOMER);
        assertEquals("customer", com.belvitro.base.managers.UserManager.getInstance().getCurrentRole());
    }
}
