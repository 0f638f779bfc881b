/*
 * Places a customer order from start to finish under Robolectric. It first cancels any order still
 * waiting for dispatch, then builds the main activity and finds the order panel on the home tab.
 * From there it sets the hours in the parameters dialog, picks a shop found by keyboard search,
 * confirms, and checks the stored order named in the detail screen's intent. Each screen is
 * reached from the one before it through next(...), and the placed order is cancelled at the end.
 */
package com.belvitro.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.covenant.R;
import com.belvitro.order.activity.ConfigureOrderActivity;
import com.belvitro.order.activity.ConfirmOrderActivity;
import com.belvitro.order.activity.OrderDetailActivity;
import com.belvitro.order.fragment.HomeOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Place an order from the home tab. */
public class PlaceOrderTest extends OrderTestCase {

    @Test
    public void placeOrderFromHomeTab() {
        loginAs(CUSTOMER);
        noOrderBeingDispatched();
        com.belvitro.citycovenant.MainActivity main = Robolectric.buildActivity(com.belvitro.citycovenant.MainActivity.class).setup().get();
        settle();
        // The first location fix reaches the home tab and its order panel.
        morningInHangzhou();
        HomeOrderFragment home = homeOrderPanel(main);
        assertEquals("文三路", ((android.widget.TextView) home.getView().findViewById(R.id.to_order_locTv)).getText().toString());
        home.getView().findViewById(R.id.to_order_ll).performClick();
        Dialog params = shownDialog(com.belvitro.order.widget.OrderParamsDialog.class);
        // One tap on the add-hour image before confirming. The confirm screen checked further down
        // is then expected to read 3.0小时.
        click(params, R.id.dialog_order_addHourImg);
        click(params, R.id.dialog_order_confirmLl);

        ConfigureOrderActivity configure = next(main, ConfigureOrderActivity.class);
        RecyclerView shops = configure.findViewById(R.id.order_config_listView);
        // The keyboard's search key brings no key event.
        android.widget.EditText key = configure.findViewById(R.id.location_et);
        key.setText("夜航酒吧");
        // onEditorAction is called directly with IME_ACTION_SEARCH, the action the search key
        // sends. After settle(), the list is expected to hold exactly one shop.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, shops.getAdapter().getItemCount());
        // A RecyclerView creates row views only during layout. Without this measure and layout
        // pass, findViewByPosition(0) would return null.
        shops.measure(0, 0);
        shops.layout(0, 0, 1000, 3000);
        View firstShop = shops.getLayoutManager().findViewByPosition(0);
        assertTrue(((android.widget.TextView) firstShop.findViewById(R.id.select_shop_nameTv)).getText().length() > 0);
        // Two taps are expected to leave the shop unchecked, so next(null) must refuse with the
        // toast checked below. The third tap checks it again.
        firstShop.findViewById(R.id.select_shop_cbView).performClick();
        firstShop.findViewById(R.id.select_shop_cbView).performClick();
        configure.next(null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("至少选择一个店铺及"));
        firstShop.findViewById(R.id.select_shop_cbView).performClick();
        configure.next(null);

        ConfirmOrderActivity confirm = next(configure, ConfirmOrderActivity.class);
        assertEquals("3.0小时", ((android.widget.TextView) confirm.findViewById(R.id.order_confirm_hoursTv)).getText().toString());
        confirm.confirm(null);
        settle();
        Intent shown = nextIntent(confirm, OrderDetailActivity.class);
        // The detail screen gets the new order's id as the orderId extra; if the extra were
        // missing, the id would read as 0.
        long id = shown.getLongExtra("orderId", 0);
        assertEquals(110, order(id).getOrderStatus());
        assertEquals(SHOP, order(id).getShopId());
        // Cancelling the placed order keeps it from blocking a later order placed from the home
        // panel.
        OrderListTest.cancel(id);
    }

    /**
     * Searches only two levels: each top-level fragment and that fragment's child fragments. It
     * returns the first HomeOrderFragment it meets; the AssertionError turns a missing panel into
     * a test failure.
     */
    private static HomeOrderFragment homeOrderPanel(androidx.fragment.app.FragmentActivity main) {
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof HomeOrderFragment) return (HomeOrderFragment) child;
            }
        }
        throw new AssertionError("no order panel on the home tab");
    }

    /** The home panel refuses a new order while one is still being dispatched: other tests may have left one. */
    private static void noOrderBeingDispatched() {
        Answer<com.belvitro.base.model.order.OrderNoticeInfo> notice = new Answer<>();
        com.belvitro.base.http.order.OrderHttpHelper.getInstance().getOrderNotice(screen(), notice);
        // Every listed order that is still waiting is cancelled; an empty list cancels nothing.
        for (com.belvitro.base.model.order.OrderInfo o : notice.get().getOrderSimpleDetailList()) {
            if (o.isWaittingForOrder()) {
                OrderListTest.cancel(o.getOrderId());
            }
        }
    }
}
