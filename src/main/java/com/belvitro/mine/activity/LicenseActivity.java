/*
 * Shows the platform license page: it sets the layout, enables full-screen mode and sets the
 * title, with no further behavior.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;

import com.belvitro.base.BaseActivity;
import com.belvitro.mine.R;

public class LicenseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_license);
        enableFullScreen();
        initView();
    }
    private void initView() {
        setTitleTv("平台证照信息");
    }
}
