/*
 * Binds a bank card to the current account. On open it fetches the real-name record, keeps it in
 * realInfo and shows the name masked. When the card number field loses focus, an outside lookup
 * resolves the bank code and swaps the input row for a row showing the number and bank logo.
 * Confirm is enabled only while the number, phone and opening-bank fields are all non-empty, and
 * it posts a BankCardInfo built from those fields, bankCode and realInfo, finishing the screen on
 * success.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.OutsideHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.BandInfoMessage;
import com.belvitro.base.model.account.RealInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.BankCardInfo;

/**
 * 绑定银行卡
 */

public class BindBankCardActivity extends BaseActivity {

    private EditText numEt;
    private EditText phoneEt;
    private EditText openBankEt;
    private Button btn;
    private TextView numTv;
    private ImageView bankImg;
    private EditText nameTv;
    /**
     * Stays null until getRealInfo succeeds; bindCard refuses to submit while it is null.
     */
    private RealInfo realInfo;
    /**
     * Set only by a validated bank lookup, so it is null if no lookup has succeeded.
     */
    private String bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_bankcard_bind);
        initView();
    }

    private void initView() {
        setTitleTv("添加银行卡");
        nameTv = findViewById(R.id.bind_bank_card_nameTv);
        btn = findViewById(R.id.bind_bank_card_confirmBtn);
        openBankEt = findViewById(R.id.bind_bank_card_openBank);
        numEt = findViewById(R.id.bind_bank_card_numEt);
        phoneEt = findViewById(R.id.bind_bank_card_phoneEt);
        numTv = findViewById(R.id.bind_bank_card_numTv);
        // One watcher is shared by all three fields, so an edit to any of them re-evaluates the
        // enabled state from all three.
        numEt.addTextChangedListener(textWatcher);
        bankImg = findViewById(R.id.bind_bank_card_bankImg);
        // The lookup runs when focus leaves the field rather than on each keystroke, so one
        // request is made per finished entry.
        numEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    getBankInfo();
                }
            }
        });

        phoneEt.addTextChangedListener(textWatcher);
        openBankEt.addTextChangedListener(textWatcher);
        // Starts disabled until the watcher sees all three fields filled.
        btn.setEnabled(false);
        getRealInfo();
    }

    /**
     * Reverses what a validated lookup shows: the input row returns and the number is emptied,
     * which fires the watcher and disables confirm. bankCode keeps its value.
     */
    public void clear(View view) {
        findViewById(R.id.bind_bank_card_bankInput).setVisibility(View.VISIBLE);
        findViewById(R.id.bind_bank_card_bankLl).setVisibility(View.GONE);
        numEt.setText("");
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.isNotEmpty(numEt.getText().toString()) && StringUtils.isNotEmpty(phoneEt.getText().toString()) && StringUtils.isNotEmpty(openBankEt.getText().toString())) {
                btn.setEnabled(true);
            } else {
                btn.setEnabled(false);
            }
        }
    };

    public void confirm(View view) {
        bindCard();
    }

    private void bindCard() {
        if (realInfo == null) {
            toast("获取实名信息失败");
            return;
        }
        showLoading();
        BankCardInfo info = new BankCardInfo();
        info.setBankCode(bankCode);
        info.setBankNum(numEt.getText().toString());
        info.setBankName("");
        // Uses the full name from realInfo, not the masked text shown in nameTv.
        info.setIdName(realInfo.getUserRealName());
        info.setPhone(phoneEt.getText().toString());
        info.setOpeningBank(openBankEt.getText().toString());

        // On error the screen stays open with the entered values so the user can retry.
        MineHttpHelper.getInstance().bindBankCard(info, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast("绑定成功");
                dismissLoading();
                finish();
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });

    }

    /**
     * Does nothing for an empty number. A failed lookup shows its error, an unvalidated one
     * changes nothing on screen, and bankCode keeps its previous value.
     */
    private void getBankInfo() {
        final String num = numEt.getText().toString();
        if (StringUtils.isNotEmpty(num)) {
            showLoading();
            OutsideHttpHelper.getInstance().getBankInfo(num, new RxSubscriber<BandInfoMessage>() {

                @Override
                public void onSucc(BandInfoMessage data) {
                    // Only a validated result changes the screen, and bankCode is updated only in
                    // that case.
                    if (data.isValidated()) {
                        bankCode = data.getBank();
                        findViewById(R.id.bind_bank_card_bankInput).setVisibility(View.GONE);
                        findViewById(R.id.bind_bank_card_bankLl).setVisibility(View.VISIBLE);
                        // The logo URL is derived from the new bankCode through ConfigManager.
                        ImageLoader.loadImage(BindBankCardActivity.this, ConfigManager.getInstance().getBankImgUrl(bankCode), bankImg);

                        // Shows the number captured when the lookup started, even if the field was
                        // edited while the request ran.
                        numTv.setText(num);
                    }
                }

                @Override
                public void onErr(AppException ex) {
                    toast(ex.getMessage());
                }

                // Closes the loading view here for both success and failure.
                @Override
                public void onComplete() {
                    super.onComplete();
                    dismissLoading();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getRealInfo() {
        showLoading();
        HttpHelper.getInstance().getRealInfo(this, new RxSubscriber<RealInfo>() {
            @Override
            public void onSucc(RealInfo data) {
                realInfo = data;
                String name = data.getUserRealName();
                // A non-empty name is masked; for example "ABC" is shown as "*BC". An empty name
                // leaves the field as laid out.
                if (StringUtils.isNotEmpty(name)) {
                    // Only the first position is starred; the rest of the name is shown as is.
                    nameTv.setText("*" + name.substring(1));
                }

                dismissLoading();
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }
}
