/*
 * Drives the goods tab of the owner's main screen through adding and deleting one item and through
 * creating a missing basic package. Screens started from the tab are only recorded as intents by
 * Robolectric, so each test takes the next started intent, builds that activity itself and calls
 * its handlers directly. A picked result is handed back with receiveResult. After a form closes,
 * pausing and resuming the main controller brings the new data into the tab before its list is
 * read. The package test ends by deleting the package through the HTTP helper.
 */
package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.fetch;
import static com.belvitro.covenant.ShopScreens.find;
import static com.belvitro.covenant.ShopScreens.row;
import static com.belvitro.covenant.ShopScreens.tapPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.covenant.ShopScreens;
import com.belvitro.covenant.activity.AddCommodityActivity;
import com.belvitro.covenant.activity.AddCommodityPkgActivity;
import com.belvitro.covenant.activity.SelectCommodityActivity;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The shop owner's goods and packages. */
public class ShopGoodsTest extends ShopTestCase {

    /**
     * Looks the list up from the MgrCommodityFragment on each call, so the caller gets whatever
     * view the fragment holds after a resume.
     */
    private static RecyclerView goodsList(ActivityController<MainActivity> main) {
        return find(main.get(), MgrCommodityFragment.class).getView().findViewById(R.id.shop_commodity_listView);
    }

    @Test
    public void addGoodsThenDelete() {
        ActivityController<MainActivity> main = shopTab(SHOP_OWNER);
        View goodsTab = find(main.get(), MgrCommodityFragment.class).getView();
        goodsTab.findViewById(R.id.shop_commodity_addShopImg).performClick();
        // The add button opens a popup; tapPopup picks its add-goods entry, which records an
        // intent for AddCommodityActivity.
        tapPopup(R.id.pop_add_commodity);
        Intent add = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddCommodityActivity.class.getName(), add.getComponent().getClassName());

        AddCommodityActivity form = Robolectric.buildActivity(AddCommodityActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.add_commodity_nameEt)).setText("柠檬茶");
        ((EditText) form.findViewById(R.id.add_commodity_priceEt)).setText(".");
        // A price of just "." is rejected with a toast and the form stays open; the valid price is
        // tried next.
        form.toSale(null);
        settle();
        assertEquals("请输入商品价格", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.add_commodity_priceEt)).setText("19.9");
        form.toSale(null);
        settle();
        // isFinishing() is true only once the form has saved and closed itself.
        assertTrue(form.isFinishing());

        // Pausing and resuming the main screen lets the goods tab show the item that was just
        // saved.
        main.pause().resume();
        settle();
        View row = row(goodsList(main), "柠檬茶");
        // The entered price 19.9 is shown with a currency sign and a space, as "¥ 19.9".
        assertEquals("¥ 19.9", ((TextView) row.findViewById(R.id.item_commodity_priceTv)).getText().toString());
        row.findViewById(R.id.item_commodity_deleteTv).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // row() returns null when no row shows the name, so this proves the delete reached the
        // list.
        assertNull(row(goodsList(main), "柠檬茶"));
    }

    /**
     * Other packages wait for both basic ones; 清风茶馆 lacks the one for 3-5 people until the
     * owner makes it from its goods. The package is removed again at the end.
     */
    @Test
    public void basicPackagesComeFirst() {
        // This owner's shop lacks one basic package, so the tip for it is visible and other
        // packages are refused.
        ActivityController<MainActivity> main = shopTab("13800000005");
        View goodsTab = find(main.get(), MgrCommodityFragment.class).getView();
        assertEquals(View.VISIBLE, goodsTab.findViewById(R.id.pkg_tip2).getVisibility());
        goodsTab.findViewById(R.id.shop_commodity_addShopImg).performClick();
        tapPopup(R.id.pop_add_pkg);
        // Adding a package through the popup is blocked with a toast while a basic one is missing.
        assertEquals("请先添加基础套餐", ShadowToast.getTextOfLatestToast());

        // This tip button opens the form for the missing basic package and records its intent on
        // the main screen.
        goodsTab.findViewById(R.id.pkg_add2).performClick();
        AddCommodityPkgActivity form = Robolectric.buildActivity(AddCommodityPkgActivity.class,
                Shadows.shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The add button records an intent for the goods picker, which is built from that same
        // intent.
        form.addCommodity(null);
        Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
        SelectCommodityActivity select = Robolectric.buildActivity(SelectCommodityActivity.class, pick).setup().get();
        settle();
        View tea = row(select.findViewById(R.id.select_commodity_listView), "西湖龙井");
        // The row is clicked first and then its add button, so the item is marked as chosen.
        tea.performClick();
        tea.findViewById(R.id.item_select_add).performClick();
        select.confirm(null);
        // The picker's result intent is handed back to the form as if the picker had returned
        // RESULT_OK to the request made with `pick`.
        Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(select).getResultIntent());
        ((EditText) form.findViewById(R.id.pkg_priceEt)).setText(".");
        form.save(null);
        settle();
        assertEquals("请输入套餐价格", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.pkg_priceEt)).setText("100");
        form.save(null);
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        main.pause().resume();
        settle();
        // Once both basic packages exist, the whole tip area is hidden.
        assertEquals(View.GONE, goodsTab.findViewById(R.id.pkg_tipView).getVisibility());
        // Cleanup: the server's package ids are fetched and the one from getLowfee2GoodsId is
        // deleted, returning the shop to its seed state.
        CommodityIds basics = fetch(s -> CovenantHttpHelper.getInstance().getShopPkgInfo(form, s));
        ShopScreens.<String>fetch(s -> CovenantHttpHelper.getInstance().deleteCommodity(form, basics.getLowfee2GoodsId(), s));
    }
}
