/*
 * Drives the my-follows screen under Robolectric. A logged-in user first follows one shop and one
 * companion through HttpHelper. The test then opens the list from the Me tab, checks that each tab
 * shows one row, and taps the shop row to see the shop page start. It unfollows on both tabs
 * through the confirm dialog. The last checks read ObjectBoxManager, so an unfollow must reach
 * that store as well as the list.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.mine.MineTestCase;
import com.belvitro.mine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** My follows: the shop and companion tabs, opening a shop, unfollowing. */
public class MyFollowsTest extends MineTestCase {

    /**
     * Callback for the follow requests. Success is ignored, and any error fails the test at once
     * by throwing an AssertionError that carries the error's message.
     */
    private static final RxSubscriber<String> IGNORE = new RxSubscriber<String>() {
        @Override
        public void onSucc(String data) {
        }

        @Override
        public void onErr(AppException e) {
            throw new AssertionError(e.getMessage());
        }
    };

    /**
     * The count comes from the adapter rather than from laid-out children, so it is correct even
     * before the list has been laid out.
     */
    private static int rows(MyFollowsActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.follows_listView)).getAdapter().getItemCount();
    }

    /**
     * A viewId of 0 clicks the whole of row 0; any other id clicks that child view inside row 0.
     */
    private static void tapRow(MyFollowsActivity screen, int viewId) {
        RecyclerView list = screen.findViewById(R.id.follows_listView);
        // Without a measure and layout pass no view holders exist, so
        // findViewHolderForAdapterPosition would return null and the click would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        (viewId == 0 ? row.itemView : row.itemView.findViewById(viewId)).performClick();
    }

    @Test
    public void myFollowsAndUnfollow() {
        loginWithCode("13900000041");
        // Followed from the shop's and the companion's pages.
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A set-up SettingActivity is passed as the host for both follow calls, and IGNORE turns
        // any request error into a test failure.
        HttpHelper.getInstance().followShop(30001, host, IGNORE);
        HttpHelper.getInstance().followCompanion(10004, host, IGNORE);
        settle();

        MyFollowsActivity follows = openFromMeTab(R.id.mine_myFollow, MyFollowsActivity.class);
        settle();
        // The screen opens on the shop tab with the single followed shop. The companion follow is
        // checked in the store here, not in the list.
        assertEquals(1, rows(follows));
        assertTrue(ObjectBoxManager.getInstance().isFollowCompnanion(10004));
        follows.onShopTvClicked(null);
        assertEquals(1, rows(follows));
        // Earlier starts are cleared so that the start read next is the one the row tap made.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapRow(follows, 0);
        Intent shopPage = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.belvitro.covenant.activity.ShopPageActivity", shopPage.getComponent().getClassName());

        // The follow button on the row only opens a confirm dialog. The unfollow is sent when its
        // confirm button is clicked, and after that the list is empty.
        tapRow(follows, R.id.item_follow_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        assertEquals(0, rows(follows));

        // The same unfollow steps are repeated on the companion tab.
        follows.onCompanionClicked(null);
        tapRow(follows, R.id.item_follow_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        assertEquals(0, rows(follows));
        // The companion's page reads the saved follows.
        assertFalse(ObjectBoxManager.getInstance().isFollowCompnanion(10004));
        assertFalse(ObjectBoxManager.getInstance().isFollowShop(30001));
    }
}
