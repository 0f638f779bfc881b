/*
 * Settings screen that links to account switching, account security, platform rules and about,
 * clears the image cache and checks for a newer version. getVersionInfo serves two cases: the
 * silent check made on creation only reveals a new-version label, while checkVersion (isTip true)
 * shows loading, then an upgrade dialog or a toast. Logging out goes through UserManager,
 * AppManager and an IM event before the login screen opens.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.VersionUpgradeInfo;
import com.belvitro.base.update.VersionUpgradeDialog;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.security.AccountSecurityActivity;

/**
 * <p> 设置
 */
public class SettingActivity extends BaseActivity {

    private TextView newVersionTv;
    private TextView cacheTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting);
        enableFullScreen();
        initView();
        // Silent check; with isTip false no loading, toast or dialog is shown.
        getVersionInfo(false);
    }

    private void initView() {
        setTitleTv("设置");
        cacheTv = findViewById(R.id.setting_cacheTv);
        newVersionTv = findViewById(R.id.settting_newVersionTv);
        // The cache size is read once here; only clearCache changes the label afterwards.
        cacheTv.setText(ImageLoader.getCacheSize(this));
    }

    /**
     * 切换账号
     */
    public void switchAccount(View view) {
        startActivity(new Intent(this, SwitchAccountActivity.class));
    }

    /**
     * 退出
     */
    public void exit(View view) {
        UserManager.getInstance().logOut();
        // Order used: drop the session, close the activities AppManager tracks, post the IM logout
        // event, then open phone login.
        AppManager.getInstance().killAllActivity();
        new IMEvent(IMEvent.LOGIN_OUT).post();
        startActivity(new Intent(this, LoginInputPhoneActivity.class));
    }

    /**
     * 账号安全
     */
    public void onAccountSecurity(View view) {
        startActivity(new Intent(this, AccountSecurityActivity.class));
    }

    /**
     * 平台规则和法律条款
     */
    public void onPlatformRules(View view) {
        WebActivity.start(this, ConfigManager.getInstance().getPlatRuleUrl(), getString(R.string.mine_platform_rules_legal_provisions));
    }

    /**
     * 关于
     */
    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * 清除缓存
     */
    public void clearCache(View view) {
        ImageLoader.clearCache(this, new Runnable() {
            @Override
            public void run() {
                toast("清除完成");
                // Sets the label to a fixed text instead of measuring the cache again.
                cacheTv.setText("0 Byte");
            }

        });
    }

    /**
     * 获取新版本
     */
    private void getVersionInfo(boolean isTip) {
        if (isTip) {
            showLoading();
        }
        HttpHelper.getInstance().getVersionUpgrade(this, new RxSubscriber<VersionUpgradeInfo>() {
            @Override
            public void onSucc(VersionUpgradeInfo data) {
                // A null reply, upgrade type 0 or a finishing activity all count as having no
                // update.
                if (data != null && data.getUpgradeType() != 0 && !isFinishing()) {
                    //判断是否需要更新
                    if (StringUtils.isNotEmpty(data.getVersionCode()) &&
                            Integer.parseInt(data.getVersionCode()) > SystemUtils.getAppVersionCode(SettingActivity.this)) {
                        // An update exists only when the server's version code, parsed as an int,
                        // exceeds the installed one: "12" against 11 qualifies, while equal codes
                        // fall to "已是最新版本".
                        if (isTip) {
                            VersionUpgradeDialog versionUpgradeDialog = new VersionUpgradeDialog(SettingActivity.this, data);
                            versionUpgradeDialog.showDialog();
                        } else {
                            newVersionTv.setVisibility(View.VISIBLE);
                        }
                    }  else if (isTip) {
                        toast("已是最新版本");
                    }
                } else if (isTip) {
                    toast("已是最新版本");
                }
            }

            @Override
            public void onErr(AppException e) {
                // Errors are always logged; the user sees them only on a manual check.
                Logs.e(e);
                if (isTip) {
                    toast(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (isTip) {
                    dismissLoading();
                }
            }
        });
    }

    public void checkVersion(View view) {
        // Manual check, so the results are shown to the user.
        getVersionInfo(true);
    }
}
