/*
 * Follows a customer from a tab of the home screen to a claimable shop's page, then checks the
 * shop's name, its address, the call button and the two entry buttons. HomeTest helpers start the
 * app and pick the shown fragment. Screens finds these buttons by their visible text, since they
 * have no ids. Each getNextStartedActivity call takes one recorded intent, so the checks follow
 * the order of the taps.
 */
package com.belvitro.covenant.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvitro.citycovenant.MainActivity;
import com.belvitro.companion.activity.CompanionPublicityBeforeEntryActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.Screens;
import com.belvitro.covenant.fragment.HomeFragment;
import com.belvitro.covenant.fragment.HomeListFragment;
import com.belvitro.covenant.fragment.HomeTest;
import com.belvitro.testing.AppTestCase;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public class ClaimShopPageTest extends AppTestCase {

    @Test
    public void viewClaimableShopAndApplyThere() {
        loginAs(CUSTOMER);
        MainActivity main = HomeTest.startApp();
        HomeFragment home = HomeTest.shown(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
        ((TabLayout) home.getView().findViewById(R.id.home_tabLayout)).getTabAt(3).select();
        settle();
        HomeListFragment leisure = HomeTest.shown(home.getChildFragmentManager().getFragments(), HomeListFragment.class);
        // Taps row 1, the second row, which leads to the claimable shop whose name is checked
        // below.
        Screens.tapRow(leisure.getView(), R.id.recycler_view, 1);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The row tap only records the intent; the shop page is built from it by hand.
        Intent intent = app.getNextStartedActivity();

        ClaimShopPageActivity page = Robolectric.buildActivity(ClaimShopPageActivity.class, intent).setup().get();
        settle();
        assertEquals("江边桌游吧", ((TextView) page.findViewById(R.id.shop_page_nameTv)).getText().toString());
        assertEquals("地址:浙江省杭州市滨江区滨盛路66号", ((TextView) page.findViewById(R.id.shop_page_addrTv)).getText().toString());
        // The decor view is the root of the whole window, so text taps can reach any shown view on
        // the page.
        View screen = page.getWindow().getDecorView();

        // CALL_PHONE is granted before the call tap, and only the tel URI of the started intent is
        // checked.
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        Screens.tap(screen, "电话");
        settle();
        assertEquals("tel:0571-88880002", app.getNextStartedActivity().getDataString());

        Screens.tap(screen, "认领该店铺");
        // The claim button's intent is checked by its target class, with no settle needed before
        // it.
        assertEquals(ShopPublicityBeforeEntryActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // The companion-application button leads to the companion's own publicity screen, a
        // different class from the one the claim button opens.
        Screens.tap(screen, "申请成为该店合作人");
        settle();
        assertEquals(CompanionPublicityBeforeEntryActivity.class.getName(),
                app.getNextStartedActivity().getComponent().getClassName());
    }
}
