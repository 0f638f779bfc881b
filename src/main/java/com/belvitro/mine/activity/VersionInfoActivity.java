/*
 * Shows the installed version name in a title and fills the content with the upgrade remark
 * returned by the same version endpoint the settings screen uses. The request is made once from
 * initView; a failure shows its message as a toast.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.VersionUpgradeInfo;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.mine.R;

public class VersionInfoActivity extends BaseActivity {

    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_version);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("版本信息");
        TextView titleTv = findViewById(R.id.version_titleTv);
        contentTv = findViewById(R.id.version_contentTv);
        // The installed version name sits between "V" and the 版本介绍 suffix.
        titleTv.setText("V" + SystemUtils.getAppVersionName(VersionInfoActivity.this) + "版本介绍");
        getVersionInfo();
    }

    /**
     * 获取新版本
     */
    private void getVersionInfo() {
        HttpHelper.getInstance().getVersionUpgrade(this, new RxSubscriber<VersionUpgradeInfo>() {
            @Override
            public void onSucc(VersionUpgradeInfo data) {
                // Shows the server's upgrade remark without comparing version codes, so it appears
                // even when no upgrade is pending.
                contentTv.setText(data.getUpgradeRemark());
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

        });
    }

}
