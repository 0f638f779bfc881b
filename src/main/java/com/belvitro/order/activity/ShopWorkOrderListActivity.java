/*
 * Shows one shop's orders in a hosted ShopWorkOrderListFragment, limited to a time range chosen by
 * a type code. Type 1 covers today, type 2 everything before today, and any other value applies no
 * bounds. The title is the shop name followed by the range label, and the fragment receives the
 * shop id and both bounds.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.fragment.ShopWorkOrderListFragment;

/**
 * @描述： 店铺订单列表
 */

public class ShopWorkOrderListActivity extends BaseActivity {

    /**
     * 0 means all orders, 1 today and 2 history; unknown values fall through to the all-orders
     * case.
     */
    private int                 mType;
    private long                mShopId;
    private String              mShopName;

    public static void start(Context context, int type, long shopId, String shopName) {
        Intent intent = new Intent(context, ShopWorkOrderListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_shop_work_order_list);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mType       = intent.getIntExtra("type", 0);
            mShopId     = intent.getLongExtra("shopId", 0);
            mShopName   = intent.getStringExtra("shopName");
        }

        // Both bounds stay 0 for any case that does not set them.
        long startTime  = 0;
        long endTime    = 0;
        int titleResId;
        switch (mType) {
            case 1: {
                titleResId = R.string.order_of_today;
                startTime = DateUtils.getTodayTimeStamp();
                // End is one day in milliseconds after today's start, e.g. start T gives end T +
                // 86400000.
                endTime   = startTime + 86400000L;
                break;
            }
            case 2: {
                titleResId = R.string.order_of_history;
                // History ends one millisecond before today's start, with start left at 0, so it
                // does not overlap the today range.
                endTime = DateUtils.getTodayTimeStamp() - 1;
                break;
            }
            case 0:
            default: {
                titleResId = R.string.all_orders;
                break;
            }
        }
        // Without this, string concatenation would put the text "null" into the title.
        if (mShopName == null) {
            mShopName = "";
        }
        setTitleTv(mShopName + getString(titleResId));
        ShopWorkOrderListFragment fragment = ShopWorkOrderListFragment.newInstance(mShopId, startTime, endTime);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss commits without throwing even if the activity state was already
        // saved, at the cost of the change possibly being lost on restore.
        transaction.replace(R.id.order_fl, fragment).commitAllowingStateLoss();
    }
}
