package com.belvitro.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvitro.base.managers.UserManager;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.mine.activity.LoginActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.Backend;

/**
 * Tests of the Me screens. The backend stand-in keeps its state for the whole run: tests that
 * change an account use a phone number of their own.
 */
public abstract class MineTestCase extends AppTestCase {

    /** Opens the main screen on the Me tab, taps one of its rows and opens the screen it starts. */
    protected static <T extends Activity> T openFromMeTab(int rowId, Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(rowId).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Logs in (and so registers) by SMS code through the app's login screen. */
    protected static void loginWithCode(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("phone", phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.sendCode(null);
        settle();
        ((EditText) login.findViewById(R.id.login_codeEt)).setText(Backend.lastSmsCode(phone));
        login.loginOrRegister(null);
        settle();
        if (!UserManager.getInstance().isLogin()) {
            throw new AssertionError("login as " + phone + " failed");
        }
    }
}
