/*
 * Walks a companion through applying to cooperate with a shop: finding it by city and search,
 * setting a custom fee, and following the application to its detail page. It also checks the
 * form's guards, stopping and then deleting an application, and the five required photos. Screens
 * are chained with next(), called with the screen that started the next one and that one's
 * expected class. submit() checks the agreement, fills in talent and message, sends, and calls
 * settle(), so callers can inspect the result right away. laidOut() is applied to each
 * RecyclerView before its rows are read by adapter position.
 */
package com.belvitro.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.companion.activity.CompanionApplyUploadMeterialsActivity;
import com.belvitro.companion.activity.CompanionCooperationApplyActivity;
import com.belvitro.companion.activity.CompanionCooperationApplyDetailActivity;
import com.belvitro.companion.activity.CompanionPublicityBeforeEntryActivity;
import com.belvitro.companion.activity.CompanionShopSearchActivity;
import com.belvitro.companion.activity.CooperationMyApplyActivity;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Applying to cooperate with a shop, and following, stopping and deleting my applications.
 */
public class CompanionApplyTest extends AppTestCase {

    /** Seed companion who does not yet cooperate with shop 30002 (清风茶馆). */
    private static final String OTHER_COMPANION = "13800000007";

    /** Fills the application form and sends it. */
    private static void submit(CompanionCooperationApplyActivity form, String talent) {
        ((EditText) form.findViewById(R.id.talent_name_et)).setText(talent);
        ((EditText) form.findViewById(R.id.leaving_message_et)).setText("周末晚上有空");
        // The agreement is checked first, since a submit without it only shows a toast and sends
        // nothing.
        form.onReadAgree(null);
        form.onSubmitApply(null);
        settle();
    }

    /**
     * Reads the price text of the first fee row, for example "¥ 88" once a custom price of 88 is
     * set.
     */
    private static String firstFee(RecyclerView fees) {
        return ((TextView) laidOut(fees).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_tv)).getText().toString();
    }

    @Test
    public void applyToCooperateWithAShop() {
        loginAs(OTHER_COMPANION);
        // Drops intents queued by the login so the chain of next() calls starts from an empty
        // queue.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The app starts (the splash loads the areas), and the phone knows where it is: the intro
        // tells how many companions joined in this city.
        Robolectric.buildActivity(com.belvitro.citycovenant.SplashActivity.class).setup();
        settle();
        // Location is started and then given a location by hand through onLocationChanged, after
        // the splash has loaded the areas the city is matched against.
        AMapLocationManager.getInstance().startLocation();
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setCity("杭州市");
        AMapLocationManager.getInstance().onLocationChanged(fix);
        CompanionPublicityBeforeEntryActivity intro = Robolectric.buildActivity(CompanionPublicityBeforeEntryActivity.class).setup().get();
        settle();
        // The intro lists two rows for this city.
        assertEquals(2, laidOut(intro.findViewById(R.id.join_discount_rv)).getAdapter().getItemCount());
        intro.onConfirm(null);
        CompanionShopSearchActivity search = next(intro, CompanionShopSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("茶馆");
        // The search runs when the text changes, with no button click, and its result is counted
        // after settle().
        settle();
        RecyclerView shops = laidOut(search.findViewById(R.id.recycler_view));
        // Only one shop matches the search text. Its row opens the shop page.
        assertEquals(1, shops.getAdapter().getItemCount());
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShopPageActivity shop = next(search, ShopPageActivity.class);
        // The contract action on the shop page opens the application form for that shop.
        shop.onImmediateContract(null);
        CompanionCooperationApplyActivity form = next(shop, CompanionCooperationApplyActivity.class);
        assertEquals("清风茶馆", ((TextView) form.findViewById(R.id.name_tv)).getText().toString());
        // The form lists the shop's three base fee rows.
        assertEquals(3, laidOut(form.findViewById(R.id.base_fee_rv)).getAdapter().getItemCount());

        // 自定义: the companion asks 88 an hour instead of the shop's 100.
        form.onCustom(null);
        // onCustom opens a dialog of the fees with editable prices. Its first row is set to 88 and
        // confirmed.
        Dialog custom = ShadowDialog.getLatestDialog();
        TextView confirm = custom.findViewById(com.belvitro.base.R.id.confirm_tv);
        assertEquals("确定", confirm.getText().toString());
        RecyclerView prices = laidOut(custom.findViewById(com.belvitro.base.R.id.recycler_view));
        ((EditText) prices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_et)).setText("88");
        confirm.performClick();
        // After confirming, the form shows the custom price on its first fee row.
        assertEquals("¥ 88", firstFee(form.findViewById(R.id.base_fee_rv)));

        submit(form, "茶艺");
        // A successful submit starts the list of my applications.
        CooperationMyApplyActivity mine = next(form, CooperationMyApplyActivity.class);
        RecyclerView applies = laidOut(mine.findViewById(R.id.recycler_view));
        TextView first = applies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv);
        assertEquals("清风茶馆", first.getText().toString());
        // The server holds the custom fee in cents (8800), which the application's page shows.
        applies.findViewHolderForAdapterPosition(0).itemView.performClick();
        CompanionCooperationApplyDetailActivity detail = next(mine, CompanionCooperationApplyDetailActivity.class);
        // The detail page shows the same ¥ 88 as the form, so the price keeps its value after
        // being sent and read back.
        assertEquals("¥ 88", firstFee(detail.findViewById(R.id.base_fee_rv)));
    }

    @Test
    public void applicationNeedsTheAgreementAndATalent() {
        loginAs(COMPANION);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent().putExtra("shopId", 30003L);
        CompanionCooperationApplyActivity form = Robolectric.buildActivity(CompanionCooperationApplyActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CompanionCooperationApplyActivity.class)).setup().get();
        settle();
        // With nothing checked or typed, the agreement is checked before the talent, so its toast
        // comes first.
        form.onSubmitApply(null);
        assertEquals("请阅读并同意入驻协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.protocol_cb)).setChecked(true);
        form.onSubmitApply(null);
        assertEquals("请输入您的才艺", ShadowToast.getTextOfLatestToast());
        // Neither refused submit starts a screen.
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void stopAndDeleteMyApplication() {
        loginAs(COMPANION);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CompanionCooperationApplyActivity form = Robolectric.buildActivity(CompanionCooperationApplyActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CompanionCooperationApplyActivity.class)
                        .putExtra("shopId", 30003L)).setup().get();
        settle();
        // The shopId extra is passed as a long, 30003.
        submit(form, "桌游");
        CooperationMyApplyActivity mine = next(form, CooperationMyApplyActivity.class);

        // A second application to the same shop is refused while the first is open.
        CompanionCooperationApplyActivity again = Robolectric.buildActivity(CompanionCooperationApplyActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CompanionCooperationApplyActivity.class)
                        .putExtra("shopId", 30003L)).setup().get();
        settle();
        submit(again, "桌游");
        // The refused second submit starts nothing, so the form stays where it is.
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());

        RecyclerView applies = laidOut(mine.findViewById(R.id.recycler_view));
        applies.findViewHolderForAdapterPosition(0).itemView.performClick();
        CompanionCooperationApplyDetailActivity detail = next(mine, CompanionCooperationApplyDetailActivity.class);
        assertEquals("桌游", ((TextView) detail.findViewById(R.id.talent_name_tv)).getText().toString());
        // Materials are asked for only once the shop has agreed.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.upload_materials_ll).getVisibility());

        // The title's right button opens a menu. Choosing cancel and then confirming stops the
        // application and closes the detail page.
        detail.onTitleRight(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_apply_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        assertTrue(detail.isFinishing());
        TextView status = laidOut(mine.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_tv);
        // Back on the list, the first row now shows the stopped status.
        assertEquals("已取消", status.getText().toString());

        // A stopped application may be deleted; it then leaves the list.
        int before = laidOut(mine.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        // The same first row, now stopped, opens a detail page whose menu offers deletion.
        laidOut(mine.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        CompanionCooperationApplyDetailActivity stopped = next(mine, CompanionCooperationApplyDetailActivity.class);
        stopped.onTitleRight(null);
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.delete_apply_form_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        // Deleting removes exactly one row from the list.
        assertEquals(before - 1, laidOut(mine.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void materialsNeedAllFivePhotos() {
        loginAs(COMPANION);
        // Only applyId 1 is set. The application travels as JSON in the "data" extra.
        CompanionApplyInfo apply = new CompanionApplyInfo();
        apply.setApplyId(1L);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CompanionApplyUploadMeterialsActivity.class)
                .putExtra("data", com.belvitro.base.utils.ObjUtils.obj2Json(apply));
        CompanionApplyUploadMeterialsActivity upload = Robolectric.buildActivity(CompanionApplyUploadMeterialsActivity.class, intent).setup().get();
        // The upload screen lists five photo slots.
        assertEquals(5, laidOut(upload.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Submitting with no photos is refused with a toast naming a missing photo, and the screen
        // stays open.
        upload.onSubmitNow(null);
        assertEquals("请上传申请人手持身份证照片", ShadowToast.getTextOfLatestToast());
        assertTrue(!upload.isFinishing());
    }
}
