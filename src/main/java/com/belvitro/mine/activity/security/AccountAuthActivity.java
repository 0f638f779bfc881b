/*
 * Identity check that runs before the phone (type 0) or the password (type 1) is changed. The user
 * proves ownership either with an SMS code sent to the account or with the current password.
 * onPasswordAuth switches between the two modes by swapping the visibility of the code row and the
 * password field. updateButton and onNext read mPasswordEt's visibility to tell which mode is
 * active. A successful check returns a proof string, which validationPassed forwards to
 * SetNewPhoneActivity or SetNewPasswordActivity before closing this screen.
 */
package com.belvitro.mine.activity.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class AccountAuthActivity extends BaseActivity {

    private TextView mAccountTv;
    private LinearLayout mCodeLl;
    private EditText mCodeEt;
    private TextView mSendCodeTv;
    private EditText mPasswordEt;
    private Button mNextBtn;
    private TextView mPasswordAuthTv;

    /**
     * Created on the first successful send and reused for later ones; cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Launch extra "type": 0 selects the phone flow and 1 the password flow, choosing both the
     * title and the next screen.
     */
    private int mType;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AccountAuthActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_account_auth);
        enableFullScreen();
        initView();
    }

    private void initView() {
        mAccountTv = findViewById(R.id.account_tv);
        mCodeLl = findViewById(R.id.code_ll);
        mCodeEt = findViewById(R.id.code_et);
        mSendCodeTv = findViewById(R.id.send_code_tv);
        mPasswordEt = findViewById(R.id.password_et);
        mNextBtn = findViewById(R.id.next_btn);
        mPasswordAuthTv = findViewById(R.id.password_auth_tv);

        Intent intent = getIntent();
        if (intent != null) {
            // With no extra, getIntExtra returns 0, so the phone flow is used.
            mType = intent.getIntExtra("type", 0);
        }
        switch (mType) {
            case 0:
                setTitleTv(R.string.mine_modify_phone);
                break;
            case 1:
                setTitleTv(R.string.mine_modify_password);
                break;
        }
        // Disabled until updateButton sees enough input.
        mNextBtn.setEnabled(false);
        bindData();

        initListener();
    }

    private void bindData() {
        PersonalInfo personalInfo = UserManager.getInstance().getUserInfo();
        if (personalInfo == null) {
            return;
        }
        // Passes 3 and 7 to StringUtils.replaceStar to mask part of the account before showing it;
        // with no user info the text stays as laid out.
        mAccountTv.setText(StringUtils.replaceStar(personalInfo.getAccount(), 3, 7));
    }

    public void initListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButton();
            }
        };
        // One watcher serves both fields, because updateButton decides from the current mode which
        // field counts.
        mCodeEt.addTextChangedListener(textWatcher);
        mPasswordEt.addTextChangedListener(textWatcher);
    }

    private void updateButton() {
        boolean enable;
        if (mPasswordEt.getVisibility() == View.GONE) {
            // Code mode needs at least 4 characters, matching the check in onNext; in password
            // mode any non-empty text enables the button.
            enable = mCodeEt.getText().length() >= 4;
        } else {
            enable = mPasswordEt.getText().length() > 0;
        }
        mNextBtn.setEnabled(enable);
    }

    private void startCountDownTimer() {
        if (mCountDownTimer == null) {
            // Runs for 60 000 ms with 1 000 ms ticks, and the label shows millisUntilFinished /
            // 1000 in whole seconds, so 45 999 ms shows 45.
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mSendCodeTv.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // Sending becomes possible again only when the countdown ends.
                    mSendCodeTv.setClickable(true);
                    mSendCodeTv.setText("发送验证码");
                }
            };
        }
        mCountDownTimer.start();
    }

    public void onSendCode(View v) {
        PersonalInfo personalInfo = UserManager.getInstance().getUserInfo();
        if (personalInfo == null) {
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().sendCode(personalInfo.getAccount(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                // Made unclickable only after the server accepts the send, so a failed request can
                // be retried at once.
                mSendCodeTv.setClickable(false);
                startCountDownTimer();
                updateButton();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void onNext(View v) {
        PersonalInfo personalInfo = UserManager.getInstance().getUserInfo();
        if (personalInfo == null) {
            return;
        }
        if (mPasswordEt.getVisibility() == View.GONE) {
            String code = mCodeEt.getText().toString();
            // Repeats updateButton's length rule, so the request is never sent with fewer than 4
            // characters.
            if (TextUtils.isEmpty(code) || code.length() < 4) {
                toast(R.string.mine_please_input_code);
                return;
            }
            showLoading();
            MineHttpHelper.getInstance().checkCode(personalInfo.getAccount(), code, new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    validationPassed(data);
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        } else {
            String password = mPasswordEt.getText().toString();
            if (TextUtils.isEmpty(password)) {
                toast(R.string.mine_please_input_pasword);
                return;
            }
            showLoading();
            // The password is hashed with StringUtils.stringToMD5 and sent with the user id,
            // whereas the code path sends the account.
            MineHttpHelper.getInstance().passwordValid2(personalInfo.getUserId(), StringUtils.stringToMD5(password), new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    validationPassed(data);
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        }
    }

    public void onPasswordAuth(View v) {
        if (mPasswordEt.getVisibility() == View.GONE) {
            mPasswordAuthTv.setText(R.string.mine_sms_auth);
            mCodeLl.setVisibility(View.GONE);
            mPasswordEt.setVisibility(View.VISIBLE);
        } else {
            mPasswordAuthTv.setText(R.string.mine_password_auth);
            mCodeLl.setVisibility(View.VISIBLE);
            mPasswordEt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            // Cancelling stops ticks that would otherwise keep updating mSendCodeTv after the
            // screen is gone.
            mCountDownTimer.cancel();
        }
    }

    /**
     * Both success paths land here. finish() removes this screen, so going back from the next
     * screen does not return to the check. An mType other than 0 or 1 just closes the screen.
     */
    private void validationPassed(String proofStr) {
        dismissLoading();
        switch (mType) {
            case 0:
                SetNewPhoneActivity.start(mActivity, proofStr);
                break;
            case 1:
                SetNewPasswordActivity.start(mActivity, proofStr);
                break;
        }
        finish();
    }

}
