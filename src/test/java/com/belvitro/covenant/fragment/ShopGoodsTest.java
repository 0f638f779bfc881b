package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.find;
import static com.belvitro.covenant.ShopScreens.row;
import static com.belvitro.covenant.ShopScreens.tapPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.AddCommodityActivity;
import com.belvitro.covenant.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J40: the shop owner's goods and packages. */
public class ShopGoodsTest extends ShopTestCase {

    private static RecyclerView goodsList(ActivityController<MainActivity> main) {
        return find(main.get(), MgrCommodityFragment.class).getView().findViewById(R.id.shop_commodity_listView);
    }

    @Test
    public void addGoodsThenDelete() {
        ActivityController<MainActivity> main = shopTab(SHOP_OWNER);
        View goodsTab = find(main.get(), MgrCommodityFragment.class).getView();
        goodsTab.findViewById(R.id.shop_commodity_addShopImg).performClick();
        tapPopup(R.id.pop_add_commodity);
        Intent add = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddCommodityActivity.class.getName(), add.getComponent().getClassName());

        AddCommodityActivity form = Robolectric.buildActivity(AddCommodityActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.add_commodity_nameEt)).setText("柠檬茶");
        ((EditText) form.findViewById(R.id.add_commodity_priceEt)).setText("18");
        form.toSale(null);
        settle();
        assertTrue(form.isFinishing());

        main.pause().resume();
        settle();
        View row = row(goodsList(main), "柠檬茶");
        assertNotNull(row);
        row.findViewById(R.id.item_commodity_deleteTv).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(goodsList(main), "柠檬茶"));
    }
}
