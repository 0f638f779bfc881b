/*
 * Robolectric tests of a shop's page: its header, the home fragment's lists, switching to the full
 * goods list, following, calling, map navigation, chat, and booking from the page. openShop passes
 * shopId and isShowBtn. shown finds the fragment currently visible, so assertions read whichever
 * tab is on screen. The booking test empties the started-activity queue before tapping, so the
 * intent it reads is the one the booking produced.
 */
package com.belvitro.covenant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.ServiceHours;
import com.belvitro.covenant.fragment.HomeTest;
import com.belvitro.covenant.fragment.ShopPageGoodsFragment;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.testing.AppTestCase;

import android.app.Dialog;

import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.order.activity.ConfirmOrderActivity;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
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
            // The first fragment that is added, not hidden and has a view is taken as the visible
            // tab; the result is null if none qualifies.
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

        // The more-goods link switches the page to its goods fragment, which lists 5 entries: the
        // 3 packages and 2 goods also seen in CommodityDetailTest.
        home.findViewById(R.id.shop_page_moreGoods).performClick();
        settle();
        assertTrue(shown(page) instanceof ShopPageGoodsFragment);
        assertEquals(5, count(shown(page).getView(), R.id.list_listView));

        boolean followed = ObjectBoxManager.getInstance().isFollowShop(30001);
        page.findViewById(R.id.shop_page_followTv).performClick();
        settle();
        assertEquals(!followed, ObjectBoxManager.getInstance().isFollowShop(30001));
        // The label reflects the new state: a shop that was followed now shows the follow prompt,
        // and one that was not shows the followed label.
        assertEquals(followed ? "+ 关注" : "已关注", ((TextView) page.findViewById(R.id.shop_page_followTv)).getText().toString());

        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The permission is granted before the tap, so no permission request stands between the
        // tap and the dial intent.
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.shop_page_toCall).performClick();
        settle();
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:30.2741,120.1551?q=30.2741,120.1551"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "maps.Navigation";
        // The package manager is given an activity that resolves the geo intent, so the navigation
        // tap has an app to start; only the data URI is compared.
        Shadows.shadowOf(page.getPackageManager()).addResolveInfoForIntent(geo, maps);
        home.findViewById(R.id.shop_page_toNavi).performClick();
        assertEquals(geo.getData(), app.getNextStartedActivity().getData());

        home.findViewById(R.id.shop_page_toChat).performClick();
        Intent chat = app.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat is keyed by a user id, not by the shop id.
        assertEquals(10002, chat.getLongExtra("userId", 0));
    }

    @Test
    public void bookShopFromItsPage() {
        loginAs(CUSTOMER);
        // The app is started first and the shop page opened after it; the loop below drops every
        // intent queued so far.
        HomeTest.startApp();
        ShopPageActivity page = openShop(30001);
        while (Shadows.shadowOf(page).getNextStartedActivity() != null) {
            // screens opened before this one
        }
        // ServiceHours is held only around the tap and the confirm, and try-with-resources closes
        // it so later steps and tests do not inherit it.
        try (ServiceHours morning = new ServiceHours()) {
            shown(page).getView().findViewById(R.id.immediate_contract_btn).performClick();
            Dialog params = ShadowDialog.getLatestDialog();
            params.findViewById(R.id.dialog_order_confirmLl).performClick();
            settle();
        }
        Intent confirm = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("shop", confirm.getStringExtra("type"));
        OrderReq req = ObjUtils.json2Obj(confirm.getStringExtra("req"), OrderReq.class);
        // The request invites shop 30001 and the two companion ids 10004 and 10007, and the same
        // two ids appear for the first shop in the info list.
        assertEquals(List.of(30001L), req.getSendInviteShopIds());
        assertEquals(List.of(10004L, 10007L), req.getSendInviteChatUserIds());
        List<OrderShopId> offered = ObjUtils.json2Obj(confirm.getStringExtra("info"), new TypeToken<List<OrderShopId>>() { }.getType());
        assertEquals(List.of(10004L, 10007L), offered.get(0).getChatUserIds());
    }
}
