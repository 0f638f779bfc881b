/*
 * Drives the order detail screen's action buttons under Robolectric and checks the order
 * afterwards. Each test uses the OrderTestCase helpers to bring an order to a state, opens its
 * detail screen as the current role and taps a button by its visible label. It then confirms any
 * dialog and reads the order back with order(id). The statuses checked are 201 after a cancel, 301
 * after the start is confirmed, 500 once the service ends and 510 after the provider's payment
 * notice.
 */
package com.belvitro.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.OrderDetailActivity;
import com.belvitro.order.widget.OrderParamsDialog;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.zenriza.cxy.wxapi.WXPayEntryActivity;

/** The actions on an order, through the buttons of its detail screen. */
public class OrderActionsTest extends OrderTestCase {

    @Test
    public void cancelOrder() {
        long id = placeOrder();
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "取消订单");
        confirmDialog();
        // Cancelling a waiting order moves it to 201, and the redrawn detail screen must then show
        // the delete label.
        assertEquals(201, order(id).getOrderStatus());
        assertNotNull(withText(laidOut(detail.getWindow().getDecorView()), "删除订单"));
    }

    @Test
    public void confirmServiceStart() {
        // signedInOrder ends with the shop owner logged in, so the customer logs in again before
        // opening the detail screen.
        long id = signedInOrder();
        loginAs(CUSTOMER);
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "确认开始");
        confirmDialog();
        OrderInfo order = order(id);
        assertEquals(301, order.getOrderStatus());
        // The service window must equal the two hours placeOrder books, that is 2 × 3600000 ms.
        assertTrue(order.getServiceEndTime() - order.getServiceStartTime() == 2 * 3600000L);
    }

    @Test
    public void deleteFinishedOrder() {
        long id = placeOrder();
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "取消订单");
        confirmDialog();
        // The cancel step comes first to bring the order to 201, where cancelOrder finds the
        // delete button shown. Confirming the delete closes the detail screen.
        tap(detail, "删除订单");
        confirmDialog();
        assertTrue(detail.isFinishing());
        Answer<com.belvitro.base.model.order.OrderIds> ids = new Answer<>();
        // Reads the user's order id list through the app's own call, and the deleted id must not
        // be in it.
        com.belvitro.base.http.order.OrderHttpHelper.getInstance().orderIdList(screen(), null, 0, 0, 0, ids);
        assertFalse(ids.get().getOrderIdList().contains(id));
    }

    @Test
    public void orderAgain() {
        long id = placeOrder();
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "取消订单");
        confirmDialog();
        // The clock and location are set before the reorder, so the parameters dialog has a
        // booking time and place to offer. Confirming the dialog must start
        // ConfigureOrderActivity.
        morningInHangzhou();
        tap(detail, "再来一单");
        Dialog params = shownDialog(OrderParamsDialog.class);
        click(params, R.id.dialog_order_confirmLl);
        nextIntent(detail, com.belvitro.order.activity.ConfigureOrderActivity.class);
    }

    @Test
    public void settleAndPay() throws Exception {
        // finishedOrder leaves the order at 500 with the customer logged in, which is the state
        // the bill is settled from.
        long id = finishedOrder(orderInService());
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "结算账单");
        Dialog statement = latestDialog();
        click(statement, R.id.confirm_tv);
        WXPayEntryActivity pay = next(detail, WXPayEntryActivity.class);
        // The pay screen shows yuan: the 20000-cent price of two booked hours divided by 100 reads
        // 200.
        assertEquals("200", ((android.widget.TextView) pay.findViewById(com.belvitro.base.R.id.amount_tv)).getText().toString());
        pay.selectAli(null);
        pay.confirm(null);
        // settle() lets the calls started by choosing and confirming the pay option finish before
        // the last dialog is checked.
        settle();
        assertFalse(latestDialog().isShowing());
        // No payment app here: the order stays to be paid until the provider reports the payment.
        assertEquals(500, order(id).getOrderStatus());
        // Sending the provider's notice directly is what moves the order from 500 to 510 and marks
        // it complete.
        providerReportsPaid(id);
        assertEquals(510, order(id).getOrderStatus());
        assertTrue(order(id).isOrderComplete());
    }

    @Test
    public void endServiceEarly() {
        long id = orderInService();
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "提前结束");
        click(latestDialog(), R.id.confirm_tv);
        settle();
        // Ending early as the customer still leaves the order at 500, to pay.
        assertEquals(500, order(id).getOrderStatus());
        // The customer pays the two hours booked, as the end dialog showed.
        assertEquals(20000, order(id).getOrderPrice());
    }

    @Test
    public void companionLeavesEarly() {
        long id = orderInService();
        // The same early-end button is pressed here by the companion rather than the customer.
        loginAs(COMPANION);
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "提前结束");
        click(latestDialog(), R.id.confirm_tv);
        settle();
        assertEquals(500, order(id).getOrderStatus());
        // Left early: the half hour served is billed, not the two hours booked, and the customer's bill says so.
        assertEquals(5000, order(id).getOrderPrice());
        loginAs(CUSTOMER);
        tap(openDetail(id), "结算账单");
        // The customer's bill dialog shows the 5000 cents as yuan: 5000 / 100 = ￥50.
        assertNotNull(withText(laidOut(latestDialog().getWindow().getDecorView()), "￥50"));
    }
}
