/*
 * Shows the license list page, titled and full screen. Its one handler, licenceA, opens
 * LicenseActivity for the platform license details.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitro.base.BaseActivity;
import com.belvitro.mine.R;

public class LicenseInfosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_licenses);
        enableFullScreen();
        initView();
    }
    private void initView() {
        setTitleTv("证照信息");
    }


    public void licenceA(View view) {
        startActivity(new Intent(this,LicenseActivity.class));
    }
}
