/*
 * Checks the order lists that the customer, the companion and shop staff see, by status tab. Each
 * test brings orders to a state with the shared helpers, builds the list screen, taps a status tab
 * and reads which order ids the adapter holds. Orders left waiting are cancelled at the end with
 * cancel().
 */
package com.belvitro.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.AllOrdersActivity;
import com.belvitro.order.activity.OrderDetailActivity;
import com.belvitro.order.activity.ShopWorkOrderListActivity;
import com.belvitro.order.adapter.OrderAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My orders and the shop's work order lists: orders by status, each opening its detail. */
public class OrderListTest extends OrderTestCase {

    /**
     * Reads ids from the adapter's data rather than from bound rows, so orders outside the visible
     * rows count too. The cast assumes the screen's recycler_view uses OrderAdapter.
     */
    private static List<Long> shown(android.app.Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<Long> ids = new ArrayList<>();
        for (Object o : ((OrderAdapter) list.getAdapter()).getData()) {
            ids.add(((OrderInfo) o).getOrderId());
        }
        return ids;
    }

    @Test
    public void allMyOrdersByStatus() {
        // Two orders by the same customer: one left waiting and one brought into service.
        long waiting = placeOrder();
        long inService = orderInService();
        AllOrdersActivity all = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        settle();
        assertTrue(shown(all).containsAll(java.util.Arrays.asList(waiting, inService)));
        // The in-service tab must keep the in-service order and drop the waiting one.
        tap(all, "服务中");
        assertTrue(shown(all).contains(inService));
        assertFalse(shown(all).contains(waiting));

        RecyclerView list = all.findViewById(R.id.recycler_view);
        laidOut(all.getWindow().getDecorView());
        // Clicking the first bound row must open an order detail screen.
        list.getLayoutManager().findViewByPosition(0).performClick();
        OrderDetailActivity detail = next(all, OrderDetailActivity.class);
        assertTrue(detail != null);
        cancel(waiting);
    }

    @Test
    public void companionOrdersWaitingForApproval() throws Exception {
        long id = orderWithGoods(40003, 1);
        paidOrder(id);
        loginAs(SHOP_OWNER);
        Answer<String> a = new Answer<>();
        // The shop owner verifies the paid goods order through the app's own call before the
        // companion looks at the list.
        com.belvitro.base.http.order.OrderHttpHelper.getInstance().shopVerifyOrder(screen(), id, 0, a);
        a.get();
        loginAs(COMPANION);
        AllOrdersActivity all = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        settle();
        // The order must appear under the to-be-written-off tab and not under the to-start tab.
        tap(all, "待核销");
        assertTrue(shown(all).contains(id));
        tap(all, "待开始");
        assertFalse(shown(all).contains(id));
    }

    @Test
    public void shopWorkOrderLists() {
        long id = placeOrder();
        loginAs(SHOP_WORKER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopWorkOrderListActivity.class);
        // The screen takes its list type, shop id and shop name from the intent. This list must
        // show the waiting order under its first and waiting tabs, but not under the closed tab.
        intent.putExtra("type", 1);
        intent.putExtra("shopId", SHOP);
        intent.putExtra("shopName", "夜航酒吧");
        ShopWorkOrderListActivity today = Robolectric.buildActivity(ShopWorkOrderListActivity.class, intent).setup().get();
        settle();
        assertTrue(shown(today).contains(id));
        tap(today, "待接单");
        assertTrue(shown(today).contains(id));
        tap(today, "已关闭");
        assertFalse(shown(today).contains(id));
        cancel(id);
    }

    /** As the customer, cancels an order left waiting, so it blocks no later order. */
    static void cancel(long id) {
        loginAs(CUSTOMER);
        Answer<String> a = new Answer<>();
        com.belvitro.base.http.order.OrderHttpHelper.getInstance().cancelOrder(screen(), id, a);
        a.get();
        // 201 is the status cancelOrder also expects after a customer's cancel.
        assertEquals(201, order(id).getOrderStatus());
    }
}
