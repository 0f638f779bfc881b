package com.belvitro.covenant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.fragment.ShopPageGoodsFragment;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public class ShopPageTest extends AppTestCase {

    private static ShopPageActivity openShop(long shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPageActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("isShowBtn", true);
        ShopPageActivity page = Robolectric.buildActivity(ShopPageActivity.class, intent).setup().get();
        settle();
        return page;
    }

    private static Fragment shown(ShopPageActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void viewShopPage() {
        loginAs(CUSTOMER);
        ShopPageActivity page = openShop(30001);
        assertEquals("夜航酒吧", ((TextView) page.findViewById(R.id.shop_page_nameTv)).getText().toString());
        View home = shown(page).getView();
        assertEquals(2, count(home, R.id.shop_page_goodsListView));
        assertEquals(1, count(home, R.id.shop_page_newsGridView));
        assertEquals(2, count(home, R.id.shop_page_companionListView));

        home.findViewById(R.id.shop_page_moreGoods).performClick();
        settle();
        assertTrue(shown(page) instanceof ShopPageGoodsFragment);
        assertEquals(5, count(shown(page).getView(), R.id.list_listView));

        boolean followed = ObjectBoxManager.getInstance().isFollowShop(30001);
        page.findViewById(R.id.shop_page_followTv).performClick();
        settle();
        assertEquals(!followed, ObjectBoxManager.getInstance().isFollowShop(30001));
        assertEquals(followed ? "+ 关注" : "已关注", ((TextView) page.findViewById(R.id.shop_page_followTv)).getText().toString());

        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.shop_page_toCall).performClick();
        settle();
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        home.findViewById(R.id.shop_page_toChat).performClick();
        Intent chat = app.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002, chat.getLongExtra("userId", 0));
    }
}
