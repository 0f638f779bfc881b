/*
 * Tests the companion's order dashboard on the main screen's first tab: turning order-taking on,
 * choosing shops in a range dialog, and managing working-hour ranges. companionMain logs in, sets
 * the companion role and builds a new MainActivity. openWorkTimes follows the dashboard link's
 * intent to the work-time screen, and addWorkTime sets the time dialog's two hour wheels and
 * confirms. The tests run against shared server state, so counts are taken relative to what is
 * already there, and each test turns the switch off first when it finds it on.
 * onlineNeedsAWorkTimeFirst deletes every range before it checks that the switch refuses to turn
 * on.
 */
package com.belvitro.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.widget.wheelview.WheelView;
import com.belvitro.base.BaseActivity;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.companion.activity.BusinessTimeMgrActivity;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.AllOrdersActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The order dashboard, the online switch and working hours, on the companion's first tab of
 * the main screen.
 */
public class CompanionOrderTest extends AppTestCase {

    /** The companion's main screen, opened the app's way; its first tab is the order dashboard. */
    private static BaseActivity companionMain() {
        loginAs(COMPANION);
        // The companion works in its companion role (what the Me tab's role switch sets).
        UserManager.getInstance().setUserRole("shop_chat_user");
        // Clears intents started earlier, so a leftover from a previous screen is not read as the
        // next started one.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // setup() takes the activity through create, start and resume before the views are read.
        BaseActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Opens the work-time screen from the dashboard, as the "管理" link does. */
    private static BusinessTimeMgrActivity openWorkTimes(BaseActivity main) {
        // The click only records the intent; its target class is checked before the screen is
        // built from it.
        main.findViewById(R.id.order_companion_timeMgrTv).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessTimeMgrActivity.class.getName(), next.getComponent().getClassName());
        BusinessTimeMgrActivity times = Robolectric.buildActivity(BusinessTimeMgrActivity.class, next).setup().get();
        settle();
        return times;
    }

    /** Picks a range in the time dialog (hours only) and confirms it. */
    private static void addWorkTime(BusinessTimeMgrActivity times, int fromHour, int toHour) {
        // createNew is called with a null view and opens the time dialog, which is then taken as
        // the latest dialog.
        times.createNew(null);
        // Wheel items are used as hours directly: fromHour 9 and toHour 18 select items 9 and 18,
        // which the list shows as a range containing "09:00".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(com.belvitro.base.R.id.base_time_startHourWheel)).setCurrentItem(fromHour);
        ((WheelView) dialog.findViewById(com.belvitro.base.R.id.base_time_endHourWheel)).setCurrentItem(toHour);
        dialog.findViewById(com.belvitro.base.R.id.base_time_confirmTv).performClick();
        // Waits for the save to finish before any list is read.
        settle();
    }

    private static RecyclerView timeList(BusinessTimeMgrActivity times) {
        RecyclerView list = times.findViewById(R.id.business_time_listView);
        // measure(0, 0) passes unspecified specs; the fixed 1080x1920 layout then makes the
        // RecyclerView create holders for rows on that screen height, and rows below it have none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void goOnlineAtChosenShops() {
        BaseActivity main = companionMain();
        Switch online = main.findViewById(R.id.order_companion_statusSwtich);
        TextView status = main.findViewById(R.id.order_companion_statusTv);
        // Starts from the switch being off, whatever state an earlier test left on the server.
        if (online.isChecked()) {
            online.performClick();
            settle();
        }
        assertEquals("未开启接单", status.getText().toString());

        // A working range is set up first, so the switch is not stopped for lacking one.
        addWorkTime(openWorkTimes(main), 20, 23);
        // Location runs (MainActivity starts it once allowed) and the location service reports a fix.
        AMapLocationManager.getInstance().startLocation();
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        AMapLocationManager.getInstance().onLocationChanged(fix);

        // With a range and a fix in place, turning the switch on opens the shop-range dialog.
        online.performClick();
        settle();
        // Two cooperating shops: the companion picks where to take orders.
        Dialog range = ShadowDialog.getLatestDialog();
        RecyclerView shops = range.findViewById(R.id.shop_rv);
        shops.measure(0, 0);
        // Laid out at 1000x1000 so that position 0 has a view holder to tap.
        shops.layout(0, 0, 1000, 1000);
        assertEquals(2, shops.getAdapter().getItemCount());
        // Only the first of the two shops is chosen, which the status check below expects to read
        // as partial.
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        range.findViewById(R.id.confirm_tv).performClick();
        settle();
        assertTrue(online.isChecked());
        assertEquals("部分店铺接单中", status.getText().toString());

        // A fresh dashboard reads the same state back.
        BaseActivity again = companionMain();
        assertEquals("部分店铺接单中", ((TextView) again.findViewById(R.id.order_companion_statusTv)).getText().toString());

        again.findViewById(R.id.all_orders_fl).performClick();
        // Only the target class of the all-orders intent is checked; that screen is not built.
        assertEquals(AllOrdersActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setWorkingHours() {
        BaseActivity main = companionMain();
        BusinessTimeMgrActivity times = openWorkTimes(main);
        // The seed data may already hold ranges, so every count is taken relative to this one.
        int before = timeList(times).getAdapter().getItemCount();

        addWorkTime(times, 9, 18);
        RecyclerView list = timeList(times);
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // The new range is expected at the end, at position before.
        TextView added = list.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.item_business_timeTv);
        assertTrue(added.getText().toString(), added.getText().toString().contains("09:00"));
        // The dashboard heard of the change.
        assertEquals("已设置", ((TextView) main.findViewById(R.id.order_companion_businessTimeTv)).getText().toString());

        // Deletes the same row it just added, bringing the count back to before.
        list.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.item_business_timeDelImg).performClick();
        settle();
        assertEquals(before, timeList(times).getAdapter().getItemCount());
    }

    @Test
    public void onlineNeedsAWorkTimeFirst() {
        BaseActivity main = companionMain();
        BusinessTimeMgrActivity times = openWorkTimes(main);
        RecyclerView list = timeList(times);
        // Always deletes position 0 and lays the list out again after each deletion, since the
        // holders change as rows go.
        while (list.getAdapter().getItemCount() > 0) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_business_timeDelImg).performClick();
            settle();
            list = timeList(times);
        }
        // A new main screen reads the hours after the list was emptied.
        BaseActivity fresh = companionMain();
        Switch online = fresh.findViewById(R.id.order_companion_statusSwtich);
        if (online.isChecked()) {
            online.performClick();
            settle();
        }
        // With no range set, the tap must leave the switch unchecked and show a dialog in its
        // place.
        online.performClick();
        settle();
        assertFalse(online.isChecked());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
    }
}
