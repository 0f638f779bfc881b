/*
 * Robolectric tests that reach a goods detail and a package detail by tapping rows of a shop's
 * goods tab, then check the detail screens against the shop's data. tapGoods builds the shop page
 * with a shopId extra, switches to tab 1, taps the requested row in each attached
 * ShopPageGoodsFragment and pops the next started intent from the application shadow. The test
 * then builds the target activity from that intent. Intents are removed from the queue as they are
 * read, so each assertion reads the intent produced by the tap just before it.
 */
package com.belvitro.covenant.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.Screens;
import com.belvitro.covenant.fragment.ShopPageGoodsFragment;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class CommodityDetailTest extends AppTestCase {

    /** Opens the shop's goods tab and taps the row at this position; returns the screen it starts. */
    private static Intent tapGoods(long shopId, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPageActivity.class);
        intent.putExtra("shopId", shopId);
        ShopPageActivity page = Robolectric.buildActivity(ShopPageActivity.class, intent).setup().get();
        settle();
        page.toTab(1);
        settle();
        // If no goods fragment is attached, no row is tapped, and the returned intent is whatever
        // was queued earlier, possibly null.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopPageGoodsFragment) {
                Screens.tapRow(f.getView(), R.id.list_listView, position);
            }
        }
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void viewCommodityAndPackageDetail() {
        loginAs(SHOP_OWNER);
        // Packages come first on the goods tab: 40011, 40012, 40013, then the goods 40001, 40002.
        Intent goods = tapGoods(30001, 3);
        // Index 3 skips the three package rows, so the first plain good must open
        // CommodityDetailActivity rather than the package screen.
        assertEquals(CommodityDetailActivity.class.getName(), goods.getComponent().getClassName());
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, goods).setup().get();
        assertEquals("精酿啤酒", ((TextView) detail.findViewById(R.id.commodity_detail_nameTv)).getText().toString());
        assertEquals("月销量 0", ((TextView) detail.findViewById(R.id.commodity_detail_numTv)).getText().toString());
        assertEquals("夜航酒吧", ((TextView) detail.findViewById(R.id.titleTv)).getText().toString());

        // The modify entry of the more menu is expected to start AddCommodityActivity, read from
        // the detail activity's own started-activity queue.
        Screens.tap(detail.getWindow().getDecorView(), "更多");
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.dialog_modify).performClick();
        Intent edit = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(AddCommodityActivity.class.getName(), edit.getComponent().getClassName());

        Intent pkg = tapGoods(30001, 0);
        assertEquals(CommodityPkgDetailActivity.class.getName(), pkg.getComponent().getClassName());
        CommodityPkgDetailActivity pkgDetail = Robolectric.buildActivity(CommodityPkgDetailActivity.class, pkg).setup().get();
        settle();
        // Expected values come from the same JSON the shop page put in the "info" extra, so the
        // checks hold whatever row 0 contains: its name, and one list row per package detail
        // entry.
        CommodityInfo info = ObjUtils.json2Obj(pkg.getStringExtra("info"), CommodityInfo.class);
        assertEquals(info.getName(), ((TextView) pkgDetail.findViewById(R.id.pkg_nameTv)).getText().toString());
        RecyclerView list = pkgDetail.findViewById(R.id.pkg_listView);
        assertEquals(info.getResGoodsPackageDetailList().size(), list.getAdapter().getItemCount());
    }
}
