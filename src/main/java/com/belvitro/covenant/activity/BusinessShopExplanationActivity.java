/*
 * Shows the shop onboarding preparation screen: a fixed list of required photos and documents, an
 * agreement checkbox that enables the confirm button, and a line of agreement text with two
 * tappable protocol links. The checkbox listener is the single place that sets the button's
 * enabled state, and agree routes taps from another view through it. initTip builds the agreement
 * text, and setColorAndClickEvent colors each protocol name and makes it open its document in
 * WebActivity. Confirming asks HttpHelper for a new id and, on success, opens the claim-shop
 * search screen.
 */
package com.belvitro.covenant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.ShopExplanationAdapter;
import com.belvitro.covenant.model.ExplanationInfo;

import java.util.ArrayList;

/**
 * 业务商家店铺入驻说明
 *
 */
@Route(path = "/covenant/BusinessShopExplanationActivity")
public class BusinessShopExplanationActivity extends BaseActivity {

    private CheckBox agreeCb;
    /**
     * Its enabled state follows agreeCb through the change listener, so confirm can only be tapped
     * while the box is checked.
     */
    private Button confirmBtn;
    private TextView tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_shop_explanation);

        initView();
    }

    private void initView() {
        setTitleTv("入驻准备");

        agreeCb = findViewById(R.id.shop_explanation_agreeCb);
        confirmBtn = findViewById(R.id.shop_explanation_confirmBtn);
        tip = findViewById(R.id.shop_explanation_tip);

        RecyclerView listView = findViewById(R.id.shop_explanation_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives a list built once here and never changed afterwards.
        listView.setAdapter(new ShopExplanationAdapter(getExplanationList()));

        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Equivalent to setEnabled(isChecked): the button mirrors the checkbox.
                if (isChecked) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }
        });

        // Runs after tip has been looked up, because initTip writes into it.
        initTip();
    }

    private ArrayList<ExplanationInfo> getExplanationList() {
        ArrayList<ExplanationInfo> dataList = new ArrayList<>();
        // Five entries in display order; the first has an empty title and description and reuses
        // the first drawable.
        dataList.add(new ExplanationInfo("", "", R.drawable.covenant_explanation_1));
        dataList.add(new ExplanationInfo("店铺门脸照片", "需拍出完整牌匾、门框（建议正对店铺2米处拍摄)", R.drawable.covenant_explanation_1));
        dataList.add(new ExplanationInfo("店内环境照片", "需要真实反应用餐环境（收银台、用餐桌椅等）", R.drawable.covenant_explanation_2));
        dataList.add(new ExplanationInfo("营业执照", "需文字清晰、边框完整、露出国徽;复印件需加盖印章;也可提供监管部门认可的具有营业执照同等法律效力的证件", R.drawable.covenant_explanation_3));
        dataList.add(new ExplanationInfo("许可证", "需文字清晰、边框完整;复印件需加盖印章;可使用当地监管部门认可的、具有同食品经营许可证同等法律效力的证件", R.drawable.covenant_explanation_4));
        return dataList;
    }

    public void confirm(View view) {
        // The loading dialog stays up until onComplete dismisses it.
        showLoading();

        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                // On success it moves on to the claim search screen without finishing, so this
                // screen stays in the back stack.
                Intent intent = new Intent(mActivity, ClaimShopSearchActivity.class);
                startActivity(intent);
            }

            @Override
            public void onErr(AppException e) {
                // On error only a toast is shown and no navigation happens.
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void agree(View view) {
        // setChecked triggers the change listener, so the button state updates the same way as a
        // direct tap on the box.
        agreeCb.setChecked(!agreeCb.isChecked());
    }

    private void initTip() {
        String defaultProtrol = "已阅读并同意";
        String platformProtocol = "《星河平台商户服务协议》";
        // The middle of this agreement name comes from the configured role name for
        // "shop_chat_user", so its length and text depend on config.
        String shopRA = "《网约" + ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user") + "在店表演服务提供方加盟合作协议》";
        // Each protocol name is a substring of this concatenation, which setColorAndClickEvent
        // relies on to find its range.
        String fullProtocol = defaultProtrol + platformProtocol + shopRA;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullProtocol);
        setColorAndClickEvent(fullProtocol, spannableStringBuilder, platformProtocol, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(BusinessShopExplanationActivity.this, ConfigManager.getInstance().getPlatProtocol(),
                        "星河平台商户服务协议");
            }
        }, R.color.color_protocol);
        setColorAndClickEvent(fullProtocol, spannableStringBuilder, shopRA, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(BusinessShopExplanationActivity.this, ConfigManager.getInstance().getCompanionBusinessProtocol(),
                        "网约才艺师在店表演服务提供方加盟合作协议");
            }
        }, R.color.color_protocol);
        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpans and
        // the links stay inert.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        tip.setText(spannableStringBuilder);
    }

    /**
     * Finds the first occurrence of protocol in fullProtocol and puts both the click span and the
     * color span on that range. Example: the prefix is 6 characters and the platform name is 12,
     * so the platform link covers [6, 18) and shopRA starts at 18. The protocol must occur in
     * fullProtocol; otherwise indexOf gives -1 and setSpan rejects the range.
     */
    public void setColorAndClickEvent(String fullProtocol, SpannableStringBuilder spannableStringBuilder, String protocol,
                                        ClickableSpan clickableSpan, int color) {
        int index = fullProtocol.indexOf(protocol);
        int end = index + protocol.length();
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span; the builder is
        // not edited after this.
        spannableStringBuilder.setSpan(clickableSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color resource is resolved against this activity's context through ContextCompat.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)),
                index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
