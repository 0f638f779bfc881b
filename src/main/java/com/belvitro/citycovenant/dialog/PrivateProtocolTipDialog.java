/*
 * Shows a centered, non-cancelable dialog asking the user to accept the software usage agreement
 * and the privacy policy before using the app. Everything is built in the constructor: the layout
 * is inflated, the window is sized, both buttons are wired, and then the prompt text is built. In
 * the prompt, the two document titles are colored and clickable, and each opens its URL from
 * ConfigManager in WebActivity. Confirm stores acceptance through CacheSPManager. Cancel exits the
 * whole app through AppManager.
 */
package com.belvitro.citycovenant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.citycovenant.R;

public class PrivateProtocolTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Built with spans by initTip, so it can only be filled after findViewById has assigned it.
     */
    private TextView tip;

    public PrivateProtocolTipDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_protocol_tip, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Leaves 64dp of screen width unused, which is 32dp on each side when centered. For
            // example, a 1080px-wide screen at 3x density gives 1080 - 192 = 888px.
            params.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 64);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Back presses and outside taps do not close the dialog, so the user must choose one of
        // the two buttons.
        setCancelable(false);
        view.findViewById(R.id.dialog_confirmBtn).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancelBtn).setOnClickListener(this);
        tip = view.findViewById(R.id.protocol_tipTv);
        initTip();
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first for both buttons. Cancel then exits the app, and confirm
        // records acceptance.
        dismiss();
        switch (view.getId()) {
            case R.id.dialog_cancelBtn:
                AppManager.getInstance().exitApp();
                break;
            case R.id.dialog_confirmBtn:
                CacheSPManager.getInstance().setPrivateProtocolShow(true);
                break;
        }
    }

    private void initTip() {
        String frontTip = "请你务必审慎阅读、充分理解";
        // The title strings are matched back into content by indexOf, so they must appear in it
        // exactly as written.
        String protocol = "《软件使用协议》";
        String and = "和";
        String privateStr = "《个人信息保护及隐私政策》";
        String endTip = "。如你同意,请点击\"同意\"开始接受我们的服务。";
        String content = frontTip + protocol + and + privateStr + endTip;
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        setColorAndClickEvent(content, style, protocol, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), ConfigManager.getInstance().getUserProtocol(), "软件使用协议");
            }
        }, R.color.color_protocol);

        setColorAndClickEvent(content, style, privateStr, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), ConfigManager.getInstance().getPrivateProtocol(), "个人信息保护及隐私政策");
            }
        }, R.color.color_protocol);

        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans, and
        // the titles would only be colored.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        tip.setText(style);
    }

    /**
     * Applies the click span and the color span over the first place tempColor occurs in content.
     * tempColor must occur there: if it does not, indexOf returns -1 and setSpan is given a
     * negative start, which SpannableStringBuilder rejects. For example, the 13-character lead
     * text puts the 8-character agreement title at start 13, end 21. With EXCLUSIVE_EXCLUSIVE,
     * text inserted at either edge later does not pick up the spans.
     */
    public void setColorAndClickEvent(String content, SpannableStringBuilder style, String tempColor, ClickableSpan clickableSpan, int color) {
        int start = content.indexOf(tempColor);
        int end = start + tempColor.length();
        style.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
