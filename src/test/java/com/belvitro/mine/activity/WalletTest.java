/*
 * Tests the wallet area against seeded accounts: the balance and bill list, binding and deleting a
 * bank card, withdrawals and their amount checks, and paying the security deposit. Each test picks
 * a seed phone or role for its starting balance, card and deposit state. bindCard fills the bind
 * form in the order the screen needs. The deposit tests take the intent the deposit screen starts
 * for a result and build WXPayEntryActivity from it.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.citycovenant.SplashActivity;
import com.belvitro.mine.MineTestCase;
import com.belvitro.mine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenriza.cxy.wxapi.WXPayEntryActivity;

/** Wallet and bill log, bank card, withdrawal and the security deposit. */
public class WalletTest extends MineTestCase {

    /** Verified seed companion with no money, for the bank-card job. */
    private static final String CARD_HOLDER = "13800000007";
    /**
     * Card number for a bind that succeeds. Its last four digits, 0001, appear on the card screen
     * and the withdraw screen.
     */
    private static final String ICBC_CARD = "6222020000000000001";

    /**
     * Reads the text of a view by id, and throws a ClassCastException if that view is not a
     * TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills the bind screen; the bank lookup runs when the number field loses focus. */
    private static void bindCard(BindBankCardActivity bind, String number) {
        // Setting the text alone does not start the lookup. Focus must first be on the number
        // field and then move to the phone field, and settle() runs before the other fields are
        // filled.
        EditText num = bind.findViewById(R.id.bind_bank_card_numEt);
        num.requestFocus();
        num.setText(number);
        bind.findViewById(R.id.bind_bank_card_phoneEt).requestFocus();
        settle();
        ((EditText) bind.findViewById(R.id.bind_bank_card_phoneEt)).setText("13700000000");
        ((EditText) bind.findViewById(R.id.bind_bank_card_openBank)).setText("Hangzhou branch");
        // Confirm is clicked only after every field is filled, and settle() follows so the bind
        // result is in before the caller asserts.
        bind.findViewById(R.id.bind_bank_card_confirmBtn).performClick();
        settle();
    }

    @Test
    public void walletBalanceAndBillLog() {
        loginAs(COMPANION);
        MyWalletActivity wallet = openFromMeTab(R.id.mine_wallet, MyWalletActivity.class);
        settle();
        RecyclerView bills = wallet.findViewById(R.id.wallet_listView);
        // The seed companion must have at least two bill rows. The balance label must match the
        // formatted balance from UserManager.
        assertTrue(bills.getAdapter().getItemCount() >= 2);
        assertEquals(UserManager.getInstance().getMyBalance(), text(wallet, R.id.wallet_tv));
    }

    @Test
    public void bindAndDeleteBankCard() {
        loginAs(CARD_HOLDER);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.bankCard(null);
        MyBankCardActivity card = next(wallet, MyBankCardActivity.class);
        // With no card bound, the bind prompt is visible on the card screen.
        assertEquals(View.VISIBLE, card.findViewById(R.id.bank_card_bindTv).getVisibility());
        card.findViewById(R.id.bank_card_bindTv).performClick();
        BindBankCardActivity bind = next(card, BindBankCardActivity.class);
        assertEquals("*甜", text(bind, R.id.bind_bank_card_nameTv));
        bindCard(bind, ICBC_CARD);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_bank_card_bankLl).getVisibility());
        // A good bind shows the bank row and finishes the bind screen.
        assertTrue(bind.isFinishing());

        card = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        settle();
        // A freshly built card screen reloads the bound card, and its bank label reads the last
        // four digits.
        assertEquals("0001", text(card, R.id.bank_card_bankTv));
        // A long press on the card row asks for deletion. After confirming, the bind prompt comes
        // back and the card row is hidden.
        card.findViewById(R.id.bank_card_bankLl).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        settle();
        assertEquals(View.VISIBLE, card.findViewById(R.id.bank_card_bindTv).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.bank_card_bankLl).getVisibility());
    }

    @Test
    public void withdrawFromWallet() {
        loginAs(COMPANION);
        // A card is bound first, because without one withdraw opens a dialog instead of the
        // withdraw screen.
        bindCard(Robolectric.buildActivity(BindBankCardActivity.class).setup().get(), ICBC_CARD);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        // Remaining money is kept in cents. Entering 100 on the withdraw screen must lower it by
        // 10000 once the wallet has been rebuilt and settled.
        int before = UserManager.getInstance().getUserInfo().getRemainMoney();
        wallet.withdraw(null);
        settle();
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        settle();
        assertEquals("尾号0001 储蓄卡", text(withdraw, R.id.withdraw_bankTv));
        withdraw.allWithdraw(null);
        // allWithdraw fills the amount with the whole balance, in the same format that
        // getMyBalance returns.
        assertEquals(UserManager.getInstance().getMyBalance(), text(withdraw, R.id.withdraw_priceEt));
        ((EditText) withdraw.findViewById(R.id.withdraw_priceEt)).setText("100");
        withdraw.findViewById(R.id.withdraw_confirmBtn).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle();
        assertEquals(before - 10000, UserManager.getInstance().getUserInfo().getRemainMoney());
    }

    @Test
    public void withdrawAmountChecks() {
        loginAs(COMPANION);
        int balance = UserManager.getInstance().getUserInfo().getRemainMoney();
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        EditText price = withdraw.findViewById(R.id.withdraw_priceEt);
        View confirm = withdraw.findViewById(R.id.withdraw_confirmBtn);

        // The balance is in cents, so balance / 100 + 1 is one whole unit above it; 25000 would
        // give 251. Confirm turns off and the tip shows as soon as the text changes, with no click
        // needed.
        price.setText(String.valueOf(balance / 100 + 1));
        assertFalse(confirm.isEnabled());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.withdraw_tipTv).getVisibility());

        // 99.99 is within the balance, so confirm is enabled, but the click fails the minimum of
        // 100 with a toast.
        price.setText("99.99");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals("提现金额不能小于100", ShadowToast.getTextOfLatestToast());

        // Digits typed after two decimal places are dropped: appending 2 and then 3 to 0.1 leaves
        // 0.12.
        price.setText("0.1");
        price.getText().append("2");
        price.getText().append("3");
        assertEquals("0.12", price.getText().toString());

        // An empty amount disables confirm again.
        price.setText("");
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void withdrawWithoutBankCardAsksToAddOne() {
        loginAs(CUSTOMER);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With no card bound, withdraw shows a dialog. Confirming it must open the bank card
        // screen.
        wallet.withdraw(null);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        next(wallet, MyBankCardActivity.class);
    }

    @Test
    public void cardNumberOfNoBankIsNotBound() {
        loginAs(CARD_HOLDER);
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        settle();
        bindCard(bind, "1234567890123456");
        // A number that matches no bank leaves the bank row hidden and the bind screen open.
        assertEquals(View.GONE, bind.findViewById(R.id.bind_bank_card_bankLl).getVisibility());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void bindingNeedsTheRealNameInfo() {
        loginAs(CUSTOMER);
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        settle();
        bindCard(bind, ICBC_CARD);
        // CUSTOMER's real-name info cannot be fetched, so the bind stops with a toast and the
        // screen stays open.
        assertEquals("获取实名信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void payTheDeposit() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        loginWithCode("13900000031");
        MyDepositActivity deposit = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        settle();
        // This seed user has paid no deposit, so the label shows 0.
        assertEquals("0", text(deposit, R.id.deposit_tv));
        deposit.pay(null);
        // pay starts the payment screen for a result. Its intent is used to build
        // WXPayEntryActivity, which must show an amount of 500.
        Intent intent = Shadows.shadowOf(deposit).getNextStartedActivityForResult().intent;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertEquals("500", text(pay, R.id.amount_tv));
        // selectWc picks that payment option before confirm sends the request.
        pay.selectWc(null);
        pay.confirm(null);
        settle();
        // WeChat is not installed here: the request goes nowhere and the deposit stays unpaid.
        assertFalse(pay.isFinishing());
        // Rebuilding the deposit screen shows that nothing was recorded as paid.
        deposit = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        settle();
        assertEquals("0", text(deposit, R.id.deposit_tv));
    }

    @Test
    public void alipayAnswersUnpaid() {
        loginWithCode("13900000032");
        MyDepositActivity deposit = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        settle();
        deposit.pay(null);
        Intent intent = Shadows.shadowOf(deposit).getNextStartedActivityForResult().intent;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // selectAli picks the other payment option, and the test expects a failure answer.
        pay.selectAli(null);
        pay.confirm(null);
        settle();
        settle();
        String toast = ShadowToast.getTextOfLatestToast();
        // Only the start of the failure text is fixed, hence startsWith. valueOf keeps a null
        // toast readable in the failure message.
        assertTrue(String.valueOf(toast), toast != null && toast.startsWith("付款失败"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paidDepositIsNotPaidAgain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        loginAs(SHOP_OWNER);
        MyDepositActivity deposit = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        settle();
        // SHOP_OWNER has already paid 500, with one deposit record.
        assertEquals("500", text(deposit, R.id.deposit_tv));
        assertEquals(1, ((RecyclerView) deposit.findViewById(R.id.deposit_listView)).getAdapter().getItemCount());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A second payment is refused with a toast, and no payment screen is started for a result.
        deposit.pay(null);
        assertEquals("保证金已缴", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(deposit).getNextStartedActivityForResult());
    }
}
