/*
 * Login screen for a phone number passed in by intent, offering SMS-code login and password login
 * on one layout and switching between them through the loginType field. Either login path sends
 * the credentials through MineHttpHelper, stores the returned token in UserManager, then calls
 * initUserInfo to fetch the profile, close AppManager's activities and open the main screen. A
 * shared CountDownTimer blocks the send-code button while a wait is running. The last send time is
 * kept in UserManager, so reopening the screen within a minute resumes the remaining wait instead
 * of starting fresh.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.TokenInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class LoginActivity extends BaseActivity {

    private TextView loginTitleTv;
    //验证码等待时间
    private CountDownTimer downTimer;
    private EditText pwdEt;
    private EditText codeEt;
    private TextView sendCodeTv;
    private TextView phoneTv;
    private TextView otherLoginType;
    /**
     * Holds either "code" or "password". It is set from the intent extra in initData and flipped
     * by switchLoginType; loginOrRegister treats any value other than "code" as password login.
     */
    private String loginType = "code";

    /**
     * Opens the screen in its default code-login mode with the given phone shown in phoneTv.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Same as start, but adds the loginType extra so initData switches the layout to password
     * login on creation.
     */
    public static void startLoginByPassword(Context context, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("loginType", "password");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_activity_login);

        enableFullScreen();

        initView();
    }

    private void initView() {
        loginTitleTv = findViewById(R.id.login_titleTv);
        pwdEt = findViewById(R.id.login_passwordEt);
        codeEt = findViewById(R.id.login_codeEt);
        sendCodeTv = findViewById(R.id.login_sendCodeTv);
        phoneTv = findViewById(R.id.login_phoneTv);
        otherLoginType = findViewById(R.id.login_otherLoginTv);
        initData();
    }

    private void initData() {
        // The full wait is 60 s. If the last code went out 20,000 ms ago, sub is 20000 and the
        // countdown resumes from 40,000 ms. A negative sub or one of a minute or more keeps the
        // full 60 s.
        long duration = 60000L;
        long sub = System.currentTimeMillis() - UserManager.getInstance().getLastSendTime();
        // 上次发送不足一分钟时，只倒计时剩余时间
        if(sub >= 0 && sub < duration) {
            duration = duration - sub;
        }

        downTimer = createDownTimer(duration);
        // Only a shortened duration means a wait is still running, so only then is the button
        // disabled and the timer started. Otherwise the timer is built but left idle until
        // sendCode replaces it.
        if(duration != 60000L) {
            sendCodeTv.setClickable(false);
            downTimer.start();
        }

        // Without extras, phoneTv stays empty and the screen stays in code mode.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            String phone = b.getString("phone");
            phoneTv.setText(phone);

            loginType = b.getString("loginType", "code");
            if("password".equals(loginType)) {
                switchView();
            }
        }
    }

    /**
     * Builds a timer with a 1000 ms second argument. onTick shows whole seconds left, so 45,300 ms
     * shows as 发送验证码(45); onFinish re-enables the button and restores its label.
     */
    private CountDownTimer createDownTimer(long duration) {
        return new CountDownTimer(duration, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setText("发送验证码(" + (millisUntilFinished / 1000L) + ")");
            }

            @Override
            public void onFinish() {
                sendCodeTv.setClickable(true);
                sendCodeTv.setText("发送验证码");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to sendCodeTv after the activity is gone.
        if(downTimer != null) {
            downTimer.cancel();
        }
    }

    /**
     * Requests a login code for the shown phone. Only on success is the send time saved and a
     * fresh 60 s countdown started, and the old timer is cancelled first so two timers never
     * update the label at once.
     */
    public void sendCode(View view) {
        showLoading();
        MineHttpHelper.getInstance().sendLoginCode(phoneTv.getText().toString(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                sendCodeTv.setClickable(false);
                if(downTimer != null) {
                    downTimer.cancel();
                }
                downTimer = createDownTimer(60000L);
                downTimer.start();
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

    public void loginOrRegister(View view) {
        if("code".equals(loginType)) {
            loginByCode();
        } else {
            loginByPassword();
        }
    }

    //验证码登录
    private void loginByCode() {
        // An empty code is rejected locally without a request.
        String code = codeEt.getText().toString();
        if(StringUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().checkLoginCode(phoneTv.getText().toString(), codeEt.getText().toString(), new RxSubscriber<TokenInfo>() {
            @Override
            public void onSucc(TokenInfo data) {
                UserManager.getInstance().setToken(data.getToken());

                initUserInfo();
            }

            @Override
            public void onErr(AppException e) {
                // Error code F003 gets a fixed wrong-code message; any other error shows the
                // server's message.
                if("F003".equals(e.getCode())) {
                    toast("验证码错误");
                } else {
                    toast(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    //密碼登录
    public void loginByPassword() {
        String code = pwdEt.getText().toString();
        if(StringUtils.isEmpty(code)) {
            toast("请输入密码");
            return;
        }
        showLoading();
        // The password is passed through StringUtils.stringToMD5 before sending, not sent as
        // typed.
        MineHttpHelper.getInstance().loginByPassword(phoneTv.getText().toString(), StringUtils.stringToMD5(pwdEt.getText().toString()), new RxSubscriber<TokenInfo>() {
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
     * This is the second step of both logins and is called only after setToken has stored the new
     * token. On success the profile is saved, every activity AppManager tracks is closed, and the
     * main screen is opened. There is no onComplete override here, so the error branch dismisses
     * the loading dialog itself.
     */
    public void initUserInfo() {
        showLoading();

        HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>() {
            @Override
            public void onSucc(PersonalInfo data) {
                UserManager.getInstance().loginSucc(data);

                AppManager.getInstance().killAllActivity();

                ActivityRouter.toMain();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    public void switchLoginType(View view) {
        if("code".equals(loginType)) {
            loginType = "password";
            switchView();
        } else {
            loginType = "code";
            switchView();
        }
    }

    /**
     * Shows the panel for the current loginType and hides the other one. The link label always
     * names the mode not showing, and the forgot-password link appears only in password mode.
     */
    private void switchView() {
        if("password".equals(loginType)) {
            findViewById(R.id.login_pwdLoginView).setVisibility(View.VISIBLE);
            findViewById(R.id.login_codeLoginView).setVisibility(View.GONE);
            loginTitleTv.setText("密码登录");
            otherLoginType.setText("验证码登录");
            findViewById(R.id.login_forgetPwdTv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_pwdLoginView).setVisibility(View.GONE);
            findViewById(R.id.login_codeLoginView).setVisibility(View.VISIBLE);
            loginTitleTv.setText("验证码登录");
            otherLoginType.setText("密码登录");
            findViewById(R.id.login_forgetPwdTv).setVisibility(View.GONE);
        }
    }

    public void forgetPassword(View view) {
        startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
    }
}
