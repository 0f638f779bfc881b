/*
 * Shows all orders by placing one order-list fragment into R.id.order_fl. The current role picks
 * the fragment: customer gets UserOrderListFragment and shop_chat_user gets
 * CompanionOrderListFragment.
 */
package com.belvitro.order.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.managers.UserManager;
import com.belvitro.covenant.R;
import com.belvitro.order.fragment.CompanionOrderListFragment;
import com.belvitro.order.fragment.UserOrderListFragment;

public class AllOrdersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_all_orders);
        initView();
    }

    private void initView() {
        setTitleTv(getString(R.string.all_orders));

        BaseFragment fragment = null;

        String role = UserManager.getInstance().getCurrentRole();
        if ("customer".equals(role)) {
            fragment = new UserOrderListFragment();
        } else if ("shop_chat_user".equals(role)) {
            fragment = new CompanionOrderListFragment();
        }

        // Any other role, including shop_owner and shop_worker, leaves the container empty and
        // shows only the title.
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container. commitAllowingStateLoss lets the
        // commit go ahead even after state is saved, though the change may then be lost on
        // restore.
        transaction.replace(R.id.order_fl, fragment).commitAllowingStateLoss();
    }
}
