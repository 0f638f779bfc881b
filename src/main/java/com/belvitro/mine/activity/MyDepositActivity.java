/*
 * Shows the user's deposit balance and its change log, reloaded from HttpHelper on each resume. It
 * starts a payment for any shortfall against the deposit amount configured in ConfigManager.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenriza.cxy.wxapi.WXPayEntryActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.account.BillLogInfo;
import com.belvitro.base.model.account.DepositInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.BillLogAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mine/MyDepositActivity")
public class MyDepositActivity extends BaseActivity {

    private DepositInfo depositInfo;
    private TextView tv;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<BillLogInfo> list = new ArrayList<>();
    private BillLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_activity_deposit);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("我的保证金");
        tv = findViewById(R.id.deposit_tv);
        RecyclerView listView = findViewById(R.id.deposit_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillLogAdapter(list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing here updates the balance and log after returning from the payment screen.
        getChangeLog();
    }

    private void getChangeLog() {
        showLoading();
        HttpHelper.getInstance().getDepositInfo(new RxSubscriber<DepositInfo>() {
            @Override
            public void onSucc(DepositInfo data) {

                depositInfo = data;
                dismissLoading();

                tv.setText(StringUtils.getMoney(data.getBoundMoney()));

                // Replacing the contents instead of appending stops repeated resumes from
                // duplicating entries.
                list.clear();
                list.addAll(data.getBoundChangeLogList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }


    /**
     * Does nothing until getChangeLog has loaded depositInfo. The amount is the configured deposit
     * minus what is already bound, passed as a string. With 500 configured and 200 paid, m is 300
     * and "300" goes to WXPayEntryActivity.startForResult; a shortfall of zero or less means the
     * deposit is already paid.
     */
    public void pay(View view) {
        if(depositInfo != null) {
            int m = ConfigManager.getInstance().getDepositMoney() - depositInfo.getBoundMoney();
            if (m > 0) {
                WXPayEntryActivity.startForResult(this, true, 1L, m + "", 1);
            } else {
                toast("保证金已缴");
            }
        }
    }
}
