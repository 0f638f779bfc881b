package com.belvitro.covenant.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopHomeTest extends AppTestCase {

    /** Logs in, takes the role as the Me tab's role switch does, and opens the main screen. */
    static MainActivity mainAs(String phone, String role) {
        loginAs(phone);
        UserManager.getInstance().setUserRole(role);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void shopHomeShowsProfile() {
        MainActivity main = mainAs(SHOP_OWNER, "shop_owner");
        main.onShopClicked(null);
        settle();
        assertEquals("夜航酒吧", ((TextView) main.findViewById(R.id.shop_nameTv)).getText().toString());
    }
}
