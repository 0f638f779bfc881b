package com.belvitro.covenant;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.testing.AppTestCase;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the shop owner's and worker's screen tests: the main screen in a role, as the Me tab's
 * role switch leaves it, and a worker made the way the app makes one.
 */
public abstract class ShopTestCase extends AppTestCase {

    /** A seed customer (小武) who works nowhere until a test makes him a worker. */
    protected static final String SPARE_USER = "13800000008";
    protected static final long SPARE_USER_ID = 10008;

    /** Logs in, takes the role as the role switch does, and opens the main screen. */
    protected static ActivityController<MainActivity> mainAs(String phone, String role) {
        loginAs(phone);
        UserManager.getInstance().setUserRole(role);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /** The shop owner's main screen on its shop tab. */
    protected static ActivityController<MainActivity> shopTab(String owner) {
        ActivityController<MainActivity> main = mainAs(owner, "shop_owner");
        main.get().onShopClicked(null);
        settle();
        return main;
    }

    /** The owner invites the user to work at the shop and the user takes the invitation. */
    protected static void becomeWorker(String ownerPhone, long shopId, long userId, String userPhone) {
        loginAs(ownerPhone);
        String invite = ShopScreens.<String>fetch(s -> HttpHelper.getInstance().addWorker(shopId, userId, s));
        long inviteId = invite.trim().startsWith("{")
                ? JsonParser.parseString(invite).getAsJsonObject().get("addWorkerApplyId").getAsLong() : Long.parseLong(invite);
        loginAs(userPhone);
        ShopScreens.<String>fetch(s -> IMHttpHelper.getInstance().replyWorkerInvite(inviteId, 1, s));
    }
}
