/*
 * Checks how a shop owner answers companion cooperation applications from the companions tab of
 * the main screen. A seed companion who cooperates with no shop first submits an application
 * through the apply form. The test then opens the tab as the owner, switches to the applications
 * list and agrees to or refuses the row. Each test switches titles to show the list again, then
 * checks that the answer button is hidden and the status line shows the outcome. settle() runs
 * after each step that sends a request, so the views are read only after that step's work is done.
 */
package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.find;
import static com.belvitro.covenant.ShopScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.citycovenant.MainActivity;
import com.belvitro.companion.activity.CompanionCooperationApplyActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The shop owner's companions and their applications. */
public class ShopCompanionsTest extends ShopTestCase {

    /** A seed companion (阿宁, Ningbo) who cooperates with no shop. */
    private static final String NEW_COMPANION = "13800000010";

    /** The companion sends an application to the shop through the app's apply form. */
    private static void applyTo(long shopId) {
        // The application is sent under the companion's account, so this login must come before
        // the form is built.
        loginAs(NEW_COMPANION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanionCooperationApplyActivity.class)
                .putExtra("shopId", shopId);
        // setup() runs the form through its create, start and resume steps, so its views exist
        // before the text is set.
        CompanionCooperationApplyActivity form = Robolectric.buildActivity(CompanionCooperationApplyActivity.class, intent).setup().get();
        settle();
        ((EditText) form.findViewById(com.belvitro.covenant.R.id.talent_name_et)).setText("古筝");
        // Both handlers are called directly with a null view, skipping the click wiring; the
        // agreement is ticked before the submit.
        form.onReadAgree(null);
        form.onSubmitApply(null);
        // The submit must finish before the caller logs in as the owner, or the application may
        // not be listed yet.
        settle();
    }

    /**
     * Opens the companions tab by clicking its header, then returns the root view of the
     * MgrCompanionFragment now attached to the main screen.
     */
    private static View companionsTab(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.shop_companionTv).performClick();
        settle();
        return find(main.get(), MgrCompanionFragment.class).getView();
    }

    @Test
    public void agreeToCompanionApplication() {
        applyTo(30001);
        View tab = companionsTab(shopTab(SHOP_OWNER));
        RecyclerView list = tab.findViewById(R.id.shop_companion_listView);
        // Before the applications title is chosen, the list shows the shop's current companions.
        assertNotNull(row(list, "小雨"));

        // The applications use the same RecyclerView, so `list` still points at the rows after
        // this switch.
        tab.findViewById(R.id.shop_companion_applyTitleTv).performClick();
        settle();
        View application = row(list, "古筝");
        // Agreeing on shop 30001, whose owner's tab is open, ends with the toast checked below.
        application.findViewById(R.id.item_companion_agreeTv).performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Switching to the companions title and back draws the applications again, so the row
        // below is read after the answer.
        tab.findViewById(R.id.shop_companion_titleTv).performClick();
        tab.findViewById(R.id.shop_companion_applyTitleTv).performClick();
        settle();
        application = row(list, "古筝");
        assertEquals(View.GONE, application.findViewById(R.id.item_companion_agreeTv).getVisibility());
        assertEquals("商家已同意，请上传资料",
                ((TextView) application.findViewById(R.id.item_companion_statusTv)).getText().toString());
    }

    /** A refused application shows its outcome instead of the answer buttons. */
    @Test
    public void refuseCompanionApplication() {
        // This test applies to shop 30003 and opens the tab for that shop's owner rather than
        // SHOP_OWNER.
        applyTo(30003);
        View tab = companionsTab(shopTab("13800000006"));
        tab.findViewById(R.id.shop_companion_applyTitleTv).performClick();
        settle();
        RecyclerView list = tab.findViewById(R.id.shop_companion_listView);
        View application = row(list, "古筝");
        // This button refuses the application.
        application.findViewById(R.id.item_companion_ignorTv).performClick();
        settle();
        tab.findViewById(R.id.shop_companion_titleTv).performClick();
        tab.findViewById(R.id.shop_companion_applyTitleTv).performClick();
        settle();
        // The row is looked up again after the titles are switched, since the earlier view may
        // have been rebound.
        assertEquals(View.GONE, row(list, "古筝").findViewById(R.id.item_companion_ignorTv).getVisibility());
        assertEquals("商家已拒绝",
                ((TextView) row(list, "古筝").findViewById(R.id.item_companion_statusTv)).getText().toString());
    }
}
