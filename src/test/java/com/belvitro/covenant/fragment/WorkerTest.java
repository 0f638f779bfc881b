/*
 * Tests the worker's home screen: signing in, which depends on location, switching between shops,
 * and the list of shops the worker belongs to. Location is faked by starting the location manager
 * and handing it a built AMapLocation, so the fragment reacts as it would to a fix from the
 * service. mainAs opens the main screen as a given account in the shop_worker role. Shops are
 * joined beforehand with becomeWorker. The two sign-in tests set up SplashActivity before the main
 * screen.
 */
package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.find;
import static com.belvitro.covenant.ShopScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.citycovenant.SplashActivity;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.ShopWorkOrderListActivity;
import com.belvitro.covenant.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop worker's sign-in, today's orders and shops. */
public class WorkerTest extends ShopTestCase {

    /** The location service reports a fix at this place in Hangzhou West Lake district. */
    private static void locatedAt(double lat, double lng) {
        // The manager is started, then given the fix directly through its listener method, as the
        // service would deliver it.
        AMapLocationManager.getInstance().startLocation();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAdCode("330106");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        // An error code of 0 marks the fix as a successful one.
        fix.setErrorCode(0);
        AMapLocationManager.getInstance().onLocationChanged(fix);
        // settle lets the fragment process the new position before the caller checks the sign-in
        // button.
        settle();
    }

    @Test
    public void signInAtShop() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        ActivityController<MainActivity> main = mainAs(SHOP_WORKER, "shop_worker");
        View tab = find(main.get(), WorkerOrderFragment.class).getView();
        assertEquals("夜航酒吧", ((TextView) tab.findViewById(R.id.worker_order_nameTv)).getText().toString());
        // Before the fix arrives, the status reads that the worker has not signed in.
        assertEquals("未打卡", ((TextView) tab.findViewById(R.id.worker_order_statusTv)).getText().toString());

        locatedAt(30.2745, 120.1555);
        // The selected state of the sign-in image shows that the fix is within range of the shop.
        assertTrue(tab.findViewById(R.id.worker_order_attendanceImg).isSelected());
        tab.findViewById(R.id.worker_order_attendanceImg).performClick();
        settle();

        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已打卡", ((TextView) tab.findViewById(R.id.worker_order_statusTv)).getText().toString());
        // Once signed in, the orders area of the tab is shown.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.order_worker_orderView).getVisibility());
    }

    /** In range of 夜航酒吧, the worker switches to 清风茶馆, some 3 km off, and can't sign in there. */
    @Test
    public void signInOnlyInRangeOfTheChosenShop() {
        // The worker also joins shop 30002, so the shop switcher has a second entry.
        becomeWorker("13800000005", 30002, 10003, SHOP_WORKER);
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        ActivityController<MainActivity> main = mainAs(SHOP_WORKER, "shop_worker");
        View tab = find(main.get(), WorkerOrderFragment.class).getView();
        // These are the same coordinates as in the previous test, which are in range of the first
        // shop.
        locatedAt(30.2745, 120.1555);
        assertTrue(tab.findViewById(R.id.worker_order_attendanceImg).isSelected());

        tab.findViewById(R.id.worker_order_shopRl).performClick();
        // The shop list is inside a popup window, read from the application's latest popup.
        ViewGroup shops = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_switch_shop_listLl);
        // Clicks the entry whose name matches; if none matches, nothing is clicked and the name
        // assertion below fails.
        for (int i = 0; i < shops.getChildCount(); i++) {
            TextView name = shops.getChildAt(i).findViewById(R.id.item_switch_shop_nameTv);
            if ("清风茶馆".contentEquals(name.getText())) {
                shops.getChildAt(i).performClick();
            }
        }
        settle();
        assertEquals("清风茶馆", ((TextView) tab.findViewById(R.id.worker_order_nameTv)).getText().toString());
        // The same position is out of range of the newly chosen shop, so the sign-in image is no
        // longer selected.
        assertFalse(tab.findViewById(R.id.worker_order_attendanceImg).isSelected());
    }

    /** A new worker of 清风茶馆 opens its orders of today, then leaves the shop. */
    @Test
    public void myShopsOrdersThenLeave() {
        // The spare user joins shop 30002 only, so its row is the one to open and then leave.
        becomeWorker("13800000005", 30002, SPARE_USER_ID, SPARE_USER);
        ActivityController<MainActivity> main = mainAs(SPARE_USER, "shop_worker");
        // The handler is called with a null view to switch the main screen to the shops fragment.
        main.get().onShopClicked(null);
        settle();
        RecyclerView shops = find(main.get(), WorkerShopFragment.class).getView().findViewById(R.id.recycler_view);
        View shop = row(shops, "清风茶馆");
        // The today button records an intent for ShopWorkOrderListActivity, which is built from it
        // next.
        shop.findViewById(R.id.today_tv).performClick();
        Intent today = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ShopWorkOrderListActivity.class.getName(), today.getComponent().getClassName());
        ShopWorkOrderListActivity orders = Robolectric.buildActivity(ShopWorkOrderListActivity.class, today).setup().get();
        settle();
        // The check only confirms that the orders screen builds its list view.
        assertNotNull(orders.findViewById(R.id.recycler_view));

        shop.findViewById(R.id.worker_shop_moreImg).performClick();
        // Leaving goes through the row's menu and then a confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        // The row reference is reused for the menu, but the list is searched again to show the
        // shop is gone.
        assertNull(row(shops, "清风茶馆"));
    }
}
