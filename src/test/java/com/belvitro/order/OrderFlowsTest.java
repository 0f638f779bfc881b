/*
 * Runs order flows that pass between the customer, the companion and the shop owner, switching the
 * logged-in user partway through each test. The helpers cover what plain label taps cannot reach:
 * typing a QR payload into the capture screen, and picking the screen the app routes to from the
 * application-wide start queue. They also open a chat to reach its newest message card, touch
 * rating bars at a fraction of their width and click spans inside text. Each test builds its
 * starting state with the OrderTestCase helpers, acts through the UI and then checks the order
 * with order(id) as the server returns it.
 */
package com.belvitro.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.covenant.R;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.order.activity.CompanionSignInActivity;
import com.belvitro.order.activity.EarlyEndServiceActivity;
import com.belvitro.order.activity.OrderDetailActivity;
import com.belvitro.order.activity.OrderEvaluateActivity;
import com.belvitro.order.activity.OrderQrcodeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The flows that pass between the customer, the companion and the shop. */
public class OrderFlowsTest extends OrderTestCase {

    /** The scanner stand-in: the code is typed in and handed on as the scan result. */
    private static void scan(Activity from, String code) {
        // Both permissions are granted before the tap, so the camera and storage permissions the
        // scan path asks for are already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(from, "扫一扫");
        // The scan button starts CaptureActivity, which is built from that intent and shown.
        CaptureActivity capture = next(from, CaptureActivity.class);
        View root = laidOut(capture.getWindow().getDecorView());
        // The capture screen is laid out first so its view tree is complete. The first EditText in
        // depth-first order then takes the code.
        EditText field = findEdit(root);
        field.setText(code);
        // Confirming hands the typed text on to whichever screen the app routes it to, and callers
        // pick that screen up with routed().
        tap(capture, "确定");
    }

    /**
     * Depth-first search: a ViewGroup's children are tried in index order and the first EditText
     * found wins. Returns null when the tree has none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Unlike next(), reads the application-wide started-activity queue, so the screen is found
     * whichever activity started it. Started screens of other classes are dropped until one of the
     * wanted class appears.
     */
    private static <T extends Activity> T routed(Class<T> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // An exhausted queue leaves intent null, and the test fails here with the screen's name.
        assertNotNull(type.getSimpleName() + " was not opened", intent);
        // The screen is built from the routed intent itself, so it receives the extras the app put
        // in. settle() then lets its first calls finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void signInAtShop() {
        // acceptedOrder leaves the shop owner logged in. The companion logs in, and a location fix
        // at the shop is given before the detail screen opens.
        long id = acceptedOrder();
        loginAs(COMPANION);
        atShop();
        OrderDetailActivity companionDetail = openDetail(id);
        tap(companionDetail, "到店签到");
        OrderQrcodeActivity code = next(companionDetail, OrderQrcodeActivity.class);
        // The QR screen's order number text must contain the order id.
        assertTrue(((TextView) code.findViewById(R.id.order_number_tv)).getText().toString().contains(String.valueOf(id)));

        loginAs(SHOP_OWNER);
        OrderDetailActivity shopDetail = openDetail(id);
        // The shop owner's scan carries the payload QrcodeManager builds for the companion's
        // sign-in, keyed by its type and the order id.
        scan(shopDetail, QrcodeManager.getQrcodeStr("shop_chat_user_sign_in", String.valueOf(id)));
        CompanionSignInActivity signIn = routed(CompanionSignInActivity.class);
        // The handler is called directly with a null view. settle() lets the sign-in call finish
        // before the arrival time is read back, and it must be a positive timestamp.
        signIn.onSignIn(null);
        settle();
        assertTrue(order(id).getChatUserArriveShopTime() > 0);
    }

    @Test
    public void endServiceEarlyByShopScan() {
        long id = orderInService();
        OrderDetailActivity customerDetail = openDetail(id);
        // The customer first shows the early-end code, and the shop's scan below carries the
        // matching payload built by QrcodeManager.
        tap(customerDetail, "出示提前结束码给店铺");
        next(customerDetail, OrderQrcodeActivity.class);

        loginAs(SHOP_OWNER);
        OrderDetailActivity shopDetail = openDetail(id);
        scan(shopDetail, QrcodeManager.getQrcodeStr("customer_order_over", String.valueOf(id)));
        EarlyEndServiceActivity end = routed(EarlyEndServiceActivity.class);
        // Confirming on the routed EarlyEndServiceActivity ends the service and leaves the order
        // at 500, to pay.
        end.onEndConfirm(null);
        settle();
        assertEquals(500, order(id).getOrderStatus());
    }

    @Test
    public void rateOrder() throws Exception {
        // paidOrder leaves the order at 510 with the customer logged in, which is the state rating
        // starts from.
        long id = paidOrder(orderInService());
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "评价");
        OrderEvaluateActivity evaluate = next(detail, OrderEvaluateActivity.class);
        // Laid out first so the rating bars have a width for touchStars to scale.
        laidOut(evaluate.getWindow().getDecorView());
        // 1.0 touches the companion bar at its last pixel, and 0.7 touches the shop bar at 70% of
        // its width.
        touchStars(evaluate.findViewById(R.id.companion_rb), 1.0f);
        touchStars(evaluate.findViewById(R.id.shop_rb), 0.7f);
        ((EditText) evaluate.findViewById(R.id.companion_comment_et)).setText("Sang well");
        // A photo on the device; the gallery hands it back when the companion's grid asks for one.
        putPicture("night.png");
        // The companion's picture grid is the RecyclerView inside companion_image_fl, and its
        // first cell holds add_iv.
        androidx.recyclerview.widget.RecyclerView grid = evaluate.findViewById(R.id.companion_image_fl).findViewById(R.id.recycler_view);
        // Laid out again so the grid binds its first cell before that cell is clicked.
        laidOut(evaluate.getWindow().getDecorView());
        grid.getChildAt(0).findViewById(R.id.add_iv).performClick();
        settle();
        // One picked picture next to the add cell makes two items.
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(evaluate, "提交");
        assertTrue(evaluate.isFinishing());
        OrderInfo rated = order(id);
        // After submitting, the screen closes and the order's first button is type 3, which
        // OrderRulesTest shows dispatching to the delete confirmation.
        assertEquals(3, rated.getOrderBtnEnumList().get(0).getBtnType());
    }

    @Test
    public void viewConsumptionBreakdown() {
        // finishedOrder leaves the order at 500 with the customer logged in.
        long id = finishedOrder(orderInService());
        OrderDetailActivity detail = openDetail(id);
        // The breakdown opens from a clickable span inside a text rather than a button, so tap()
        // cannot reach it.
        tapLink(laidOut(detail.getWindow().getDecorView()), detail.getString(R.string.order_view_details));
        assertTrue(latestDialog() != null);
        View dialogRoot = laidOut(latestDialog().getWindow().getDecorView());
        // The dialog shows the 20000-cent price as 200.
        assertNotNull(withText(dialogRoot, "200"));
    }

    @Test
    public void salesListAndDiscount() {
        // The companion records one unit of goods 40001 and stays logged in to manage the sales
        // list.
        long id = orderWithGoods(40001, 1);
        OrderDetailActivity detail = openDetail(id);
        // The sales list button's label carries the number of recorded lines, 1 here.
        tap(detail, "销售清单(1)");
        Dialog sales = latestDialog();
        View beer = withText(laidOut(sales.getWindow().getDecorView()), "精酿啤酒");
        ((View) beer.getParent().getParent()).findViewById(R.id.add_iv).performClick();
        settle();
        click(sales, R.id.add_benefits_tv);
        Dialog benefits = latestDialog();
        ((EditText) benefits.findViewById(R.id.benefits_et)).setText("6");
        // A discount of 6 entered in yuan is stored as 600 cents.
        click(benefits, R.id.confirm_tv);
        settle();

        // More goods: the companion's agent goods at this shop.
        tap(sales, "添加销售商品");
        // AddSaleCommodityActivity is looked up in the detail activity's queue, even though the
        // tap was made in the dialog.
        com.belvitro.order.activity.AddSaleCommodityActivity add = next(detail, com.belvitro.order.activity.AddSaleCommodityActivity.class);
        assertNotNull(withText(laidOut(add.getWindow().getDecorView()), "果盘"));

        // Read back as the customer: goods 2 × 3800 = 7600, discount 600, order total 20000 + 7600
        // − 600 = 27000 cents.
        loginAs(CUSTOMER);
        OrderInfo order = order(id);
        assertEquals(2 * 3800, order.getGoodsPrice());
        assertEquals(600, order.getGoodsDiscountPrice());
        assertEquals(20000 + 2 * 3800 - 600, order.getOrderPrice());
    }

    @Test
    public void shopWritesOffBillAndCompanionApproves() throws Exception {
        long id = orderWithGoods(40002, 1);
        // paidOrder moves the goods order to 510, and the shop owner then writes off its bill.
        paidOrder(id);
        loginAs(SHOP_OWNER);
        OrderDetailActivity shopDetail = openDetail(id);
        tap(shopDetail, "核销账单");
        Dialog bill = latestDialog();
        ((EditText) bill.findViewById(R.id.shop_income_et)).setText("50");
        click(bill, R.id.confirm_tv);
        settle();
        // Until the companion approves, the order is only marked as being written off.
        assertTrue(order(id).isBeingWrittenOff());

        // The server's write-off card reaches the companion in the chat with the shop's owner.
        loginAs(COMPANION);
        // Opens the companion's chat with that peer and clicks the status on the newest card,
        // which brings up the approval dialog.
        lastCard(10002L).findViewById(com.belvitro.im.R.id.pass_status_tv).performClick();
        settle();
        Dialog approve = latestDialog();
        ((android.widget.RadioButton) approve.findViewById(R.id.agree_rb)).setChecked(true);
        click(approve, R.id.confirm_tv);
        settle();
        OrderInfo done = order(id);
        assertTrue(done.isOrderComplete());
        // The companion's goods income is expected to be 6800 less the shop's 5000 cents, that is
        // 1800.
        assertEquals(6800 - 5000, done.getChatUserGoodsSaleIncome());
    }

    @Test
    public void viewDetailAndCallCompanion() {
        // acceptedOrder leaves the shop owner logged in, so the customer logs in again, and the
        // companion's block on the detail screen must be visible.
        long id = acceptedOrder();
        loginAs(CUSTOMER);
        OrderDetailActivity detail = openDetail(id);
        View companion = laidOut(detail.getWindow().getDecorView()).findViewById(R.id.companion_info_layout);
        assertTrue(companion.isShown());
        // Granted before the click, so the app's call path finds the permission already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        companion.findViewById(R.id.phone_ll).performClick();
        settle();
        Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
        // Other started screens may be queued first, so intents are skipped until one with
        // ACTION_DIAL, whose data is the companion's number as a tel: URI.
        while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction())) {
            dial = Shadows.shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    @Test
    public void companionAgreesToOvertime() {
        long id = orderInService();
        OrderDetailActivity detail = openDetail(id);
        tap(detail, "申请加时");
        Dialog overtime = latestDialog();
        // One tap on the add button raises the requested overtime before it is confirmed.
        click(overtime, R.id.add_iv);
        click(overtime, R.id.confirm_tv);
        settle();
        OrderInfo before = order(id);

        // The server's overtime card reaches the companion in the chat with the customer.
        loginAs(COMPANION);
        // Agreeing on the card from the customer must move the service end exactly two hours past
        // the value read before.
        lastCard(before.getCustomerUserId()).findViewById(com.belvitro.im.R.id.agree_tv).performClick();
        settle();
        assertEquals(before.getServiceEndTime() + 2 * 3600000L, order(id).getServiceEndTime());

        loginAs(CUSTOMER);
        // Back as the customer, the newest card in the chat with the companion now shows its
        // answered status and hides its buttons.
        View answered = lastCard(COMPANION_ID);
        assertTrue(answered.findViewById(com.belvitro.im.R.id.pass_status_tv).isShown());
        assertFalse(answered.findViewById(com.belvitro.im.R.id.button_bar_ll).isShown());
    }

    /** The newest message's row in the current user's chat with this user. */
    private static View lastCard(long peer) {
        // Opens ChatActivity for the given peer. settle() lets the messages load before layout
        // binds the rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", peer);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        settle();
        RecyclerView list = chat.findViewById(com.belvitro.im.R.id.chat_message_listView);
        laidOut(chat.getWindow().getDecorView());
        // The newest message is at the adapter's last position, and its holder exists because
        // laidOut has bound the rows.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    /** A finger on the stars at this fraction of the bar's width. */
    private static void touchStars(View bar, float fraction) {
        // One pixel is taken off fraction × width, so 1.0 lands on the bar's last pixel rather
        // than past its edge. y = 5 is just inside the bar's top.
        float x = bar.getWidth() * fraction - 1;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point are dispatched straight to the bar.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Taps the link inside a text whose linked part reads this. */
    private static void tapLink(View root, String linkText) {
        // findLink picks the first Spanned text, in depth-first order, whose whole text contains
        // the label. The loop then clicks the first ClickableSpan whose own covered text contains
        // it, and if none matches nothing is clicked.
        TextView tv = findLink(root, linkText);
        assertNotNull("no link " + linkText, tv);
        Spanned text = (Spanned) tv.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String part = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (part.contains(linkText)) {
                span.onClick(tv);
                settle();
                return;
            }
        }
    }

    private static TextView findLink(View v, String linkText) {
        // Texts that are not Spanned are skipped, since only a Spanned text can carry
        // ClickableSpans.
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                && ((TextView) v).getText().toString().contains(linkText)) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findLink(((android.view.ViewGroup) v).getChildAt(i), linkText);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The location service reports a fix at shop 30001's door. */
    private static void atShop() {
        // Loads the system settings first, as morningInHangzhou does, then starts the location
        // manager and feeds it a successful fix, with error code 0, in the same district code.
        launchConfig();
        AMapLocationManager.getInstance().startLocation();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAdCode("330106");
        fix.setErrorCode(0);
        AMapLocationManager.getInstance().onLocationChanged(fix);
    }
}
