/*
 * Checks the shop tab: replacing the shop logo and closing the shop. Each test opens the tab as an
 * owner, acts through its views and dialogs, then asks the server through the HTTP helpers, via
 * fetch, whether the change was stored. In the logo test, putPicture is called before the tab
 * opens, so it is in place before the avatar is tapped.
 */
package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.fetch;
import static com.belvitro.covenant.ShopScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.ShopTestCase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop owner's shop tab. */
public class ShopHomeTest extends ShopTestCase {

    /**
     * Returns the ShopFragment attached to the main screen, whose view holds the shop's name, logo
     * and menu.
     */
    private static ShopFragment shopOf(ActivityController<MainActivity> main) {
        return find(main.get(), ShopFragment.class);
    }

    @Test
    public void changeShopLogo() {
        putPicture("logo.png");
        ShopFragment shop = shopOf(shopTab(SHOP_OWNER));
        // The shown name confirms that the owner's own shop was loaded before anything is changed.
        assertEquals("夜航酒吧", ((TextView) shop.getView().findViewById(R.id.shop_nameTv)).getText().toString());

        shop.getView().findViewById(R.id.shop_avatarImg).performClick();
        // The picture choice, upload and update all finish within this settle, before the toast is
        // checked.
        settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        MyShopInfoDetail detail = fetch(s -> CovenantHttpHelper.getInstance().getMyShopDetail(shop, s));
        // The stored icon path contains a folder named after shop id 30001.
        assertTrue(detail.getResShop().getResSimpleShop().getShopIcon().contains("/files/30001/"));
    }

    /** Closing moves the deposit to the wallet and leaves the owner a customer on a fresh main screen. */
    @Test
    public void closeShop() {
        ShopFragment shop = shopOf(shopTab("13800000009"));
        shop.getView().findViewById(R.id.shop_moreImg).performClick();
        // The menu dialog is kept in a variable because the next getLatestDialog call returns the
        // confirm dialog it opens.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.dialog_shop_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();

        // After closing, the local role is switched to customer and a new MainActivity is started.
        assertEquals("customer", UserManager.getInstance().getCurrentRole());
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(shop.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // The server reports no owned shop (id 0), a wallet balance of 50000 and no shop_owner
        // role.
        PersonalInfo me = fetch(s -> HttpHelper.getInstance().initUser(s));
        assertEquals(0, me.getOwnerShopId());
        assertEquals(50000, me.getRemainMoney());
        assertFalse(me.getUserRoles().containsKey("shop_owner"));
    }
}
