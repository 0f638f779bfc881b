/*
 * Covers the owner's workers tab: inviting a user found by phone, and giving a worker a remark and
 * then unbinding them. The invitation goes from a popup entry through the user search and the user
 * card, screens from the im package that are built from recorded intents. The second test makes
 * the user a worker with becomeWorker beforehand, then works through the row's menu dialogs,
 * reading the latest dialog at each step.
 */
package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.find;
import static com.belvitro.covenant.ShopScreens.row;
import static com.belvitro.covenant.ShopScreens.tapPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.im.activity.SearchUserActivity;
import com.belvitro.covenant.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop owner's workers. */
public class ShopWorkersTest extends ShopTestCase {

    /**
     * Clicks the workers header on the main screen and returns the root view of the attached
     * MgrWorkerFragment.
     */
    private static View workersTab(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.shop_workerTv).performClick();
        settle();
        return find(main.get(), MgrWorkerFragment.class).getView();
    }

    @Test
    public void addWorkerByPhone() {
        View workers = workersTab(shopTab(SHOP_OWNER));
        workers.findViewById(R.id.shop_worker_addWorkerImg).performClick();
        tapPopup(R.id.pop_add_worker_phone);
        // The search intent is recorded on the application, not the main activity, so it is read
        // from the application's shadow.
        Intent searchIntent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), searchIntent.getComponent().getClassName());

        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(com.belvitro.im.R.id.search_user_et)).setText(SPARE_USER);
        search.search(null);
        settle();
        // A match leads to the user card, recorded as the next intent started by the search
        // screen.
        Intent card = Shadows.shadowOf(search).getNextStartedActivity();
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, card).setup().get();
        // The invitation is sent from the card, and the toast confirms it went out.
        add.addWorker(null);
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    /** A worker who took the invitation gets a remark, then is let go. */
    @Test
    public void remarkThenRemoveWorker() {
        // Makes the spare user a worker of shop 30001 before the tab opens, so the list has a row
        // for them.
        becomeWorker(SHOP_OWNER, 30001, SPARE_USER_ID, SPARE_USER);

        ActivityController<MainActivity> main = shopTab(SHOP_OWNER);
        RecyclerView list = workersTab(main).findViewById(R.id.shop_worker_listView);
        row(list, "小武").findViewById(R.id.item_companion_moreImg).performClick();
        // Each click replaces the latest dialog: the menu first, then the remark dialog whose text
        // field and confirm button are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_modify_remark).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_modify_remarkEt)).setText("夜班小武");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        // After the remark is saved, the row is found by the remark instead of the original name.
        assertNotNull(row(list, "夜班小武"));

        row(list, "夜班小武").findViewById(R.id.item_companion_moreImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_unbind).performClick();
        // Unbinding asks for confirmation in a second dialog before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(list, "小武"));
    }
}
