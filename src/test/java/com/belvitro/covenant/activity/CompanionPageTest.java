/*
 * Robolectric tests of the companion profile screen, opened by user id. They cover the home
 * fragment's three lists, the follow toggle, the report route from the more menu, and the refusal
 * to book an offline companion. openCompanion is package-visible so other tests can reuse it.
 * Follow state is read from ObjectBoxManager before and after the click, so the assertion holds
 * whichever state the data starts in.
 */
package com.belvitro.covenant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.Screens;
import com.belvitro.covenant.fragment.CompanionPageHomeFragment;
import com.belvitro.order.widget.OrderParamsDialog;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CompanionPageTest extends AppTestCase {

    static CompanionPageActivity openCompanion(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanionPageActivity.class);
        intent.putExtra("userId", userId);
        CompanionPageActivity page = Robolectric.buildActivity(CompanionPageActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * A list with no adapter yet counts as empty instead of throwing, so a list that never loaded
     * compares as 0.
     */
    private static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void viewCompanionPage() {
        loginAs(CUSTOMER);
        CompanionPageActivity page = openCompanion(10004);
        assertEquals("小雨", ((TextView) page.findViewById(R.id.companion_page_nameTv)).getText().toString());
        // The last attached CompanionPageHomeFragment wins; if none is attached, home stays null
        // and the count calls below throw a NullPointerException.
        Fragment home = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompanionPageHomeFragment) {
                home = f;
            }
        }
        assertEquals(2, count(home.getView(), R.id.companion_page_goodsListView));
        assertEquals(1, count(home.getView(), R.id.companion_page_newsListView));
        assertEquals(2, count(home.getView(), R.id.companion_page_shopListView));

        boolean followed = ObjectBoxManager.getInstance().isFollowCompnanion(10004);
        page.findViewById(R.id.companion_page_followTv).performClick();
        settle();
        assertEquals(!followed, ObjectBoxManager.getInstance().isFollowCompnanion(10004));

        Screens.tap(page.getWindow().getDecorView(), "更多");
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.dialog_more_report).performClick();
        Intent report = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen is keyed by the companion's id and type 4; reporting a shop post in
        // NewsDetailTest uses type 3 instead.
        assertEquals(10004, report.getLongExtra("id", 0));
        assertEquals(4, report.getIntExtra("type", 0));
    }

    @Test
    public void offlineCompanionCannotBeBooked() {
        loginAs(CUSTOMER);
        CompanionPageActivity page = openCompanion(10007);
        // User 10007 is the offline case: the booking tap must stop at this toast and never open
        // the order parameter dialog.
        Screens.tap(page.getWindow().getDecorView(), "立即预约");
        assertEquals("才艺表演节目还没上线喔", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof OrderParamsDialog);
    }
}
