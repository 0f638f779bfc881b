/*
 * Drives the account security screens: changing the bound phone or the password, real-name
 * verification and cancelling the account, each with a case that is refused. Phone and password
 * changes both pass AccountAuthActivity first. authBySms completes it with the code
 * Backend.lastSmsCode returns for the current account, so a send must come before that read. Most
 * tests log in with their own seed phone number, so each test changes a different account.
 */
package com.belvitro.mine.activity.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.mine.MineTestCase;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.LoginActivity;
import com.belvitro.mine.activity.LoginInputPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Account and security: bound phone, password, real-name verification, cancelling the account. */
public class SecurityTest extends MineTestCase {

    private static AccountSecurityActivity openSecurity() {
        return Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
    }

    /** Passes the SMS check on the current phone; the screen hands its proof on. */
    private static AccountAuthActivity authBySms(AccountAuthActivity auth) {
        // The send is clicked and settled before the code is read. The account is taken from
        // UserManager at that moment, so it is the phone bound at the time.
        auth.findViewById(R.id.send_code_tv).performClick();
        settle();
        ((EditText) auth.findViewById(R.id.code_et)).setText(Backend.lastSmsCode(UserManager.getInstance().getUserInfo().getAccount()));
        auth.findViewById(R.id.next_btn).performClick();
        settle();
        return auth;
    }

    @Test
    public void changeBoundPhone() {
        loginWithCode("13900000021");
        AccountSecurityActivity security = openSecurity();
        security.onModifyPhone(null);
        // Modify-phone opens the auth screen. Once the SMS check passes, that screen starts
        // SetNewPhoneActivity.
        AccountAuthActivity auth = authBySms(next(security, AccountAuthActivity.class));
        SetNewPhoneActivity newPhone = next(auth, SetNewPhoneActivity.class);
        ((EditText) newPhone.findViewById(R.id.account_et)).setText("13900000022");
        newPhone.onSendCode(null);
        settle();
        ((EditText) newPhone.findViewById(R.id.code_et)).setText(Backend.lastSmsCode("13900000022"));
        newPhone.findViewById(R.id.confirm_btn).performClick();
        settle();
        assertEquals("13900000022", UserManager.getInstance().getUserInfo().getAccount());
        // The security screen was opened before the change and now shows the new number masked:
        // the first three and last four digits, as 139****0022.
        assertEquals("139****0022", ((TextView) security.findViewById(R.id.phone_tv)).getText().toString());
    }

    @Test
    public void changePassword() {
        loginWithCode("13900000023");
        AccountSecurityActivity security = openSecurity();
        security.onModifyPassword(null);
        AccountAuthActivity auth = authBySms(next(security, AccountAuthActivity.class));
        SetNewPasswordActivity password = next(auth, SetNewPasswordActivity.class);
        ((EditText) password.findViewById(R.id.password_et)).setText("abc123");
        password.findViewById(R.id.confirm_btn).performClick();
        settle();
        // Setting a new password logs the user out and opens the password login screen. There the
        // new password must log in again.
        assertFalse(UserManager.getInstance().isLogin());
        LoginActivity login = next(password, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_passwordEt)).setText("abc123");
        login.loginOrRegister(null);
        settle();
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void realNameVerificationDecidedByBackend() {
        loginWithCode("13900000024");
        AccountSecurityActivity security = openSecurity();
        security.onRealNameAuth(null);
        settle();
        // The verification service answered "not verified" and the backend kept it so.
        assertFalse(UserManager.getInstance().isRealIndentify());
        // After a failed check, the label keeps the to-be-verified string and a failure toast is
        // shown.
        assertEquals(security.getString(R.string.mine_to_be_auth),
                ((TextView) security.findViewById(R.id.real_name_auth_tv)).getText().toString());
        assertEquals("实名认证未通过", ShadowToast.getTextOfLatestToast());

        // SHOP_OWNER is already verified. The label reads as verified, and a tap opens the info
        // screen, which must show a name.
        loginAs(SHOP_OWNER);
        security = openSecurity();
        assertEquals(security.getString(R.string.mine_authed),
                ((TextView) security.findViewById(R.id.real_name_auth_tv)).getText().toString());
        security.onRealNameAuth(null);
        RealNameAuthInfoActivity info = next(security, RealNameAuthInfoActivity.class);
        assertFalse(((TextView) info.findViewById(R.id.name_tv)).getText().toString().isEmpty());
    }

    @Test
    public void cancelMyAccount() {
        loginWithCode("13900000025");
        AccountSecurityActivity security = openSecurity();
        security.onCancelAccount(null);
        CancelAccountActivity cancel = next(security, CancelAccountActivity.class);
        // For this account confirm is enabled. The cancel only happens after the dialog is
        // confirmed, then the user is logged out and sent to phone login.
        assertTrue(cancel.findViewById(R.id.confirm_btn).isEnabled());
        cancel.findViewById(R.id.confirm_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        assertFalse(UserManager.getInstance().isLogin());
        next(cancel, LoginInputPhoneActivity.class);
    }

    @Test
    public void shopOwnerCannotCancelAccount() {
        loginAs(SHOP_OWNER);
        CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        settle();
        // For a shop owner, confirm is disabled once the screen has loaded.
        assertFalse(cancel.findViewById(R.id.confirm_btn).isEnabled());
    }

    @Test
    public void newPhoneTakenByAnotherAccountIsRefused() {
        loginWithCode("13900000026");
        AccountSecurityActivity security = openSecurity();
        security.onModifyPhone(null);
        AccountAuthActivity auth = authBySms(next(security, AccountAuthActivity.class));
        SetNewPhoneActivity newPhone = next(auth, SetNewPhoneActivity.class);
        ((EditText) newPhone.findViewById(R.id.account_et)).setText(CUSTOMER);
        newPhone.onSendCode(null);
        settle();
        ((EditText) newPhone.findViewById(R.id.code_et)).setText(Backend.lastSmsCode(CUSTOMER));
        newPhone.onConfirm(null);
        settle();
        assertEquals("13900000026", UserManager.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void wrongPasswordDoesNotPassAuth() {
        loginAs(CUSTOMER);
        AccountAuthActivity auth = Robolectric.buildActivity(AccountAuthActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        auth.onPasswordAuth(null);
        ((EditText) auth.findViewById(R.id.password_et)).setText("000000");
        auth.findViewById(R.id.next_btn).performClick();
        settle();
        // A wrong password starts nothing. The seed password 123456 then passes and opens
        // SetNewPasswordActivity.
        assertEquals(null, Shadows.shadowOf(auth).getNextStartedActivity());
        ((EditText) auth.findViewById(R.id.password_et)).setText("123456");
        auth.findViewById(R.id.next_btn).performClick();
        settle();
        next(auth, SetNewPasswordActivity.class);
    }
}
