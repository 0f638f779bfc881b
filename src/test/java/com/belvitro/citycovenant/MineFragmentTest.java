package com.belvitro.citycovenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.testing.AppTestCase;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The Me tab, reached as the app reaches it: the main screen on tab 4. */
public class MineFragmentTest extends AppTestCase {

    static MainActivity openMeTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    static Intent nextStarted(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** J09: a shop owner switches to the customer role and the main screen reopens on the Me tab. */
    @Test
    public void switchBetweenMyRoles() {
        loginAs(SHOP_OWNER);
        UserManager.getInstance().setUserRole("shop_owner");
        MainActivity main = openMeTab();
        main.findViewById(R.id.mine_roleView).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View toConsumer = pop.getContentView().findViewById(com.belvitro.mine.R.id.role_toConsumer);
        assertEquals(View.VISIBLE, toConsumer.getVisibility());
        assertEquals(View.GONE, pop.getContentView().findViewById(com.belvitro.mine.R.id.role_toShop).getVisibility());

        toConsumer.performClick();
        assertEquals("customer", UserManager.getInstance().getCurrentRole());
        Intent next = nextStarted(main);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getExtras().getInt("tab"));
    }

    /** J07: scanning a friend's code from the Me tab opens the add-friend screen for that user. */
    @Test
    public void scanACode() {
        loginAs(CUSTOMER);
        MainActivity main = openMeTab();
        main.findViewById(R.id.mine_scan).performClick();
        Intent scan = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(QrcodeManager.getQrcodeStr(QrcodeManager.ACTION_ADD_FRIEND, "10003"));
        ((Button) root.getChildAt(1)).performClick();
        settle();

        assertTrue(scanner.isFinishing());
        Intent added = nextStarted(scanner);
        assertEquals(AddUserActivity.class.getName(), added.getComponent().getClassName());
        assertTrue(added.getExtras().getString("info").contains("10003"));
    }
}
