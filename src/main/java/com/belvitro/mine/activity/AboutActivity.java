/*
 * Shows the About screen and routes its entries. Each public method taking a View opens one
 * destination: either a local activity (contact, version, license list) or WebActivity with a URL
 * read from the ConfigManager singleton at tap time, so the current configured value is used.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.mine.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_about);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("关于城小约");
    }


    //联系我们
    public void contactUs(View view) {
        startActivity(new Intent(this, ContactUsActivity.class));
    }

    //规则
    public void rule(View view) {
        // The rules page gets an empty title, whereas the two protocol pages pass a fixed title.
        WebActivity.start(this, ConfigManager.getInstance().getPlatRuleUrl(), "");
    }

    //使用协议
    public void useProtocol(View view) {
        WebActivity.start(this, ConfigManager.getInstance().getUserProtocol(), "软件许可使用协议");
    }

    //隐私政策
    public void privateProtocol(View view) {
        WebActivity.start(this, ConfigManager.getInstance().getPrivateProtocol(), "隐私政策");
    }

    //版本信息
    public void versionInfo(View view) {
        startActivity(new Intent(this, VersionInfoActivity.class));
    }

    //证照信息
    public void licenseInfo(View view) {
        startActivity(new Intent(this, LicenseInfosActivity.class));
    }

}
