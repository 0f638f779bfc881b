/*
 * Replaces the account's phone number in two stages, requesting a verification code and then
 * confirming. onSendCode checks that the number is at least 11 characters, requests a code, and on
 * success locks the send control behind a 60-second countdown. onConfirm first verifies the code
 * with checkCode and only then calls accountChange with the proof taken from the intent. On
 * success it updates the stored account, posts ACTION_USER_ACCOUNT_CHANGE and closes. The confirm
 * button depends on mIsSendCode, the length of the number and the code field.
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
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.Logs;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class SetNewPhoneActivity extends BaseActivity {

    private EditText mAccountEt;  //手机号
    private EditText mCodeEt;
    private TextView mSendCodeTv; //发送验证码
    private Button mConfirmBtn;

    /**
     * Created lazily on the first successful send and reused after that; cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set to true in onSendCode once the number passes the length check, and required by
     * updateButton before confirm can be enabled.
     */
    private boolean mIsSendCode;

    /**
     * Proof from the launching intent, passed to accountChange after the code has been verified.
     */
    private String mProof;


    /**
     * A null or empty proof makes this entry point start nothing.
     */
    public static void start(Context context, String proof) {
        if(TextUtils.isEmpty(proof)) return;
        Intent intent = new Intent(context, SetNewPhoneActivity.class);
        intent.putExtra("proof", proof);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_set_new_phone);

        enableFullScreen();

        // initView also calls initListener at its end, so the listeners attach only after the
        // views are found.
        initView();
    }

    private void initView(){

        setTitleTv(R.string.mine_modify_phone);

        mAccountEt = findViewById(R.id.account_et);
        mCodeEt = findViewById(R.id.code_et);
        mSendCodeTv = findViewById(R.id.send_code_tv);
        mConfirmBtn = findViewById(R.id.confirm_btn);

        Intent intent = getIntent();
        if(intent != null){
            mProof = intent.getStringExtra("proof");
        }

        mConfirmBtn.setEnabled(false);

        initListener();
    }

    public void initListener() {
        TextWatcher codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateButton();
            }
        };
        // Only the code field has a watcher; the button is also re-evaluated after a successful
        // send.
        mCodeEt.addTextChangedListener(codeWatcher);
    }

    /**
     * The number length counts untrimmed characters; for example, an 11-character number with code
     * "1" after a send enables the button, and a 10-character number disables it.
     */
    private void updateButton() {
        boolean enable = mIsSendCode && mAccountEt.getText().length() >= 11
                && mCodeEt.getText().length() > 0;
        mConfirmBtn.setEnabled(enable);
    }


    private void startCountDownTimer() {
        if (mCountDownTimer == null) {
            // Runs for 60000 ms in total and ticks every 1000 ms.
            mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, so 59500 ms is shown as 59.
                    mSendCodeTv.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // Makes the send control clickable again once the countdown ends.
                    mSendCodeTv.setClickable(true);
                    mSendCodeTv.setText("发送验证码");
                }
            };
        }
        // Calling start on a reused timer begins a fresh 60-second countdown.
        mCountDownTimer.start();
    }

    public void onSendCode(View view){

        // The length check runs on the raw text, but the trimmed text is what gets sent.
        if(mAccountEt.getText().length() < 11){
            toast(R.string.mine_please_input_new_phone);
            return;
        }

        // Set before the request returns a result.
        mIsSendCode = true;
        showLoading();
        MineHttpHelper.getInstance().sendCode(mAccountEt.getText().toString().trim(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                // Clicks on the send control stay blocked until the countdown's onFinish runs.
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
                // Loading is dismissed here rather than in onSucc or onErr.
                super.onComplete();
                dismissLoading();
            }
        });

    }

    public void onConfirm(View view){
        final PersonalInfo user = UserManager.getInstance().getUserInfo();
        if(user == null) return;
        if(mAccountEt.getText().length() < 11){
            toast(R.string.mine_please_input_new_phone);
            return;
        }
        String code = mCodeEt.getText().toString();
        // Codes shorter than four characters are rejected without a request; for example, "123"
        // shows the prompt.
        if(TextUtils.isEmpty(code) || code.length() < 4 ){
            toast(R.string.mine_please_input_code);
            return;
        }

        // The trimmed number is used for both requests and for the stored account.
        final String account = mAccountEt.getText().toString().trim();
        showLoading();
        // The two requests are chained: accountChange runs only after checkCode succeeds, and the
        // data checkCode returns is not used. Loading stays visible across both requests and is
        // dismissed on final success or on either error.
        MineHttpHelper.getInstance().checkCode(account, code, new RxSubscriber<String>(){
            @Override
            public void onSucc(String data) {
                MineHttpHelper.getInstance().accountChange(account, mProof,
                        new RxSubscriber<Object>(){
                    @Override
                    public void onSucc(Object data) {
                        dismissLoading();
                        toast(R.string.modify_success);
                        // The local account changes only after the server accepts the new number,
                        // and the event lets other screens pick up the change.
                        UserManager.getInstance().updateAccount(account);
                        new UserEvent(UserEvent.ACTION_USER_ACCOUNT_CHANGE).post();
                        finish();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
