package com.belvitro.citycovenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.covenant.fragment.HomeFragment;
import com.belvitro.covenant.fragment.OwnerOrderFragment;
import com.belvitro.covenant.fragment.ShopFragment;
import com.belvitro.mine.activity.LoginInputPhoneActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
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
            if (f.isAdded() && !f.isHidden()) {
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
}
