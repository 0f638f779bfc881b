/*
 * Withdrawal screen that shows a bank card, the user's balance and an amount field, then submits
 * the amount through MineHttpHelper.withdraw. The card arrives as JSON in the launch intent and is
 * shown again once getBankCardInfo returns. The amount field has an input filter that limits
 * decimals and a watcher that enables the confirm button. The typed amount is scaled by
 * AppConfig.DIVIDE_PRICE both when it is checked against the remaining money and when it is sent.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.BankCardInfo;

/**
 * 提现
 *
 */
public class WithdrawActivity extends BaseActivity {

    private ImageView bankImg;
    private TextView bankTv;
    private EditText priceEt;
    private View balanceLl;
    private TextView balanceTv;
    private Button btn;
    private TextView tipTv;

    /**
     * The card is serialized with ObjUtils.obj2Json under the "info" key, and initView reads it
     * back with json2Obj under the same key, so both sides must change together.
     */
    public static void start(Context context, BankCardInfo bankCardInfo) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(bankCardInfo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_withdraw);
        initView();
    }

    private void initView() {
        setTitleTv("提现");
        bankTv = findViewById(R.id.withdraw_bankTv);
        bankImg = findViewById(R.id.withdraw_bankImg);
        priceEt = findViewById(R.id.withdraw_priceEt);
        balanceLl = findViewById(R.id.withdraw_balanceLl);
        balanceTv = findViewById(R.id.withdraw_balanceTv);
        btn = findViewById(R.id.withdraw_confirmBtn);
        tipTv = findViewById(R.id.withdraw_tipTv);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String info = extras.getString("info");
            BankCardInfo bankCardInfo = ObjUtils.json2Obj(info, BankCardInfo.class);
            // A missing extra or unparsable JSON leaves the card label and icon as laid out until
            // getBankCardInfo returns after onResume.
            if (bankCardInfo != null) {
                String bankNum = bankCardInfo.getBankNum();
                bankTv.setText("尾号" + bankNum.substring(bankNum.length() - 4) + " 储蓄卡");
                ImageLoader.loadImage(this, ConfigManager.getInstance().getBankImgUrl(bankCardInfo.getBankCode()), bankImg);
            }
        }
        balanceTv.setText("可提现余额 " + UserManager.getInstance().getMyBalance() + "元");
        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText in allWithdraw, so filling in the
                // full balance updates the button as typing would.
                String value = priceEt.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    double price = Double.parseDouble(value);
                    // The typed amount is multiplied by DIVIDE_PRICE so it compares with
                    // getRemainMoney() in the same scaled unit; going over swaps the balance line
                    // for the tip and disables confirming.
                    if (price * AppConfig.DIVIDE_PRICE > UserManager.getInstance().getUserInfo().getRemainMoney()) {
                        balanceLl.setVisibility(View.GONE);
                        tipTv.setVisibility(View.VISIBLE);
                        btn.setEnabled(false);
                    } else {
                        balanceLl.setVisibility(View.VISIBLE);
                        tipTv.setVisibility(View.GONE);
                        btn.setEnabled(true);
                    }
                } else {
                    // An empty field restores the balance line but keeps confirm disabled, since
                    // there is nothing to submit.
                    balanceLl.setVisibility(View.VISIBLE);
                    tipTv.setVisibility(View.GONE);
                    btn.setEnabled(false);
                }

            }
        });
        // Filters see each pending edit before it is applied: returning null accepts the source
        // text, and returning a string replaces it.
        priceEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field becomes "0.", so the text never starts with a
                // bare dot.
                if (dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                // Example: dest "12.34" splits into "12" and "34". An insertion at dstart 3, 4 or
                // 5 leaves fewer than 3 characters after the cursor and is dropped, while one at
                // dstart 2, before the dot, still goes through. A trailing dot as in "12." splits
                // into one element, so no limit applies yet.
                String[] splitArray = dest.toString().split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // at most two decimal places when typing after the dot
                    if (dotValue.length() == 2 && dest.length() - dstart < 3) {
                        return "";
                    }
                }
                return null;
            }
        }});
        // The watcher only reacts to changes, so the button starts disabled until an amount is
        // typed.
        btn.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the card on every resume, overwriting what the extras showed; on error the
        // values from the extras stay.
        getBankCardInfo();
    }

    private void getBankCardInfo() {
        showLoading();
        MineHttpHelper.getInstance().getMyBankCard(new RxSubscriber<BankCardInfo>() {
            @Override
            public void onSucc(BankCardInfo data) {
                // Replaces the "尾号…" text set from the extras with the last four characters of
                // getBankNum() as the server returns it.
                String bankNum = data.getBankNum();
                bankTv.setText("尾号" + bankNum.substring(bankNum.length() - 4) + " 储蓄卡");
                ImageLoader.loadImage(WithdrawActivity.this, ConfigManager.getInstance().getBankImgUrl(data.getBankCode()), bankImg);
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                dismissLoading();
            }
        });
    }

    public void allWithdraw(View view) {
        // Fills the field with the balance string from UserManager, which then passes through the
        // filter and watcher like typed text.
        priceEt.setText(UserManager.getInstance().getMyBalance());
    }

    public void confirm(View view) {
        String pri = priceEt.getText().toString();
        if (StringUtils.isNotEmpty(pri)) {
            // Math.round rather than a plain cast keeps floating error, such as a product of
            // 28.999…, from losing a unit when the amount is scaled.
            int money = (int) Math.round(Double.parseDouble(pri) * AppConfig.DIVIDE_PRICE);
            if (money <= 0) {
                toast("请输入提现金额");
                return;
            }
            // The minimum is 100 in entered units, scaled by the same factor so it compares with
            // money directly.
            if (money < 100 * AppConfig.DIVIDE_PRICE) {
                toast("提现金额不能小于100");
                return;
            }
            showLoading();
            MineHttpHelper.getInstance().withdraw(money, new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    toast("提交成功");
                    dismissLoading();
                    // Finishes only on success; on error the screen stays open so the amount can
                    // be corrected.
                    finish();
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        }
    }
}
