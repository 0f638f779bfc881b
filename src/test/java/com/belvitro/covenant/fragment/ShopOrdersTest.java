/*
 * Covers the owner's orders tab: the accepting switch, the business hours dialog and accepting a
 * placed order. It extends OrderTestCase, which provides placeOrder, order, tap, screen and the
 * CUSTOMER account. Each test logs in and builds a fresh MainActivity, then finds its
 * OwnerOrderFragment. Switch changes are checked both in the view text and against the business
 * status the server returns for the shop.
 */
package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.fetch;
import static com.belvitro.covenant.ShopScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.widget.wheelview.WheelView;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.ShopScreens;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.order.OrderTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The shop owner's incoming orders, accept switch and business hours. */
public class ShopOrdersTest extends OrderTestCase {

    /**
     * Logs in as the owner and builds a new main screen, then returns its orders fragment, so it
     * must run after any order the test needs has been placed.
     */
    private static OwnerOrderFragment ordersTab() {
        loginAs(SHOP_OWNER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return find(main, OwnerOrderFragment.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the business status from the server rather than the switch, so it shows what was
     * stored.
     */
    private static int businessStatus(OwnerOrderFragment tab) {
        MyShopInfoDetail detail = fetch(s -> CovenantHttpHelper.getInstance().getMyShopDetail(tab, s));
        return detail.getResShop().getBussinessStatus();
    }

    /** Picks the hours on the owner's time dialog and confirms them. */
    private static void setHours(View tab, int startHour, int endHour) {
        tab.findViewById(R.id.order_owner_businessTimeMgrTv).performClick();
        // The hours dialog opened by the click is the latest dialog; both wheels and its confirm
        // button are read from it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.base_time_startHourWheel)).setCurrentItem(startHour);
        ((WheelView) dialog.findViewById(R.id.base_time_endHourWheel)).setCurrentItem(endHour);
        // The wheel item index is the hour itself: indexes 9 and 18 give "09:00 - 18:00".
        dialog.findViewById(R.id.base_time_confirmTv).performClick();
        settle();
    }

    @Test
    public void handleIncomingOrders() {
        // The order is placed before the tab is built, so the tab can list it.
        long id = placeOrder();
        OwnerOrderFragment tab = ordersTab();
        View view = tab.getView();
        Switch accepting = view.findViewById(R.id.order_owner_statusSwitch);
        assertTrue(accepting.isChecked());
        // The seed shop's hours run past midnight and the switch starts on.
        assertEquals("19:00 - 02:00", text(view, R.id.order_owner_businessTimeTv));

        accepting.performClick();
        settle();
        assertEquals("未开启接单", text(view, R.id.order_owner_statusTv));
        // Turning the switch off stores business status 0, and turning it back on stores 1.
        assertEquals(0, businessStatus(tab));
        accepting.performClick();
        settle();
        assertEquals("接单中", text(view, R.id.order_owner_statusTv));
        assertEquals(1, businessStatus(tab));

        setHours(view, 9, 18);
        assertEquals("09:00 - 18:00", text(view, R.id.order_owner_businessTimeTv));
        // An end hour earlier than the start is accepted: 19 and 2 give "19:00 - 02:00", which
        // restores the seed hours.
        setHours(view, 19, 2);
        assertEquals("19:00 - 02:00", text(view, R.id.order_owner_businessTimeTv));

        tap(tab.getActivity(), "接单");
        // After the owner accepts, the server reports status code 120 for the order.
        assertEquals(120, order(id).getOrderStatus());

        // The customer calls it off, so it keeps the companion from no later order.
        loginAs(CUSTOMER);
        // The call runs as the customer just logged in, and its returned text is not used.
        ShopScreens.<String>fetch(s -> OrderHttpHelper.getInstance().cancelOrder(screen(), id, s));
    }
}
