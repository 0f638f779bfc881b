/*
 * Lists the accounts saved in the local ObjectBox store and switches to one when it is tapped. The
 * switch puts the chosen account's token in UserManager before calling initUser. On success it
 * stores the profile, closes activities, posts an IM relogin event and opens the main screen; on
 * failure it puts the old token back. clear removes every saved account except the current user
 * and refills the same list the adapter shows.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.AccountAdapter;

import java.util.List;

/**
 * <p> 切换账号
 */
public class SwitchAccountActivity extends BaseActivity{

    private AccountAdapter accountAdapter;
    /**
     * The same instance is passed to the adapter; click positions index into it and clear refills
     * it in place.
     */
    private List<AccountInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_switch_account);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("切换账号");
        RecyclerView listView  = findViewById(R.id.switch_listView);
        // Saved accounts come from the ObjectBox account box, not from the server.
        list = ObjectBoxManager.getInstance().getAccountBox().getAll();
        listView.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new AccountAdapter(list);
        accountAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                //切换账号
                switchAccount(list.get(position));
            }
        });
        listView.setAdapter(accountAdapter);
    }

    /**
     * 切换账号
     */
    private void switchAccount(final AccountInfo accountInfo) {
        // Kept so that a failed switch can put the previous session back.
        final String oldToken = UserManager.getInstance().getToken();
        showLoading();
        // Set before initUser so the profile request is made with the chosen account's token.
        UserManager.getInstance().setToken(accountInfo.getToken());
        HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>() {
            @Override
            public void onSucc(PersonalInfo data) {
                UserManager.getInstance().updateUserInfo(data);
                // Screens are closed and the IM relogin event is posted before the main screen
                // opens under the new account.
                AppManager.getInstance().killAllActivity();
                new IMEvent(IMEvent.RELOGIN).post();
                dismissLoading();
                ActivityRouter.toMain();
                finish();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
                // Restores the earlier token, since the chosen account's token was already in
                // UserManager.
                UserManager.getInstance().setToken(oldToken);
            }
        });
    }

    /**
     * 登录新账号
     */
    public void loginNew(View view) {
        startActivity(new Intent(this, LoginInputPhoneActivity.class));
    }

    /**
     * 清除
     */
    public void clear(View view) {
        showConfirmDialog("确定要清除除当前用户外所有登录记录吗？", "确定", "取消", new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                // Keeps the entry whose userId matches the current user; each other entry is
                // removed from the box, using its userId as the box id.
                for (AccountInfo accountInfo : list) {
                    if (accountInfo.getUserId() != UserManager.getInstance().getUserId()) {
                        ObjectBoxManager.getInstance().getAccountBox().remove(accountInfo.getUserId());
                    }
                }
                // Reloads from the box rather than filtering in memory, so the list matches what
                // is stored before the adapter is notified.
                list.clear();
                list.addAll(ObjectBoxManager.getInstance().getAccountBox().getAll());
                accountAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }
}
