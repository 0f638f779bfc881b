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
import com.belvitro.covenant.fragment.HomeFragment;
import com.belvitro.covenant.fragment.OwnerOrderFragment;
import com.belvitro.covenant.fragment.ShopFragment;
import com.belvitro.mine.activity.LoginInputPhoneActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_fl && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void roleBasedTabs() {
        MainActivity main = openMain();
        assertTrue(shownTab(main) instanceof HomeFragment);
        main.findViewById(R.id.main_meTv).performClick();
        assertEquals(LoginInputPhoneActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loginAs(SHOP_OWNER);
        UserManager.getInstance().setUserRole("shop_owner");
        main = openMain();
        assertTrue(shownTab(main) instanceof OwnerOrderFragment);
        assertEquals(View.GONE, main.findViewById(R.id.main_homeTv).getVisibility());
        main.findViewById(R.id.main_shopTv).performClick();
        settle();
        assertTrue(shownTab(main) instanceof ShopFragment);
    }

    @Test
    public void acceptUsageAgreementAndPrivacyPolicy() {
        MainActivity main = openMain();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        android.widget.TextView text = tip.findViewById(R.id.protocol_tipTv);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText())
                .getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(text);
        assertEquals(WebActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tip.findViewById(R.id.dialog_confirmBtn).performClick();
        assertFalse(tip.isShowing());
        assertTrue(CacheSPManager.getInstance().isShowPrivateProtocolBefore());
        ShadowDialog.reset();
        openMain();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** J06: an older build is installed; the newer one is offered, downloaded and handed to the installer. */
    @Test
    public void checkForAndInstallAnUpdate() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo installed = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0;
        installed.setLongVersionCode(0);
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
        while (install != null && !android.content.Intent.ACTION_VIEW.equals(install.getAction())) {
            install = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
