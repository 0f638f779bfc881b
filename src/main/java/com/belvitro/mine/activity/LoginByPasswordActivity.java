/*
 * Password login screen that first requires the agreement checkbox to be ticked. It sends the
 * account and the transformed password through MineHttpHelper and stores the returned token. It
 * then fetches the profile and opens the main screen before finishing itself.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.TokenInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class LoginByPasswordActivity extends BaseActivity {

    private EditText mobileEt;
    private EditText codeEt;
    private CheckBox protocolCb;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_activity_login_password);

        enableFullScreen();
        initView();
    }

    private void initView() {
        mobileEt = findViewById(R.id.login_accountEt);
        codeEt = findViewById(R.id.login_codeEt);
        protocolCb = findViewById(R.id.login_pwd_protocolCb);
    }

    public void forgetPassword(View view) {
        startActivity(new Intent(LoginByPasswordActivity.this, ForgetPasswordActivity.class));
    }

    /**
     * Stops before any request if protocolCb is unchecked. The text of codeEt, not mobileEt, is
     * the password, and it is passed through StringUtils.stringToMD5 before sending.
     */
    public void loginByPassword(View view) {
        if (!protocolCb.isChecked()) {
            toast("Please read and agree to the user agreement first");
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().loginByPassword(mobileEt.getText().toString(), StringUtils.stringToMD5(codeEt.getText().toString()), new RxSubscriber<TokenInfo>() {
            @Override
            public void onSucc(TokenInfo data) {
                UserManager.getInstance().setToken(data.getToken());

                initUserInfo();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    /**
     * Runs only after setToken has stored the token. On success the profile is recorded with
     * loginSucc, the main screen is opened and this screen is finished so back does not return to
     * it. onComplete dismisses the loading dialog shown at the start.
     */
    public void initUserInfo() {
        showLoading();

        HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>() {
            @Override
            public void onSucc(PersonalInfo data) {
                UserManager.getInstance().loginSucc(data);

                ActivityRouter.toMain();
                finish();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }
}
