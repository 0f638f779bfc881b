/*
 * Opens the main screen with the tab extra 4 to reach the Me tab. Checks role switching, scanning,
 * the in-progress order list and the shop application panel. Orders and shop applications are
 * created through the HTTP helpers before the screen opens, so the tab has data to load.
 * nextStarted() checks the activity's started-intent queue and then the application's, since a
 * start may be recorded on either one. A freshly opened Me tab is also used to check that a
 * deletion outlasts the screen it was made on.
 */
package com.belvitro.citycovenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.covenant.activity.BusinessShopOneActivity;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.order.activity.AllOrdersActivity;
import com.belvitro.order.activity.OrderDetailActivity;
import com.belvitro.base.managers.UserManager;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.testing.AppTestCase;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab, reached as the app reaches it: the main screen on tab 4. */
public class MineFragmentTest extends AppTestCase {

    /**
     * Tab 4 is the Me tab. The same extra comes back when a role switch restarts the screen.
     */
    static MainActivity openMeTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /**
     * Pops from the activity's queue first and falls back to the application's. It returns null
     * only when both are empty.
     */
    static Intent nextStarted(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A shop owner, logged in as a customer, switches to the owner role and the main screen reopens on the Me tab. */
    @Test
    public void switchBetweenMyRoles() {
        loginAs(SHOP_OWNER);
        // A shop owner still starts in the customer role after login.
        assertEquals("customer", UserManager.getInstance().getCurrentRole());
        MainActivity main = openMeTab();
        main.findViewById(R.id.mine_roleView).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View toShop = pop.getContentView().findViewById(com.belvitro.mine.R.id.role_toShop);
        // In the customer role, only the to-shop option is shown in the popup; the to-consumer
        // option is gone.
        assertEquals(View.VISIBLE, toShop.getVisibility());
        assertEquals(View.GONE, pop.getContentView().findViewById(com.belvitro.mine.R.id.role_toConsumer).getVisibility());

        // Switching restarts MainActivity on tab 4 instead of updating this instance.
        toShop.performClick();
        assertEquals("shop_owner", UserManager.getInstance().getCurrentRole());
        Intent next = nextStarted(main);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getExtras().getInt("tab"));
    }

    /** Scanning a friend's code from the Me tab opens the add-friend screen for that user. */
    @Test
    public void scanACode() {
        loginAs(CUSTOMER);
        MainActivity main = openMeTab();
        main.findViewById(R.id.mine_scan).performClick();
        Intent scan = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The started intent is reused to build the scanner, so it carries the same extras the Me
        // tab gave it.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The first child of the scanner layout is the code field, and the second is the button
        // that submits it.
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(QrcodeManager.getQrcodeStr(QrcodeManager.ACTION_ADD_FRIEND, "10003"));
        ((Button) root.getChildAt(1)).performClick();
        settle();

        assertTrue(scanner.isFinishing());
        Intent added = nextStarted(scanner);
        assertEquals(AddUserActivity.class.getName(), added.getComponent().getClassName());
        // The scanned user's info is passed as a string holding the id 10003.
        assertTrue(added.getExtras().getString("info").contains("10003"));
    }

    /** The customer's orders in progress are listed on the Me tab; rows and "全部订单" open their screens. */
    @Test
    public void inProgressOrdersOnMeTab() {
        loginAs(CUSTOMER);
        // Builds an order of type 1 for 2 service hours and one customer, inviting companion 10004
        // at shop 30001. This gives the Me tab an order in progress.
        OrderReq req = new OrderReq();
        req.setOrderType(1);
        req.setAppointServiceHourNum(2);
        req.setCustomerUserNum(1);
        OrderShopId shop = new OrderShopId();
        shop.setShopId(30001);
        shop.setChatUserIds(new ArrayList<>(Arrays.asList(10004L)));
        req.getSendInviteShopRtoChatUserIds().add(shop);
        // onErr throws, so a rejected order fails the test at once, before the Me tab opens.
        OrderHttpHelper.getInstance().confirmOrder(req, new RxSubscriber<OrderInfo>() {
            @Override
            public void onSucc(OrderInfo data) {
            }

            @Override
            public void onErr(AppException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        settle();

        MainActivity main = openMeTab();
        RecyclerView orders = main.findViewById(R.id.order_rv);
        // With an order in progress, the order bar shows and the empty-state view is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.order_bar_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.no_contract_ll).getVisibility());
        assertTrue(orders.getAdapter().getItemCount() > 0);

        // The see-other-orders link and the first row each start a screen, and each start is
        // popped right after its click.
        main.findViewById(R.id.see_other_orders_tv).performClick();
        assertEquals(AllOrdersActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(OrderDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** A saved shop application shows on the Me tab; tapping it edits it, and it can be deleted. */
    @Test
    public void trackEditOrDeleteMyShopApplication() {
        loginAs(CUSTOMER);
        // A saved draft with id 990001, status 0 and a shop name. Its presence makes the status
        // panel replace the business entry.
        BusinessShopReq draft = new BusinessShopReq();
        draft.setId(990001);
        draft.setStatus(0);
        draft.setShopName("Corner Tea");
        CovenantHttpHelper.getInstance().submitBusinessShopReq(draft, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
            }

            @Override
            public void onErr(AppException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        settle();

        MainActivity main = openMeTab();
        View panel = main.findViewById(R.id.mine_shop_statusView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_businessView).getVisibility());
        panel.performClick();
        Intent edit = nextStarted(main);
        assertEquals(BusinessShopOneActivity.class.getName(), edit.getComponent().getClassName());
        // Tapping the panel opens the first step of the form in edit mode, with the draft passed
        // as a string that holds its name.
        assertTrue(edit.getExtras().getBoolean("isEdit"));
        assertTrue(edit.getExtras().getString("info").contains("Corner Tea"));

        // Deleting asks for confirmation first. Once confirmed, the panel hides and the business
        // entry comes back.
        main.findViewById(R.id.mine_shop_status_deleteTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_businessView).getVisibility());
        // A newly opened Me tab also hides the panel, so the deletion is more than a change to the
        // old view.
        assertEquals(View.GONE, openMeTab().findViewById(R.id.mine_shop_statusView).getVisibility());
    }
}
