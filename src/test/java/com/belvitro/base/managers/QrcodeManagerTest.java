/*
 * Drives the code scanner under different logged-in roles by typing codes into it, and checks the
 * outcome of each code: it asks for confirmation, opens a screen with an extra, or leaves the
 * scanner open. scan() empties the application's queue of started activities before it builds the
 * scanner, so a later started() returns only what the scan itself opened. Every test logs in
 * first. The current role set after login decides whether a shop-only code is acted on.
 */
package com.belvitro.base.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.citycovenant.SplashActivity;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.order.activity.CompanionSignInActivity;
import com.belvitro.testing.AppTestCase;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a scanned code does, by its kind and the scanner's role (the scanner stand-in takes typed codes). */
public class QrcodeManagerTest extends AppTestCase {

    /**
     * Types code into the scanner layout's first child (an EditText) and clicks its second child
     * (a Button). The entrance goes into the intent extra "entrance" and may be null. The scanner
     * is returned so callers can check isFinishing().
     */
    private static CaptureActivity scan(String code, String entrance) {
        // getNextStartedActivity removes one intent per call, so this loop empties the queue.
        // Without it, started() could hand back an intent queued before the scan.
        while (started() != null) {
            // screens opened before the scan (e.g. the main screen after logging in)
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("entrance", entrance);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The content view's first child is the scanner layout root, and the code relies on child
        // indexes 0 and 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        ((Button) root.getChildAt(1)).performClick();
        settle();
        return scanner;
    }

    /**
     * Removes and returns the next intent the application started, or null when none is left, so
     * each call consumes one.
     */
    private static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void insideCodeAsksFirstThenReportsTheScan() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        loginAs(CUSTOMER);
        // An inside code for activity 7 does not act at once: the scanner shows a dialog and stays
        // open until it is confirmed.
        CaptureActivity scanner = scan("https://server.example/inside/activity_sign?activityId=7", null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认参加本次活动签到？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        assertFalse(scanner.isFinishing());

        // Only after confirming does the scanner finish and show the success toast.
        ask.findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        assertTrue(scanner.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addWorkerShopPageAndForeignCodes() {
        loginAs(SHOP_OWNER);
        // With ENTRANCE_ADD_WORKER, an add-friend code for user 10001 finishes the scanner and
        // opens AddUserActivity with type add_worker.
        assertTrue(scan(QrcodeManager.getQrcodeStr(QrcodeManager.ACTION_ADD_FRIEND, "10001"), QrcodeManager.ENTRANCE_ADD_WORKER).isFinishing());
        Intent add = started();
        assertEquals(AddUserActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("add_worker", add.getExtras().getString("type"));

        // The shop-page code carries "30001" as text, and the started intent holds it as the long
        // 30001.
        scan(QrcodeManager.getQrcodeStr(QrcodeManager.ACTION_SHOP_HOME_PAGE, "30001"), null);
        Intent shop = started();
        assertEquals(ShopPageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(30001L, shop.getExtras().getLong("shopId"));

        // A code from another host leaves the scanner open and starts nothing, even though its
        // query names addFriend.
        assertFalse(scan("https://elsewhere.example/qr?action=addFriend&id=10001", null).isFinishing());
        assertNull(started());
    }

    @Test
    public void signInCodesAreForTheShopOnly() {
        loginAs(SHOP_WORKER);
        String code = QrcodeManager.getQrcodeStr(QrcodeManager.ACTION_SHOP_CHAT_USER_SIGN_IN, "50001");
        // Right after login the current role is still customer, so the sign-in code is ignored.
        assertFalse(scan(code, null).isFinishing());
        assertNull(started());

        // Switching to shop_worker, a role this user holds, lets the same code open the sign-in
        // screen with orderId 50001.
        UserManager.getInstance().setUserRole("shop_worker");
        assertTrue(scan(code, null).isFinishing());
        Intent signIn = started();
        assertEquals(CompanionSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(50001L, signIn.getExtras().getLong("orderId"));
    }
}
