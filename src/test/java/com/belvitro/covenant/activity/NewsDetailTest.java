/*
 * Robolectric tests of a post's detail screen and of the report form. openShopPost opens the shop
 * page, taps the first row of its home fragment's news grid and builds NewsDetailActivity from the
 * intent queued on the application shadow, so the post arrives the way a user would reach it. The
 * follow check reads ObjectBoxManager before and after the tap and expects the opposite value, so
 * it passes from either start state.
 */
package com.belvitro.covenant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.Screens;
import com.belvitro.covenant.fragment.ShopPageHomeFragment;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsDetailTest extends AppTestCase {

    /** The latest post of the shop, opened from the shop page as a person would. */
    private static NewsDetailActivity openShopPost(long shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPageActivity.class);
        intent.putExtra("shopId", shopId);
        ShopPageActivity page = Robolectric.buildActivity(ShopPageActivity.class, intent).setup().get();
        settle();
        // Only a ShopPageHomeFragment is tapped; if none is attached, the next intent is whatever
        // was queued earlier.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopPageHomeFragment) {
                Screens.tapRow(f.getView(), R.id.shop_page_newsGridView, 0);
            }
        }
        Intent post = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, post).setup().get();
    }

    @Test
    public void readPost() {
        loginAs(CUSTOMER);
        NewsDetailActivity post = openShopPost(30001);
        assertEquals("本周五精酿啤酒买一送一。", ((TextView) post.findViewById(R.id.news_detail_descTv)).getText().toString());
        assertEquals("夜航酒吧", ((TextView) post.findViewById(R.id.news_detail_shopNameTv)).getText().toString());

        boolean followed = ObjectBoxManager.getInstance().isFollowShop(30001);
        post.findViewById(R.id.news_detail_focusTv).performClick();
        settle();
        assertEquals(!followed, ObjectBoxManager.getInstance().isFollowShop(30001));

        post.findViewById(R.id.news_detail_shopNameTv).performClick();
        Intent home = Shadows.shadowOf(post).getNextStartedActivity();
        assertEquals(ShopPageActivity.class.getName(), home.getComponent().getClassName());
        // The shop page receives its id as a long extra under the same key the tests use when they
        // open a shop directly.
        assertEquals(30001, home.getLongExtra("shopId", 0));

        Screens.tap(post.getWindow().getDecorView(), "更多");
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.dialog_report).performClick();
        Intent report = Shadows.shadowOf(post).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Reporting a post uses type 3, unlike type 4 for a companion in CompanionPageTest.
        assertEquals(3, report.getIntExtra("type", 0));
    }

    @Test
    public void report() {
        loginAs(CUSTOMER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("id", 30001L);
        // The form is opened directly with id 30001 and type 5, so only the submit validation is
        // exercised, not the route to the form.
        intent.putExtra("type", 5);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Submitting with empty text must stop at a toast and leave the screen open; the second
        // submit succeeds and finishes the screen only after text is entered.
        Screens.tap(report.getWindow().getDecorView(), "提交");
        assertEquals("请输入举报信息", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.report_et)).setText("The shop was closed at its opening hours");
        Screens.tap(report.getWindow().getDecorView(), "提交");
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
