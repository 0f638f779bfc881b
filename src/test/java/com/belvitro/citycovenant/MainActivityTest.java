/*
 * Drives the main screen through its tabs for each role, the usage agreement dialog on first
 * launch, the IM kick-out and the update flow. openMain() builds the activity and calls settle().
 * shownTab() finds the visible fragment in the main_fl container. Tests that must not see the
 * agreement dialog set the private-protocol flag before opening the screen, because the first
 * openMain otherwise shows that dialog, as the agreement tests check.
 */
package com.belvitro.citycovenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.companion.fragment.CompanionOrderFragment;
import com.belvitro.companion.fragment.CompanionShopFragment;
import com.belvitro.covenant.fragment.DiscoveryFragment;
import com.belvitro.covenant.fragment.HomeFragment;
import com.belvitro.covenant.fragment.WorkerOrderFragment;
import com.belvitro.covenant.fragment.WorkerShopFragment;
import com.belvitro.im.fragment.ContactFragment;
import com.belvitro.covenant.fragment.OwnerOrderFragment;
import com.belvitro.covenant.fragment.ShopFragment;
import com.belvitro.mine.activity.LoginInputPhoneActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTestCase {

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /**
     * Tab fragments sit in main_fl, and the others are hidden, so the first one that is not hidden
     * is the shown tab. It returns null when every fragment there is hidden.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_fl && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Each role gets its five tabs; the logged-out user is asked to log in for the Me tab. */
    @Test
    public void roleBasedTabs() {
        MainActivity main = openMain();
        assertTrue(shownTab(main) instanceof HomeFragment);
        // While logged out, the Me tab does not open; the login screen is started instead.
        main.findViewById(R.id.main_meTv).performClick();
        assertEquals(LoginInputPhoneActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_discoveryTv).performClick();
        // Runs the main looper's pending work so the tab switch is done before shownTab reads it.
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof DiscoveryFragment);

        // Pairs each seed account with the role it switches to. tabs[i] holds the order tab shown
        // first and the shop tab for roles[i].
        String[][] roles = {
                {SHOP_OWNER, "shop_owner"}, {SHOP_WORKER, "shop_worker"}, {COMPANION, "shop_chat_user"}};
        Class<?>[][] tabs = {
                {OwnerOrderFragment.class, ShopFragment.class},
                {WorkerOrderFragment.class, WorkerShopFragment.class},
                {CompanionOrderFragment.class, CompanionShopFragment.class}};
        for (int i = 0; i < roles.length; i++) {
            loginAs(roles[i][0]);
            // Login leaves the current role at customer, so the shop role is set before the main
            // screen is built.
            UserManager.getInstance().setUserRole(roles[i][1]);
            main = openMain();
            assertEquals(tabs[i][0], shownTab(main).getClass());
            // Shop roles get no Home tab, which is why the order tab is shown first.
            assertEquals(View.GONE, main.findViewById(R.id.main_homeTv).getVisibility());
            main.findViewById(R.id.main_shopTv).performClick();
            settle();
            assertEquals(tabs[i][1], shownTab(main).getClass());
            main.findViewById(R.id.main_contactTv).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shownTab(main) instanceof ContactFragment);
        }
    }

    @Test
    public void acceptUsageAgreementAndPrivacyPolicy() {
        MainActivity main = openMain();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        android.widget.TextView text = tip.findViewById(R.id.protocol_tipTv);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText())
                .getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // The first clickable span in the agreement text opens the web screen.
        links[0].onClick(text);
        assertEquals(WebActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Agreeing closes the dialog and stores the flag, so the next openMain shows no dialog.
        tip.findViewById(R.id.dialog_confirmBtn).performClick();
        assertFalse(tip.isShowing());
        assertTrue(CacheSPManager.getInstance().isShowPrivateProtocolBefore());
        // Clears the latest dialog so the null check below sees only dialogs from the next
        // openMain.
        ShadowDialog.reset();
        openMain();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity main = openMain();
        // Declining finishes the main screen and leaves the flag unset, so the dialog still counts
        // as not yet accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancelBtn).performClick();
        assertTrue(main.isFinishing());
        assertFalse(CacheSPManager.getInstance().isShowPrivateProtocolBefore());
    }

    /** Logged in on another device: the IM kick-out logs the user out and restarts the main screen. */
    @Test
    public void kickedOutByAnotherDevice() {
        loginAs(CUSTOMER);
        CacheSPManager.getInstance().setPrivateProtocolShow(true);
        MainActivity main = openMain();
        // Drains the application's queue so the check below reads the intent caused by the
        // kick-out, not the one from login.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen the login opened
        }
        // Posting the event with code 7 must log the user out, finish this screen and start a new
        // MainActivity.
        new com.belvitro.base.event.IMEvent(7).post();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    /** An older build is installed; the newer one is offered, downloaded and handed to the installer. */
    @Test
    public void checkForAndInstallAnUpdate() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo installed = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        // Both version codes are set to 0 so the installed build counts as older than the one
        // offered, and the upgrade dialog shows on open.
        installed.versionCode = 0;
        installed.setLongVersionCode(0);
        // Storage write permission is granted before the screen opens, so the download can go
        // ahead after update_now_tv without asking for it.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CacheSPManager.getInstance().setPrivateProtocolShow(true);

        MainActivity main = openMain();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("1.0 首个版本：找店、约合作人、下单与结算、聊天与通讯录。",
                ((android.widget.TextView) upgrade.findViewById(com.belvitro.base.R.id.content_tv)).getText().toString());
        upgrade.findViewById(com.belvitro.base.R.id.update_now_tv).performClick();
        settle();

        assertFalse(upgrade.isShowing());
        android.content.Intent install = Shadows.shadowOf(main).getNextStartedActivity();
        // Other screens may be started first, so intents are popped until one with ACTION_VIEW
        // turns up. If none was started, install ends up null and the next line fails.
        while (install != null && !android.content.Intent.ACTION_VIEW.equals(install.getAction())) {
            install = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
