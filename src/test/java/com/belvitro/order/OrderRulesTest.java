/*
 * Checks the helpers the order screens call, without driving a screen: OrderButtonManager's
 * dispatch by button type and CountDownManager's countdown and cancel texts by role and status.
 * OrderComparator's sort modes and BigDecimalUtil's money strings are checked too. Orders and
 * buttons are built in memory with the fixed id 77. An OrderQrcodeActivity started with that id
 * serves as the host, so started screens and shown dialogs can be read from Robolectric's shadows.
 */
package com.belvitro.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.belvitro.base.model.KeyValue;
import com.belvitro.base.model.order.OrderBtnInfo;
import com.belvitro.base.model.order.OrderId;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.OrderEvaluateActivity;
import com.belvitro.order.activity.OrderQrcodeActivity;
import com.belvitro.order.manager.CountDownManager;
import com.belvitro.order.manager.OrderButtonManager;
import com.belvitro.order.utils.OrderComparator;
import com.belvitro.order.widget.OrderParamsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the order jobs rest on: button dispatch, countdown texts, list sorting, money sums. */
public class OrderRulesTest extends OrderTestCase {

    /**
     * A bare order with id 77, matching the orderId the host is started with.
     */
    private static OrderInfo order(int status, int type) {
        OrderInfo o = new OrderInfo();
        o.setOrderId(77);
        o.setOrderStatus(status);
        o.setOrderType(type);
        return o;
    }

    private static OrderBtnInfo button(int type) {
        OrderBtnInfo b = new OrderBtnInfo();
        b.setBtnType(type);
        return b;
    }

    private static OrderQrcodeActivity host() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderQrcodeActivity.class);
        intent.putExtra("orderId", 77L);
        return Robolectric.buildActivity(OrderQrcodeActivity.class, intent).setup().get();
    }

    @Test
    public void buttonDispatchOpensTheStepOfEachType() {
        // The clock and location are set first because button 13 opens OrderParamsDialog, which
        // the reorder test also opens only after them.
        morningInHangzhou();
        OrderQrcodeActivity host = host();
        // Button 14 on a 510 order must start OrderEvaluateActivity carrying the order's id.
        OrderButtonManager.onClick(host, null, null, order(510, 1), button(14), "customer", null);
        Intent evaluate = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(OrderEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(77L, evaluate.getLongExtra("orderId", 0));

        // Button 13 on a 201 order must show the parameters dialog.
        OrderButtonManager.onClick(host, null, null, order(201, 1), button(13), "customer", null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OrderParamsDialog);

        // Button 3 must show the app's confirm dialog with the delete question.
        OrderButtonManager.onClick(host, null, null, order(201, 1), button(3), "customer", null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.order_do_you_delete),
                ((android.widget.TextView) confirm.findViewById(com.belvitro.base.R.id.dialog_message)).getText().toString());
    }

    @Test
    public void buttonDispatchIgnoresUnknownAndMissing() {
        OrderQrcodeActivity host = host();
        // Records the latest dialog first. The unknown type 99, a null button and a null order
        // must each leave both that dialog and the start queue unchanged.
        Dialog before = ShadowDialog.getLatestDialog();
        OrderButtonManager.onClick(host, null, null, order(201, 1), button(99), "customer", null);
        OrderButtonManager.onClick(host, null, null, order(201, 1), null, "customer", null);
        OrderButtonManager.onClick(host, null, null, null, button(3), "customer", null);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void countDownFollowsRoleAndStatus() {
        Context c = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        OrderInfo booked = order(120, 2);
        // The appointment is thirty minutes plus 500 ms ahead, so the milliseconds spent before
        // the call still leave 30:0x. The key is expected to be above 29 minutes.
        booked.setAppointArriveShopTime(now + 30 * 60000L + 500);
        KeyValue<Long, String> customer = CountDownManager.getCountDown(c, booked, "customer");
        assertTrue(customer.value, customer.value.startsWith("1小时内开始：30:0"));
        assertTrue(customer.key > 29 * 60000L);

        OrderInfo inService = order(301, 1);
        // One hour plus 500 ms left must read 01:00:0x for a shop worker.
        inService.setServiceEndTime(now + 3600000L + 500);
        assertTrue(CountDownManager.getCountDown(c, inService, "shop_worker").value.startsWith("服务剩余时间：01:00:0"));

        OrderInfo writeOff = order(510, 1);
        // With verify status 2, the companion sees the written-off text, while the customer gets
        // no text and a key of 0. A null order gives a null result.
        writeOff.setOrderVerifyStatus(2);
        assertEquals(c.getString(R.string.order_shopkeeper_has_written_off),
                CountDownManager.getCountDown(c, writeOff, "shop_chat_user").value);
        KeyValue<Long, String> none = CountDownManager.getCountDown(c, writeOff, "customer");
        assertNull(none.value);
        assertEquals(Long.valueOf(0), none.key);
        assertNull(CountDownManager.getCountDown(c, null, "customer"));
    }

    @Test
    public void cancelledDetailNamesWhoCancelled() {
        Context c = RuntimeEnvironment.getApplication();
        OrderInfoDetail detail = new OrderInfoDetail();
        // Status 201 reads as the customer's own cancel to the customer and as a customer cancel
        // to the shop owner. Status 203 reads as the companion's own cancel to the companion and
        // as a companion cancel to the customer.
        detail.setResOrderDetailSimpleInfo(order(201, 1));
        assertEquals(c.getString(R.string.order_voluntary_cancel), CountDownManager.getCountDownDetail(c, detail, "customer").value);
        assertEquals(c.getString(R.string.order_customer_cancel), CountDownManager.getCountDownDetail(c, detail, "shop_owner").value);
        detail.setResOrderDetailSimpleInfo(order(203, 1));
        assertEquals(c.getString(R.string.order_voluntary_cancel), CountDownManager.getCountDownDetail(c, detail, "shop_chat_user").value);
        assertEquals(c.getString(R.string.order_companion_cancel), CountDownManager.getCountDownDetail(c, detail, "customer").value);
    }

    /**
     * Only the first low-fee goods price and the star count are set; every other field keeps its
     * default.
     */
    private static OrderId shop(int price1, int star) {
        OrderId o = new OrderId();
        o.setLowfeeGoods1Price(price1);
        o.setStar(star);
        return o;
    }

    @Test
    public void comparatorSortsShopsAndCompanions() {
        OrderId free = shop(0, 3), cheap = shop(1000, 5), dear = shop(3000, 4);
        List<OrderId> list = new ArrayList<>(Arrays.asList(free, dear, cheap));
        // Mode 4 expects prices 1000, 3000 and then 0, so the free shop comes last.
        Collections.sort(list, new OrderComparator(4));
        assertEquals(Arrays.asList(cheap, dear, free), list);
        // Mode 6 expects prices from the highest down: 3000, 1000, 0.
        Collections.sort(list, new OrderComparator(6));
        assertEquals(Arrays.asList(dear, cheap, free), list);
        // Mode 2 expects the same order as mode 4, which is also the order of stars 5, 4, 3.
        Collections.sort(list, new OrderComparator(2));
        assertEquals(Arrays.asList(cheap, dear, free), list);
        List<OrderId> kept = new ArrayList<>(Arrays.asList(free, dear, cheap));
        // Mode 8 is expected to leave the given order as it is.
        Collections.sort(kept, new OrderComparator(8));
        assertEquals(Arrays.asList(free, dear, cheap), kept);
    }

    @Test
    public void moneySumsInCents() {
        // Results come back as strings with trailing zeros dropped: 1250 / 100 is 12.5, and 20000
        // / 100 is 200.
        assertEquals("12.5", BigDecimalUtil.divide(1250, 100));
        assertEquals("200", BigDecimalUtil.divide("20000", "100"));
        assertEquals("8050", BigDecimalUtil.mul("80.5", "100"));
        // 1 / 3 is cut to two decimals, giving 0.33. A non-numeric operand gives an empty string,
        // and compareTo compares by value, so 1.50 and 1.5 are equal.
        assertEquals("0.33", BigDecimalUtil.divide(1, 3));
        assertEquals("", BigDecimalUtil.divide("abc", "100"));
        assertEquals(0, BigDecimalUtil.compareTo("1.50", "1.5"));
    }
}
