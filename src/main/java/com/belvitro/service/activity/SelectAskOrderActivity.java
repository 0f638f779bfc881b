/*
 * Hosts the order-by-month list so the user can pick the order a question is about, placing that
 * fragment in the empty container when the screen is created.
 */
package com.belvitro.service.activity;

import android.os.Bundle;

import com.belvitro.covenant.R;
import com.belvitro.order.fragment.OrderMonthFragment;

public class SelectAskOrderActivity extends BaseServiceCenterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_select_ask_order);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.service_select_order_in_question);
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved, at the cost of that change possibly being lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_fl, new OrderMonthFragment()).commitAllowingStateLoss();
    }
}
