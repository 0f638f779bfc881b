/*
 * Robolectric tests of the home screen: shops listed per category tab, opening a shop or a claim
 * page from a row, changing city, and the first location fix setting the city label. startApp and
 * shown are public so other tests can start the program the same way and find the visible
 * fragment. startApp builds the splash screen, then the main screen from the intent the splash
 * started. The city test resets the selected city in a finally block so a changed city does not
 * carry into later tests.
 */
package com.belvitro.covenant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.citycovenant.SplashActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.ClaimShopPageActivity;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.google.android.material.tabs.TabLayout;
import com.belvitro.testing.AppTestCase;

import android.app.Dialog;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.widget.wheelview.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestCase {

    /** The program's start: the splash screen, then the main screen it opens. */
    public static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /**
     * Returns the first fragment of the given type that is added and not hidden, or null; list
     * order decides between several matches.
     */
    public static <T extends Fragment> T shown(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static List<String> names(HomeListFragment list) {
        RecyclerView view = list.getView().findViewById(R.id.recycler_view);
        // The list is measured and laid out at a fixed size so the RecyclerView creates its rows
        // before they are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.item_shop_nameTv)).getText().toString());
        }
        return names;
    }

    @Test
    public void browseShopsByCategoryAndCity() {
        MainActivity main = startApp();
        HomeFragment home = shown(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.home_tabLayout);
        assertEquals(5, tabs.getTabCount());

        // The category lists are child fragments of the home fragment, so they are looked up in
        // its child fragment manager, not the activity's.
        HomeListFragment all = shown(home.getChildFragmentManager().getFragments(), HomeListFragment.class);
        List<String> names = names(all);
        assertEquals(5, names.size());
        assertTrue(names.containsAll(List.of("夜航酒吧", "清风茶馆", "悠闲桌游馆", "湖畔咖啡", "江边桌游吧")));

        // Tab index 3 is expected to hold only the two named shops, in that order.
        tabs.getTabAt(3).select();
        settle();
        HomeListFragment leisure = shown(home.getChildFragmentManager().getFragments(), HomeListFragment.class);
        assertEquals(List.of("悠闲桌游馆", "江边桌游吧"), names(leisure));

        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        RecyclerView list = leisure.getView().findViewById(R.id.recycler_view);
        // Row 0 opens a shop page whose info extra carries shop 30003, while row 1 opens the claim
        // page instead, so the two rows lead to different screens.
        list.getChildAt(0).performClick();
        Intent shop = app.getNextStartedActivity();
        assertEquals(ShopPageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(30003, ObjUtils.json2Obj(shop.getStringExtra("info"), ShopInfoDetail.class).getResSimpleShop().getShopId());
        list.getChildAt(1).performClick();
        Intent claim = app.getNextStartedActivity();
        assertEquals(ClaimShopPageActivity.class.getName(), claim.getComponent().getClassName());

        try {
            home.getView().findViewById(R.id.home_cityTv).performClick();
            Dialog cities = ShadowDialog.getLatestDialog();
            ((WheelView) cities.findViewById(R.id.addr_wheel2)).setCurrentItem(1);
            settle();
            cities.findViewById(R.id.addr_confirmTv).performClick();
            settle();
            assertEquals("宁波市", ((TextView) home.getView().findViewById(R.id.home_cityTv)).getText().toString());
            SmartRefreshLayout refresh = leisure.getView().findViewById(R.id.refresh_layout);
            refresh.autoRefresh();
            settle();
            assertEquals(List.of(), names(leisure));
        } finally {
            // Clearing the selected city keeps other tests on the default city, even when an
            // assertion above fails.
            AMapLocationManager.getInstance().setSelectedCity(null);
        }
    }

    @Test
    public void firstLocationFixNamesTheCity() {
        MainActivity main = startApp();
        HomeFragment home = shown(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAdCode("330106");
        fix.setCity("杭州市");
        fix.setErrorCode(0);
        // The fix is passed straight to onLocationChanged after startLocation, and the label is
        // read with no settle in between, so it must change during that call.
        AMapLocationManager.getInstance().startLocation();
        AMapLocationManager.getInstance().onLocationChanged(fix);
        assertEquals("杭州市", ((TextView) home.getView().findViewById(R.id.home_cityTv)).getText().toString());
    }
}
