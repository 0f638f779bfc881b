/*
 * First login step, reachable through the /mine/LoginActivity route, which collects a phone number
 * and hands it to LoginActivity in code-login mode. Under the input it shows an agreement notice
 * whose two bracketed titles are colored and clickable. Each title opens WebActivity with an
 * address from ConfigManager.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;

@Route(path = "/mine/LoginActivity")
public class LoginInputPhoneActivity extends BaseActivity {

    private EditText mobileEt;
    private TextView tip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_activity_login_input_phone);
        enableFullScreen();

        initView();
    }

    private void initView() {
        mobileEt = findViewById(R.id.login_accountEt);
        tip = findViewById(R.id.login_tip);
        initTip();
    }

    /**
     * An empty number is rejected with a toast; anything else is passed on without further checks.
     */
    public void next(View view) {
        String phone = mobileEt.getText().toString();
        if(StringUtils.isEmpty(phone)) {
            toast("请输入手机号码");
            return;
        }
        LoginActivity.start(LoginInputPhoneActivity.this, phone);
    }

    private void initTip() {
        // With these strings, the user-agreement span covers indices 7 to 15 and the privacy span
        // covers 15 to 29, the end of the text. The privacy span includes the leading 、.
        String prefix = "登录即代表同意";
        String userProtocol = "《软件使用协议》";
        String privacyPolicy = "、《个人信息保护及隐私政策》";
        String text = prefix + userProtocol + privacyPolicy;

        // 为了支持部分文字点击链接跳转，和部分文字高亮，这里就使用了 SpannableStringBuilder
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // 为 SpannableStringBuilder 设置 文字点击事件 监听

        setColorAndClickEvent(text, spannable, userProtocol, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(LoginInputPhoneActivity.this, ConfigManager.getInstance().getUserProtocol(),
                        getString(R.string.software_useage_agreement));
            }
        }, R.color.color_protocol);

        setColorAndClickEvent(text, spannable, privacyPolicy, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //隐私协议
                WebActivity.start(LoginInputPhoneActivity.this, ConfigManager.getInstance().getPrivateProtocol(), "个人信息保护及隐私政策");
            }
        }, R.color.color_protocol);

        // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the
        // titles would only be colored.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        tip.setText(spannable);
    }

    /**
     * Colors and links the first occurrence of ss in text over [start, end). ss must occur in
     * text, since indexOf returns -1 otherwise and the span range would be invalid. If ss appears
     * more than once, only its first occurrence is marked.
     */
    public void setColorAndClickEvent(String text, SpannableStringBuilder spannable, String ss, ClickableSpan clickableSpan, int color) {
        int start = text.indexOf(ss);
        int end = start + ss.length();
        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
