/*
 * Checks three things: a role the user does not hold leaves the current role at customer; a held
 * role changes the role checks and the display name; and a logout stays in effect after a fresh
 * init, with user id 0.
 */
package com.belvitro.base.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvitro.testing.AppTestCase;

import org.junit.Test;

/** Login state and the current role that the tabs and the Me tab are built from. */
public class UserManagerTest extends AppTestCase {

    @Test
    public void roleMustBeOneTheUserHolds() {
        loginAs(SHOP_WORKER);
        UserManager users = UserManager.getInstance();
        assertTrue(users.isLogin());
        // This worker account does not hold shop_owner, so the request is ignored and customer
        // stays current.
        users.setUserRole("shop_owner");
        assertEquals("customer", users.getCurrentRole());
        assertFalse(users.isShopOwnerOrWork());

        users.setUserRole("shop_worker");
        assertTrue(users.isWorker());
        assertTrue(users.isShopOwnerOrWork());
        assertEquals("店员", users.getCurrentRoleName());
    }

    @Test
    public void logOutEndsTheLogin() {
        loginAs(CUSTOMER);
        UserManager.getInstance().logOut();
        assertFalse(UserManager.getInstance().isLogin());
        // Re-initializing from the application must not bring the login back.
        UserManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(0L, (long) UserManager.getInstance().getUserId());
        assertEquals("贵宾", UserManager.getInstance().getCurrentRoleName());
    }
}
