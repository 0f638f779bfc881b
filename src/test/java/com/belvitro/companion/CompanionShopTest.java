/*
 * Tests the companion's shop tab: the list of cooperating shops, where a cooperation is ended and
 * the hourly fee is changed, and the shelf of agent goods. shopTab logs in with the companion
 * role, builds MainActivity and taps the shop tab. page searches the fragments breadth first
 * through child managers, however deep the pager nested them. inCooperation opens the
 * cooperating-shops page and lays out its list, and name reads one row's name. Checks meant to
 * reflect the server rebuild the screen with shopTab rather than reread the views already shown.
 */
package com.belvitro.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.companion.activity.CompanionAddNewAgentActivity;
import com.belvitro.companion.fragment.CompanionInCooperationShopFragment;
import com.belvitro.companion.fragment.MyShelfFragment;
import com.belvitro.covenant.R;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shops I cooperate with, ending a cooperation, and my shelf of agent goods, on the
 * companion's shop tab of the main screen.
 */
public class CompanionShopTest extends AppTestCase {

    /** Seed companion 10007: cooperates with 30001 and 30003, sells 40031 of 30003. */
    private static final String OTHER_COMPANION = "13800000007";

    /** The main screen of a companion, on its shop tab. */
    private static MainActivity shopTab(String phone) {
        loginAs(phone);
        // The companion works in its companion role (what the Me tab's role switch sets).
        UserManager.getInstance().setUserRole("shop_chat_user");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This id comes from the app module's own R, unlike the ids taken from the covenant R
        // elsewhere.
        main.findViewById(com.belvitro.citycovenant.R.id.main_shopTv).performClick();
        settle();
        return main;
    }

    /** A page of the shop tab, however deep its pager put it. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // The queue starts with the activity's top-level fragments; each added fragment's children
        // are appended, so shallower pages are found first.
        java.util.ArrayDeque<Fragment> todo = new java.util.ArrayDeque<>(main.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.poll();
            // Only an instance with a view counts as shown; one without a view is skipped, but its
            // children are still searched if it is added.
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
            // Child managers are read only for fragments that are added.
            if (f.isAdded()) {
                todo.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        // Fails with the type's simple name instead of returning null.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static RecyclerView inCooperation(MainActivity main) {
        main.findViewById(R.id.cooperative_shop_rl).performClick();
        settle();
        // The fragment is taken from wherever the pager put it, and its list is laid out so its
        // rows have holders.
        return laidOut(page(main, CompanionInCooperationShopFragment.class).getView().findViewById(R.id.recycler_view));
    }

    private static String name(RecyclerView list, int position) {
        // The position must already have a view holder; without one,
        // findViewHolderForAdapterPosition returns null and this line throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_tv)).getText().toString();
    }

    @Test
    public void endCooperationWithAShop() {
        MainActivity main = shopTab(OTHER_COMPANION);
        RecyclerView shops = inCooperation(main);
        int before = shops.getAdapter().getItemCount();
        // The seeded two rows make position 1 the last one.
        assertEquals(2, before);
        // The name is saved before the removal, to compare against the list that comes back.
        String name = name(shops, 1);
        // The steps go more menu, then end-cooperation entry, then confirm, each taken as the
        // latest dialog, so the order of the taps matters.
        shops.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relieve_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        // The same list is laid out again to count its rows after removal.
        assertEquals(before - 1, laidOut(shops).getAdapter().getItemCount());

        // The server agrees: a fresh list no longer has the shop.
        RecyclerView fresh = inCooperation(shopTab(OTHER_COMPANION));
        assertEquals(before - 1, fresh.getAdapter().getItemCount());
        // With one shop left, position 0 is the remaining shop, and it must not carry the removed
        // name.
        assertFalse(name.equals(name(fresh, 0)));
    }

    @Test
    public void changeMyFeeAtACooperatingShop() {
        RecyclerView shops = inCooperation(shopTab(COMPANION));
        // Reads the first row of the seeded companion's list.
        assertEquals("夜航酒吧", name(shops, 0));
        View row = shops.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.modify_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(com.belvitro.base.R.id.confirm_tv);
        assertEquals("确定", confirm.getText().toString());
        EditText price = laidOut(dialog.findViewById(com.belvitro.base.R.id.recycler_view))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_et);
        // The seeded fee is 100.
        assertEquals("100", price.getText().toString());
        // An emptied price is refused and the fee stays.
        price.setText("");
        // The toast is read straight after the tap, with no settle in between.
        confirm.performClick();
        assertEquals("请输入陪伴服务费（每小时）的价格", ShadowToast.getTextOfLatestToast());

        // The dialog is opened again and looked up afresh rather than reusing the first one.
        row.findViewById(R.id.modify_tv).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) laidOut(dialog.findViewById(com.belvitro.base.R.id.recycler_view))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_et)).setText("88.5");
        dialog.findViewById(com.belvitro.base.R.id.confirm_tv).performClick();
        // The row's fee list is read with no settle; 88.5 keeps its decimal and shows as "¥ 88.5".
        TextView fee = laidOut(row.findViewById(R.id.base_fee_rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_tv);
        assertEquals("¥ 88.5", fee.getText().toString());
    }

    @Test
    public void addGoodsToMyShelf() {
        MainActivity main = shopTab(COMPANION);
        View shelf = page(main, MyShelfFragment.class).getView();
        int before = laidOut(shelf.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        // The seeded shelf is not empty.
        assertTrue(before > 0);

        // The add icon starts the add-goods screen; its intent is checked and then built by hand.
        shelf.findViewById(R.id.add_iv).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CompanionAddNewAgentActivity.class.getName(), intent.getComponent().getClassName());
        CompanionAddNewAgentActivity add = Robolectric.buildActivity(CompanionAddNewAgentActivity.class, intent).setup().get();
        settle();
        RecyclerView offered = laidOut(add.findViewById(R.id.recycler_view));
        assertTrue(offered.getAdapter().getItemCount() > 0);
        ((CheckBox) offered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).setChecked(true);
        add.onAgent(null);
        settle();

        // A rebuilt shop tab reads the shelf again and must show one more good.
        View again = page(shopTab(COMPANION), MyShelfFragment.class).getView();
        assertEquals(before + 1, laidOut(again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
