/*
 * Exercises the profile screen and the QR code card under Robolectric. Each profile edit goes
 * through a click handler of the screen and its dialog. The result is then checked both in the
 * user info held by UserManager and in the labels on screen. The QR tests read the bitmap the card
 * shows and decode it with ZXing. They check that the text ends with an action and the id of the
 * card's owner, whether a user, a shop or a companion.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.citycovenant.SplashActivity;
import com.belvitro.mine.R;
import com.belvitro.mine.MineTestCase;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


/** My profile (avatar, nickname, sex, birthday, area) and my QR code. */
public class PersonalTest extends MineTestCase {

    /**
     * Runs before every test, so each test starts logged in as the same seed phone number, with
     * the splash screen already run before login.
     */
    @Before
    public void loggedIn() {
        // The splash screen loads the area list that the area dialog offers.
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        loginWithCode("13900000013");
    }

    /**
     * Called after each edit, so every assert reads the user info that UserManager holds at that
     * moment.
     */
    private static PersonalInfo me() {
        return UserManager.getInstance().getUserInfo();
    }

    @Test
    public void editMyProfile() throws Exception {
        // The picture is put in place before the screen opens. The avatar check below only asks
        // that the stored avatar differ from the one read before the click.
        putPicture("me.png");
        PersonalActivity personal = openFromMeTab(R.id.mine_userInfoLl, PersonalActivity.class);
        String oldAvatar = me().getAvatar();

        personal.onAvatarClicked(null);
        settle();
        assertNotEquals(oldAvatar, me().getAvatar());

        personal.onNickNameClicked(null);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_modify_remarkEt)).setText("Lin");
        name.findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        assertEquals("Lin", me().getNickname());
        assertEquals("Lin", ((TextView) personal.findViewById(R.id.personal_nickNameTv)).getText().toString());

        personal.onSexClicked(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_male).performClick();
        settle();
        assertEquals(1, me().getGender());

        personal.onAgeClicked(null);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so updateDate(2000, 2, 5) means March 5. The saved
        // birthday therefore reads 2000-3-5, without zero padding.
        date.updateDate(2000, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2000-3-5", me().getBirthday());

        personal.onAddrClicked(null);
        // The area dialog is confirmed with whatever it shows first. The asserts only require a
        // province id above zero and a non-null city name, not a particular place.
        ShadowDialog.getLatestDialog().findViewById(R.id.addr_confirmTv).performClick();
        settle();
        assertTrue(me().getProvinceid() > 0);
        assertNotNull(me().getCityname());

        // What was saved is what the server gives back on the next start.
        PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // A freshly built screen shows gender 1 as the male label and the birthday text exactly as
        // it was saved.
        assertEquals("男", ((TextView) again.findViewById(R.id.personal_sexTv)).getText().toString());
        assertEquals("2000-3-5", ((TextView) again.findViewById(R.id.personal_ageTv)).getText().toString());
    }

    /** The text of the QR code the screen shows. */
    private static String qrText(MyQRCodeActivity code) throws Exception {
        // Copies every ARGB pixel of the shown bitmap, row by row, into an array. It passes them
        // to ZXing's QR reader through a luminance source and a hybrid binarizer. decode throws
        // when no QR code is found, which fails the calling test.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrcode_qrcodeImg)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Used after ActivityRouter calls, whose starts are read from the application shadow rather
     * than from an activity's shadow.
     */
    private static MyQRCodeActivity openedByRouter() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MyQRCodeActivity.class, intent).setup().get();
    }

    @Test
    public void showMyQrCode() throws Exception {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // This start is read from the personal screen's own shadow, unlike the router cases
        // further down.
        personal.onQRCodeClicked(null);
        MyQRCodeActivity code = Robolectric.buildActivity(MyQRCodeActivity.class,
                Shadows.shadowOf(personal).getNextStartedActivity()).setup().get();
        String text = qrText(code);
        // Passing the decoded text as the message shows the actual QR content when the suffix with
        // the user's id does not match.
        assertTrue(text, text.endsWith("action=addFriend&id=" + UserManager.getInstance().getUserId()));
        assertEquals(me().getNickname(), ((TextView) code.findViewById(R.id.qrcode_nameTv)).getText().toString());
    }

    /** The shop and companion cards, opened as the shop home and the companion page open them. */
    @Test
    public void shopAndCompanionQrCodesNameTheirOwner() throws Exception {
        // Cleared so that openedByRouter picks up the shop card's intent and not a start left over
        // from earlier steps.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShopInfo shop = new ShopInfo();
        shop.setShopId(30002);
        shop.setShopName("Tea house");
        ActivityRouter.toShopQRCodeActivity(shop);
        MyQRCodeActivity code = openedByRouter();
        // The shop card encodes the shop id set above, 30002, and shows the shop name as its
        // title.
        assertTrue(qrText(code).endsWith("action=shop_home_page&id=30002"));
        assertEquals("Tea house", ((TextView) code.findViewById(R.id.qrcode_nameTv)).getText().toString());

        UserInfo companion = new UserInfo();
        companion.setUserId(10007);
        companion.setNickname("Tang");
        ActivityRouter.toCompanionQRCodeActivity(companion);
        String text = qrText(openedByRouter());
        // The companion card encodes the companion's user id, 10007, after its own action name.
        assertTrue(text, text.endsWith("action=chat_user_home_page&id=10007"));
    }
}
