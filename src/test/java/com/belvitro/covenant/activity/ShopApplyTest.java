/*
 * Robolectric tests of the shop application flow. The flow runs through an intro screen, an
 * explanation that needs agreement, a search to claim an existing shop and three form pages, and
 * ends in a submitted request read back through fetch and MineHttpHelper. Each step builds the
 * next screen with next(), which pops the intent the previous screen started and sets that screen
 * up, so the screens must be walked in order. type, pickDate and pickPictures fill fields the way
 * a user would. The second test checks that a user without real-name verification does not reach
 * the explanation screen.
 */
package com.belvitro.covenant.activity;

import static com.belvitro.covenant.ShopScreens.fetch;
import static com.belvitro.covenant.ShopScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.ShopTestCase;
import com.belvitro.mine.http.MineHttpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Applying to open a shop, from the entry screen to the submitted form. */
public class ShopApplyTest extends ShopTestCase {

    /** The screen the last one opened (requests for permissions left aside). */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Intents without a component, such as permission requests, are skipped; when the screen's
        // own queue runs out, the application shadow's queue is read instead.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The class check fails the test if the previous step opened a different screen than the
        // one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the date picker of the field and takes the date it offers. */
    private static void pickDate(Activity screen, int id) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button directly accepts the date the dialog offers at first,
        // without moving it.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a picture on each picture selector of the screen. */
    private static void pickPictures(Activity screen) {
        // The cast requires every screen passed in to be a FragmentActivity; each selector found
        // gets one pick, and a single settle follows them all.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof PictureSelectorFragment) {
                ((PictureSelectorFragment) f).onAddPicClick();
            }
        }
        settle();
    }

    @Test
    public void claimAShopAndApply() {
        putPicture("shop.png");
        loginAs(SPARE_USER);
        ShopPublicityBeforeEntryActivity intro = Robolectric.buildActivity(ShopPublicityBeforeEntryActivity.class).setup().get();
        intro.onConfirm(null);
        BusinessShopExplanationActivity explanation = next(intro, BusinessShopExplanationActivity.class);
        // The confirm button starts disabled; agree() is called before confirm() so the flow can
        // move on.
        assertTrue(!explanation.findViewById(R.id.shop_explanation_confirmBtn).isEnabled());
        explanation.agree(null);
        explanation.confirm(null);
        settle();

        ClaimShopSearchActivity search = next(explanation, ClaimShopSearchActivity.class);
        // The results list is read only after settle, once the typed query has had its effect.
        type(search, R.id.search_et, "湖畔");
        settle();
        row(search.findViewById(R.id.recycler_view), "湖畔咖啡").performClick();
        // Choosing a shop shows a confirmation dialog; its confirm button leads to the first form
        // page with the shop name already filled in.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();

        BusinessShopOneActivity one = next(search, BusinessShopOneActivity.class);
        assertEquals("湖畔咖啡", ((TextView) one.findViewById(R.id.business_shop_one_shopNameEt)).getText().toString());
        type(one, R.id.business_shop_one_contactEt, "武小");
        pickPictures(one);
        one.next(null);
        settle();

        BusinessShopTwoActivity two = next(one, BusinessShopTwoActivity.class);
        two.takeLicensePic(null);
        settle();
        // The licence photo step is expected to show the failure tip, so the company fields are
        // then typed by hand.
        assertEquals(View.VISIBLE, two.findViewById(R.id.business_shop_two_indentityFailTipTv).getVisibility());
        type(two, R.id.business_shop_two_businessNameEt, "杭州湖畔餐饮有限公司");
        type(two, R.id.business_shop_two_legalName, "武小");
        type(two, R.id.business_shop_two_addrEt, "北山街20号");
        type(two, R.id.business_shop_two_organEt, "西湖区市场监督管理局");
        pickDate(two, R.id.business_shop_two_buildDateTv);
        pickDate(two, R.id.business_shop_two_calibrationTv);
        two.next(null);
        settle();

        BusinessShopThreeActivity three = next(two, BusinessShopThreeActivity.class);
        three.takeLicensePic(null);
        settle();
        type(three, R.id.business_shop_three_legalNameEt, "武小");
        type(three, R.id.business_shop_three_numEt, "JY13301060000001");
        type(three, R.id.business_shop_three_addrEt, "北山街20号");
        pickDate(three, R.id.business_shop_three_expDateTv);
        three.next(null);
        settle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Exactly one request must exist for this user, with status 1 and waiting to receive shop
        // 31001, which the claimed shop is expected to be.
        List<BusinessShopReq> mine = fetch(s -> MineHttpHelper.getInstance().getBusinessShopReq(s));
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).getStatus());
        assertEquals(31001, mine.get(0).getWaitReceiveShopId());
    }

    /** Without real-name verification the entry asks for it, and the stand-in never passes it. */
    @Test
    public void applyingNeedsRealName() {
        loginAs(CUSTOMER);
        ShopPublicityBeforeEntryActivity intro = Robolectric.buildActivity(ShopPublicityBeforeEntryActivity.class).setup().get();
        intro.onConfirm(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        // A user without real-name verification may open nothing or some other screen; the test
        // only requires that the explanation screen is not next.
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertTrue(next == null || !BusinessShopExplanationActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
