/*
 * Shows the user's withdrawal bank card, reloaded from MineHttpHelper each time the screen
 * resumes. The card can be removed by long-pressing its row and confirming. The loaded
 * BankCardInfo is kept in a field so the delete request has the card id. The layout switches
 * between the card row and a bind prompt, and the bind prompt opens BindBankCardActivity.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.BankCardInfo;

public class MyBankCardActivity extends BaseActivity {

    private TextView bankTv;
    private ImageView bankImg;
    /**
     * Holds the last card loaded. It stays null until a load succeeds, and deleteBank does nothing
     * while it is null.
     */
    private BankCardInfo bankCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.mine_activity_bankcard);
        initView();
    }

    private void initView() {
        setTitleTv("提现银行卡");
        bankTv = findViewById(R.id.bank_card_bankTv);
        bankImg = findViewById(R.id.bank_card_bankImg);
        findViewById(R.id.bank_card_bankLl).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also picks up a card bound in BindBankCardActivity after
        // returning from it.
        getBankCardInfo();
    }

    private void confirmDelete() {
        showConfirmDialog("是否确定删除？","确定","取消", new ConfirmDialog.CustomDialogListener(){

            @Override
            public void onConfirmClicked() {
                deleteBank();
            }

            // Cancel sends no request.
            @Override
            public void onCancelClicked() {

            }
        });
    }

    private void getBankCardInfo() {
        showLoading();

        MineHttpHelper.getInstance().getMyBankCard(new RxSubscriber<BankCardInfo>() {
            @Override
            public void onSucc(BankCardInfo data) {
                bankCardInfo = data;
                findViewById(R.id.bank_card_bindTv).setVisibility(View.GONE);
                findViewById(R.id.bank_card_bankLl).setVisibility(View.VISIBLE);

                String s = data.getBankNum();
                if(StringUtils.isNotEmpty(s)) {
                    // Only the last four digits are shown, so 6222000011112233 gives 2233. An
                    // empty number leaves the previous text in place.
                    bankTv.setText(s.subSequence(s.length() - 4, s.length()));
                }
                // The bank logo address comes from ConfigManager, keyed by the card's bank code.
                ImageLoader.loadImage(MyBankCardActivity.this, ConfigManager.getInstance().getBankImgUrl(data.getBankCode()), bankImg);

                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                // A failed load shows no message and leaves the layout as it was.
                dismissLoading();
            }
        });
    }

    private void deleteBank() {
        if(bankCardInfo != null) {
            showLoading();
            MineHttpHelper.getInstance().deleteBankCard(bankCardInfo.getId(), new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    dismissLoading();

                    // After deletion the view returns to the bind prompt.
                    findViewById(R.id.bank_card_bindTv).setVisibility(View.VISIBLE);
                    findViewById(R.id.bank_card_bankLl).setVisibility(View.GONE);
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        }
    }


    public void bindBank(View view) {
        Intent i =new Intent(this , BindBankCardActivity.class);
        startActivity(i);
    }
}
