/*
 * Handles the first step of password recovery. sendCode requests a verification code for the
 * entered account and, on success, locks the send button behind a 60-second countdown. next
 * verifies the code and hands the account plus the string the server returns to
 * NewPasswordActivity, then finishes this screen. The timer is cancelled in onDestroy so it stops
 * touching the label.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText et;
    private EditText codeEt;
    private TextView sendCodeTv;
    /**
     * Runs 60 seconds with a 1-second tick; integer division truncates, so 59500 ms left shows as
     * 59.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTv.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Re-enables sending and restores the plain label once the countdown ends.
            sendCodeTv.setClickable(true);
            sendCodeTv.setText("发送验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_forget_password);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_find_password);
        et = findViewById(R.id.forget_accountEt);
        codeEt = findViewById(R.id.forget_codeEt);
        sendCodeTv = findViewById(R.id.forget_sendCodeTv);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != downTimer) {
            downTimer.cancel();
        }
    }

    public void sendCode(View view) {
        showLoading();
        MineHttpHelper.getInstance().sendCode(et.getText().toString(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                toast("发送成功");
                // The button is locked only after a successful send, so a failed request leaves it
                // clickable for another try.
                sendCodeTv.setClickable(false);
                downTimer.start();
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
            }

            // Loading is dismissed here, not in onSucc or onErr.
            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void next(View view) {

        showLoading();

        // The string returned by checkCode is forwarded with the account to the next step.
        // Finishing afterwards keeps this screen out of the back stack.
        MineHttpHelper.getInstance().checkCode(et.getText().toString(), codeEt.getText().toString(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                NewPasswordActivity.start(ForgetPasswordActivity.this, et.getText().toString(), data);
                ForgetPasswordActivity.this.finish();
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }
}
