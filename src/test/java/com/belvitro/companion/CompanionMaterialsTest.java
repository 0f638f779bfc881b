/*
 * Drives a companion's materials upload through both sides of the cooperation. The companion files
 * an application to shop 30002. The shop's owner agrees to it from the shop tab's companion list.
 * The companion then opens the application from its own list, fills the five upload slots and
 * submits. The test checks the success toast and RESULT_OK, then hands that result back to the
 * detail screen by hand and checks that the upload section hides and the list row shows its new
 * status.
 */
package com.belvitro.companion;

import static com.belvitro.covenant.ShopScreens.find;
import static com.belvitro.covenant.ShopScreens.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.companion.activity.CompanionApplyUploadMeterialsActivity;
import com.belvitro.companion.activity.CompanionCooperationApplyActivity;
import com.belvitro.companion.activity.CompanionCooperationApplyDetailActivity;
import com.belvitro.companion.activity.CooperationMyApplyActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.ShopTestCase;
import com.belvitro.covenant.fragment.MgrCompanionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


/**
 * Once the shop owner agrees, the companion uploads the five photos for the platform's
 * review.
 */
public class CompanionMaterialsTest extends ShopTestCase {

    /** Seed companion with no cooperating shop; 30002 (清风茶馆) is owned by 13800000005. */
    private static final String NEW_COMPANION = "13800000010";

    @Test
    public void uploadMaterialsOnceTheShopAgrees() throws Exception {
        // The application is filed under the companion's login; the owner's login comes later,
        // inside shopTab.
        loginAs(NEW_COMPANION);
        // The form is opened for shop 30002 through the shopId extra, passed as a long.
        CompanionCooperationApplyActivity form = Robolectric.buildActivity(CompanionCooperationApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanionCooperationApplyActivity.class).putExtra("shopId", 30002L)).setup().get();
        settle();
        ((EditText) form.findViewById(R.id.talent_name_et)).setText("评茶");
        // Both handlers are called directly with a null view in place of a tapped one; the
        // agreement is ticked before submitting.
        form.onReadAgree(null);
        form.onSubmitApply(null);
        settle();

        // shopTab logs in as the owner of 30002 and opens the main screen on its shop tab, where
        // the companions entry is tapped.
        View tab = shopTab("13800000005").get().findViewById(R.id.shop_companionTv);
        tab.performClick();
        settle();
        // The fragment is searched for in the activity that owns the tab view, looking through
        // child fragment managers too.
        View companions = find((androidx.fragment.app.FragmentActivity) tab.getContext(), MgrCompanionFragment.class).getView();
        // Switches the companion list to its applications before the row is searched for.
        companions.findViewById(R.id.shop_companion_applyTitleTv).performClick();
        settle();
        // The row is matched by the talent name typed into the form, so it is this test's
        // application; if none matches, row returns null and this line fails with a
        // NullPointerException.
        row(companions.findViewById(R.id.shop_companion_listView), "评茶").findViewById(R.id.item_companion_agreeTv).performClick();
        settle();

        // A photo on the phone to pick.
        putPicture("me-at-the-shop.png");

        // Logs back in as the companion, then clears earlier started intents so the next read gets
        // only the one the row tap starts.
        loginAs(NEW_COMPANION);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CooperationMyApplyActivity mine = Robolectric.buildActivity(CooperationMyApplyActivity.class).setup().get();
        settle();
        // The row tap only records an intent; the detail screen is then built from it by hand.
        row(laidOut(mine.findViewById(R.id.recycler_view)), "清风茶馆").performClick();
        Intent next = Shadows.shadowOf(mine).getNextStartedActivity();
        CompanionCooperationApplyDetailActivity detail = Robolectric.buildActivity(CompanionCooperationApplyDetailActivity.class, next).setup().get();
        settle();
        // After the owner's agreement the detail screen shows the upload section.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.upload_materials_ll).getVisibility());
        detail.onUploadMaterials(null);
        next = Shadows.shadowOf(detail).getNextStartedActivity();
        CompanionApplyUploadMeterialsActivity upload = Robolectric.buildActivity(CompanionApplyUploadMeterialsActivity.class, next).setup().get();
        settle();
        RecyclerView slots = laidOut(upload.findViewById(R.id.recycler_view));
        // Taps the icon of each slot, positions 0 to 4, settling after each so one pick finishes
        // before the next starts.
        for (int i = 0; i < 5; i++) {
            slots.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon_iv).performClick();
            settle();
        }
        upload.onSubmitNow(null);
        settle();
        assertEquals("资料提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(upload).getResultCode());

        // The two activities were built separately, so the upload's result is delivered to detail
        // by hand, with the intent that started the upload.
        Shadows.shadowOf(detail).receiveResult(next, Activity.RESULT_OK, null);
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.upload_materials_ll).getVisibility());
        // The same list screen is laid out again and its row read afresh to get the changed
        // status.
        TextView status = row(laidOut(mine.findViewById(R.id.recycler_view)), "清风茶馆").findViewById(R.id.status_tv);
        assertEquals("平台审核中", status.getText().toString());
    }
}
