/*
 * Walks the login screens with Robolectric. The phone entry screen passes the typed number to
 * LoginActivity, which logs in either by SMS code or by password; the forgot-password flow sends a
 * code, sets a new password and returns to login. After each send, the code is read back with
 * Backend.lastSmsCode, so the test types the code that was actually issued. Results are read from
 * UserManager's login state, the next started intent and the latest toast.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.mine.R;
import com.belvitro.mine.MineTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Logging in by SMS code and by password, and resetting a forgotten password. */
public class LoginTest extends MineTestCase {

    /**
     * Shared by the code-login tests; only loginWithPhoneAndSmsCode completes a login with it, and
     * the others are refused before logging in.
     */
    private static final String NEW_PHONE = "13900000011";

    /** The phone screen hands the typed number to the code login screen. */
    private static LoginActivity openLogin(String phone) {
        // Builds a fresh phone screen with no intent.
        return openLogin(Robolectric.buildActivity(LoginInputPhoneActivity.class).setup().get(), phone);
    }

    private static LoginActivity openLogin(LoginInputPhoneActivity input, String phone) {
        ((EditText) input.findViewById(R.id.login_accountEt)).setText(phone);
        // The number travels in the intent that next() starts, so LoginActivity is built from that
        // intent.
        input.next(null);
        Intent next = Shadows.shadowOf(input).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Reads the next started activity from the application's shadow rather than from a given
     * activity's shadow.
     */
    private static Intent nextFromApp() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginWithPhoneAndSmsCode() {
        // Logged out, the Me tab asks for a phone number first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.onMeClicked(null);
        Intent phoneScreen = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), phoneScreen.getComponent().getClassName());
        LoginActivity login = openLogin(Robolectric.buildActivity(LoginInputPhoneActivity.class, phoneScreen).setup().get(), NEW_PHONE);
        // The code must be sent before it can be read back; lastSmsCode gives the latest code
        // issued for that number.
        login.findViewById(R.id.login_sendCodeTv).performClick();
        settle();
        ((EditText) login.findViewById(R.id.login_codeEt)).setText(Backend.lastSmsCode(NEW_PHONE));
        login.loginOrRegister(null);
        settle();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(NEW_PHONE, UserManager.getInstance().getUserInfo().getAccount());
        // A successful login starts MainActivity.
        assertEquals(MainActivity.class.getName(), nextFromApp().getComponent().getClassName());
    }

    @Test
    public void loginWithPassword() {
        LoginActivity login = openLogin(CUSTOMER);
        // The password view is reached through the other-login text; the test expects 123456 to be
        // CUSTOMER's password.
        login.findViewById(R.id.login_otherLoginTv).performClick();
        ((EditText) login.findViewById(R.id.login_passwordEt)).setText("123456");
        login.loginOrRegister(null);
        settle();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(CUSTOMER, UserManager.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void resetForgottenPassword() {
        // Uses its own number because this test changes that account's password.
        String phone = "13900000012";
        loginWithCode(phone);
        // Logs out again so the reset runs for a user who is not signed in.
        UserManager.getInstance().logOut();
        LoginActivity login = openLogin(phone);
        login.switchLoginType(null);
        login.findViewById(R.id.login_forgetPwdTv).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.forget_accountEt)).setText(phone);
        forget.findViewById(R.id.forget_sendCodeTv).performClick();
        settle();
        ((EditText) forget.findViewById(R.id.forget_codeEt)).setText(Backend.lastSmsCode(phone));
        // The verified code leads to NewPasswordActivity, which is built from the intent it
        // started.
        forget.next(null);
        settle();
        NewPasswordActivity reset = Robolectric.buildActivity(NewPasswordActivity.class,
                Shadows.shadowOf(forget).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.new_password_pwdEt)).setText("654321");
        // Confirming starts LoginActivity with the phone already filled in login_phoneTv, so only
        // the new password is typed.
        reset.confirm(null);
        settle();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(reset).getNextStartedActivity()).setup().get();
        assertEquals(phone, ((TextView) again.findViewById(R.id.login_phoneTv)).getText().toString());
        ((EditText) again.findViewById(R.id.login_passwordEt)).setText("654321");
        again.loginOrRegister(null);
        settle();
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = openLogin(NEW_PHONE);
        login.sendCode(null);
        settle();
        String code = Backend.lastSmsCode(NEW_PHONE);
        ((EditText) login.findViewById(R.id.login_codeEt)).setText(code.equals("000000") ? "111111" : "000000");
        login.loginOrRegister(null);
        settle();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPhoneOrCodeSendsNothing() {
        LoginInputPhoneActivity input = Robolectric.buildActivity(LoginInputPhoneActivity.class).setup().get();
        // With no number typed, next() starts nothing.
        input.next(null);
        assertNull(Shadows.shadowOf(input).getNextStartedActivity());
        LoginActivity login = openLogin(NEW_PHONE);
        // With no code typed, the login is refused and a toast asks for the code.
        login.loginOrRegister(null);
        settle();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = openLogin(CUSTOMER);
        // 999999 differs from the 123456 password accepted in loginWithPassword, so the login must
        // be refused.
        login.switchLoginType(null);
        ((EditText) login.findViewById(R.id.login_passwordEt)).setText("999999");
        login.loginOrRegister(null);
        settle();
        assertFalse(UserManager.getInstance().isLogin());
    }
}
