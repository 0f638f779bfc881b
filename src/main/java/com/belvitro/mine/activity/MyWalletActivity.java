/*
 * Shows the wallet balance and the bill history, and leads to the bank card and withdraw screens.
 * The balance cached in UserManager is shown first. One request then returns the current balance
 * plus the bill ids; it updates the text and the cache and feeds a second request for the bill
 * details. Withdrawing first fetches the bank card: success opens the withdraw screen with it, and
 * any error offers to add a card.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.BillLogInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.BillLogAdapter;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.BankCardInfo;
import com.belvitro.mine.model.BillLogIds;
import com.belvitro.mine.model.BillLogInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    private Button btn;
    private TextView tv;
    /**
     * Given to the adapter when it is built, then cleared and refilled in place before
     * notifyDataSetChanged.
     */
    private List<BillLogInfo> list = new ArrayList<>();
    private BillLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_wallet);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("我的钱包");
        btn = (Button) findViewById(R.id.wallet_btn);
        tv = (TextView) findViewById(R.id.wallet_tv);

        RecyclerView listView = findViewById(R.id.wallet_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillLogAdapter(list);
        listView.setAdapter(adapter);

        // The cached balance shows until getBillIds replaces it with the server value.
        tv.setText(UserManager.getInstance().getMyBalance());
        getBillIds();

    }

    /**
     * 获取账单 IDs
     */
    private void getBillIds() {
        showLoading();
        MineHttpHelper.getInstance().getBillIds(new RxSubscriber<BillLogIds>() {
            @Override
            public void onSucc(BillLogIds data) {
                // The server balance is formatted for display and also stored in UserManager,
                // which initView reads on the next visit.
                tv.setText(StringUtils.getMoney((data.getRemainMoney())));
                UserManager.getInstance().updateBalance((data.getRemainMoney()));
                // Bill details are requested before this loading indicator is dismissed;
                // getBillLogs shows its own.
                getBillLogs(data.getIdList());
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                dismissLoading();
            }
        });
    }

    /**
     * 获得账单列表
     * @param data
     */
    private void getBillLogs(List<Long> data) {
        // With no bill ids this returns without a request and without clearing the list, so the
        // list keeps whatever it held.
        if (data.isEmpty()) {
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().getBillLogs(data, new RxSubscriber<BillLogInfos>() {
            @Override
            public void onSucc(BillLogInfos data) {
                list.clear();
                // Old rows are replaced by the remainMoneyChangeLogList from the response.
                list.addAll(data.getRemainMoneyChangeLogList());
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                dismissLoading();
            }
        });
    }

    /**
     * 我的银行卡
     *
     * @param view
     */
    public void bankCard(View view) {
        startActivity(new Intent(this, MyBankCardActivity.class));
    }

    /**
     * 提现
     *
     * @param view
     */
    public void withdraw(View view) {
        // The bank card is fetched again on each tap, and its result decides where the user goes
        // next.
        showLoading();
        MineHttpHelper.getInstance().getMyBankCard(new RxSubscriber<BankCardInfo>() {
            @Override
            public void onSucc(BankCardInfo data) {
                WithdrawActivity.start(MyWalletActivity.this, data);
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                dismissLoading();
                // Any error, not only a missing card, leads to the add-card prompt.
                showEmptyBankTip();
            }
        });
    }

    /**
     * 银行卡为空提示
     */
    private void showEmptyBankTip() {
        showConfirmDialog("温馨提示", "暂时只支持提现到银行卡，请先添加银行卡；给您带来的不便请您谅解",
                "立即添加", "暂不添加", new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        // Reuses the bank card handler, passing null because its view argument is
                        // not read.
                        bankCard(null);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

}
