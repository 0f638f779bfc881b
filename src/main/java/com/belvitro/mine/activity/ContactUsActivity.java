/*
 * Shows the contact-us page: it sets the layout, enables full-screen mode and sets the title, with
 * no further behavior.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;

import com.belvitro.base.BaseActivity;
import com.belvitro.mine.R;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_contact_us);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("联系我们");
    }
}
