package com.belvitro.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.companion.activity.CompanionAddNewAgentActivity;
import com.belvitro.companion.fragment.CompanionInCooperationShopFragment;
import com.belvitro.companion.fragment.CompanionShopFragment;
import com.belvitro.companion.fragment.MyShelfFragment;
import com.belvitro.covenant.R;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * J67 (shops I cooperate with, ending a cooperation) and J68 (my shelf of agent goods), on the
 * companion's shop tab.
 */
public class CompanionShopTest extends AppTestCase {

    /** Seed companion 10007: cooperates with 30001 and 30003, sells 40031 of 30003. */
    private static final String OTHER_COMPANION = "13800000007";

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    @Test
    public void endCooperationWithAShop() {
        loginAs(OTHER_COMPANION);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BaseActivity host = Tabs.show(new CompanionShopFragment());
        settle();
        host.findViewById(R.id.cooperative_shop_rl).performClick();
        settle();
        RecyclerView shops = laidOut(host.findViewById(R.id.recycler_view));
        CompanionInCooperationShopFragment list = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof com.belvitro.companion.fragment.CompanionCooperationShopFragment) {
                list = (CompanionInCooperationShopFragment) f.getChildFragmentManager().getFragments().get(0);
            }
        }
        shops = laidOut(list.getView().findViewById(R.id.recycler_view));
        int before = shops.getAdapter().getItemCount();
        assertEquals(2, before);
        RecyclerView.ViewHolder last = shops.findViewHolderForAdapterPosition(1);
        String name = ((TextView) last.itemView.findViewById(R.id.name_tv)).getText().toString();
        last.itemView.findViewById(R.id.more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relieve_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        assertEquals(before - 1, laidOut(shops).getAdapter().getItemCount());

        // The server agrees: a fresh list no longer has the shop.
        BaseActivity again = Tabs.show(new CompanionInCooperationShopFragment());
        settle();
        RecyclerView fresh = laidOut(again.findViewById(R.id.recycler_view));
        assertEquals(before - 1, fresh.getAdapter().getItemCount());
        assertTrue(!name.equals(((TextView) fresh.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv)).getText().toString()));
    }

    @Test
    public void addGoodsToMyShelf() {
        loginAs(COMPANION);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BaseActivity host = Tabs.show(new MyShelfFragment());
        settle();
        int before = laidOut(host.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        assertTrue(before > 0);

        host.findViewById(R.id.add_iv).performClick();
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CompanionAddNewAgentActivity.class.getName(), intent.getComponent().getClassName());
        CompanionAddNewAgentActivity add = Robolectric.buildActivity(CompanionAddNewAgentActivity.class, intent).setup().get();
        settle();
        RecyclerView offered = laidOut(add.findViewById(R.id.recycler_view));
        assertTrue(offered.getAdapter().getItemCount() > 0);
        ((CheckBox) offered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).setChecked(true);
        add.onAgent(null);
        settle();

        BaseActivity shelf = Tabs.show(new MyShelfFragment());
        settle();
        assertEquals(before + 1, laidOut(shelf.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
