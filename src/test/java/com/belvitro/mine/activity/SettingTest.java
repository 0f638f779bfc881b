/*
 * Covers the settings screen, logout, the saved-accounts switcher and the about pages. Tests log
 * in as one or more seed users. Switching and clearing act on the AccountInfo rows that
 * ObjectBoxManager keeps. clickAccount finds the row to click by matching the user id against that
 * store, and it relies on the list showing accounts in the store's getAll order. Started screens
 * are read either through next() on an activity or from the application through nextFromApp.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.citycovenant.SplashActivity;
import com.belvitro.mine.MineTestCase;
import com.belvitro.mine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Settings, log out, switching saved accounts, and the about, rules and licence pages. */
public class SettingTest extends MineTestCase {

    /**
     * Returns the next start recorded on the application context, and null once no recorded start
     * is left.
     */
    private static Intent nextFromApp() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the row of the saved account with this user id. */
    private static void clickAccount(SwitchAccountActivity screen, long userId) {
        // Index i in the store's getAll list is taken to be adapter position i in the switcher
        // list.
        RecyclerView list = screen.findViewById(R.id.switch_listView);
        List<AccountInfo> saved = ObjectBoxManager.getInstance().getAccountBox().getAll();
        for (int i = 0; i < saved.size(); i++) {
            if (saved.get(i).getUserId() == userId) {
                // Scrolling to the row and laying the list out at an exact 1000 by 1000 size puts
                // row i on screen. Without that, findViewHolderForAdapterPosition would return
                // null.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1000, 1000);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Reached only when no saved account has that id, so the test fails with the id in the
        // message.
        throw new AssertionError("no saved account " + userId);
    }

    @Test
    public void settingsAndLogOut() {
        loginAs(CUSTOMER);
        SettingActivity settings = openFromMeTab(R.id.mine_setting, SettingActivity.class);
        // The version check ends in a toast, and the test expects the up-to-date message.
        settings.checkVersion(null);
        settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        settings.clearCache(null);
        settle();
        // After clearing, the cache size label shows zero bytes.
        assertEquals("0 Byte", ((TextView) settings.findViewById(R.id.setting_cacheTv)).getText().toString());
        // Logging out ends the session and must open the phone login screen.
        settings.exit(null);
        settle();
        assertFalse(UserManager.getInstance().isLogin());
        next(settings, LoginInputPhoneActivity.class);
    }

    @Test
    public void switchToAnotherSavedAccount() {
        loginAs(CUSTOMER);
        long customerId = UserManager.getInstance().getUserId();
        // Two logins leave both accounts saved, with the shop owner current. That is why the
        // customer's row can be found and clicked in the switcher.
        loginAs(SHOP_OWNER);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.switchAccount(null);
        SwitchAccountActivity switcher = next(settings, SwitchAccountActivity.class);
        clickAccount(switcher, customerId);
        settle();
        assertEquals(customerId, (long) UserManager.getInstance().getUserId());
        assertEquals(CUSTOMER, UserManager.getInstance().getUserInfo().getAccount());
        // Switching may start several screens. The loop skips starts until it reaches MainActivity
        // or runs out, and the assert fails if it ran out.
        Intent main = nextFromApp();
        while (main != null && !MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = nextFromApp();
        }
        assertTrue(main != null);
    }

    @Test
    public void aboutRulesAndLicences() {
        // Splash runs before login. The page URLs below are then compared with the values
        // ConfigManager holds at that point.
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        loginAs(CUSTOMER);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each web page receives its address in the url extra, and that address must equal the
        // matching ConfigManager value.
        settings.onPlatformRules(null);
        assertEquals(ConfigManager.getInstance().getPlatRuleUrl(),
                next(settings, WebActivity.class).getIntent().getStringExtra("url"));
        settings.about(null);
        AboutActivity about = next(settings, AboutActivity.class);
        about.contactUs(null);
        next(about, ContactUsActivity.class);
        about.useProtocol(null);
        assertEquals(ConfigManager.getInstance().getUserProtocol(),
                next(about, WebActivity.class).getIntent().getStringExtra("url"));
        about.privateProtocol(null);
        assertEquals(ConfigManager.getInstance().getPrivateProtocol(),
                next(about, WebActivity.class).getIntent().getStringExtra("url"));
        about.versionInfo(null);
        VersionInfoActivity version = next(about, VersionInfoActivity.class);
        // Only checks that the version text is not empty, not what it says.
        assertFalse(((TextView) version.findViewById(R.id.version_contentTv)).getText().toString().isEmpty());
        about.licenseInfo(null);
        // The licence screen's licenceA handler only has to run without throwing.
        next(about, LicenseInfosActivity.class).licenceA(null);
    }

    @Test
    public void switchToEndedSessionKeepsCurrentAccount() {
        loginAs(SHOP_WORKER);
        String token = UserManager.getInstance().getToken();
        AccountInfo ended = new AccountInfo();
        // The fake account's id is the current id plus 1000, so it cannot match the logged-in
        // user. Its token is not one the backend issued.
        ended.setUserId(UserManager.getInstance().getUserId() + 1000);
        ended.setName("ended");
        ended.setToken("no-longer-valid");
        ObjectBoxManager.getInstance().getAccountBox().put(ended);
        SwitchAccountActivity switcher = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        clickAccount(switcher, ended.getUserId());
        settle();
        // A failed switch must leave the current token and the shop worker's account in place.
        assertEquals(token, UserManager.getInstance().getToken());
        assertEquals(SHOP_WORKER, UserManager.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void clearKeepsOnlyTheCurrentAccount() {
        loginAs(COMPANION);
        loginAs(CUSTOMER);
        SwitchAccountActivity switcher = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        // Clear first asks for confirmation. After the confirm click, only the current user's row
        // remains, both in the store and in the list's adapter.
        switcher.clear(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        List<AccountInfo> saved = ObjectBoxManager.getInstance().getAccountBox().getAll();
        assertEquals(1, saved.size());
        assertEquals((long) UserManager.getInstance().getUserId(), (long) saved.get(0).getUserId());
        assertEquals(1, ((RecyclerView) switcher.findViewById(R.id.switch_listView)).getAdapter().getItemCount());
    }
}
