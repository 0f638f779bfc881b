/*
 * Account and security menu that shows the masked phone number and whether real-name
 * authentication is done. It also opens the phone change, password change, real-name and account
 * cancellation screens. bindData reads the cached user info from UserManager. It runs again after
 * the real-name flow completes and when an account-change event is delivered.
 */
package com.belvitro.mine.activity.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.utils.RealIndentifyUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityActivity extends BaseActivity {

    private TextView mPhoneTv;
    private TextView mRealNameAuthTv;
    private TextView mLoginPasswordTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_account_security);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_accounts_and_security);
        mPhoneTv = findViewById(R.id.phone_tv);
        mRealNameAuthTv = findViewById(R.id.real_name_auth_tv);
        mLoginPasswordTv = findViewById(R.id.login_password_tv);

        bindData();
    }

    private void bindData() {
        PersonalInfo personalInfo = UserManager.getInstance().getUserInfo();
        if (personalInfo == null) {
            return;
        }
        mPhoneTv.setText(StringUtils.replaceStar(personalInfo.getAccount(), 3, 7));

        // A positive getUserRealAuthInfoId() counts as authenticated; 0 or a negative value shows
        // the to-be-authenticated label.
        if (personalInfo.getUserRealAuthInfoId() > 0) {
            mRealNameAuthTv.setText(R.string.mine_authed);
        } else {
            mRealNameAuthTv.setText(R.string.mine_to_be_auth);
        }
    }

    public void onModifyPhone(View v) {
        // The int is AccountAuthActivity's type, and 0 leads on to setting a new phone.
        AccountAuthActivity.start(this, 0);
    }

    public void onRealNameAuth(View v) {
        // Users who are already verified see their stored details. Others go through
        // RealIndentifyUtils, and the label is refreshed only if the callback finds that
        // verification is done.
        if (UserManager.getInstance().isRealIndentify()){
            Intent intent = new Intent(this, RealNameAuthInfoActivity.class);
            startActivity(intent);
        } else {
            RealIndentifyUtils.initRealIndentity(this,null,new MyOnClickListener() {
                @Override
                public void onClick(int type, Object o) {
                    if (UserManager.getInstance().isRealIndentify()){
                        bindData();
                    }
                }
            });
        }
    }

    public void onModifyPassword(View v) {
        // Type 1 leads on to setting a new password.
        AccountAuthActivity.start(this, 1);
    }

    public void onCancelAccount(View v) {
        Intent intent = new Intent(this, CancelAccountActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Skips rebinding the views of a screen that is closing.
        if (isFinishing()) {
            return;
        }
        // Only ACTION_USER_ACCOUNT_CHANGE triggers a refresh of the shown user data.
        if (event.getAction() == UserEvent.ACTION_USER_ACCOUNT_CHANGE) {
            bindData();
        }
    }
}
