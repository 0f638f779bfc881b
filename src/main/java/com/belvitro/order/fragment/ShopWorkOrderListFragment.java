/*
 * Lists a shop's work orders under five status tabs, using the refresh layout, tabs and list set
 * up by BaseOrderListFragment. newInstance stores the shop ID and an optional time window as
 * arguments, and initView reads them before the first load. selectTabPosition maps a tab to a
 * status list in mOrderStatusList. getOrderIds sends that list with the shop and the window,
 * except on tab 3, which uses a separate request keyed only by shop. A non-zero window also hides
 * the adapter's button bar.
 */
package com.belvitro.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.covenant.R;
import com.belvitro.order.OrderStatus;

import java.util.List;

public class ShopWorkOrderListFragment extends BaseOrderListFragment {

    public long mShopId;
    public long mStartTime;
    public long mEndTime;


    /**
     * Zero start and end mean no window, so the button bar stays visible and zeros are sent with
     * the request.
     */
    public static ShopWorkOrderListFragment newInstance(long shopId) {
        return newInstance(shopId, 0, 0);
    }


    public static ShopWorkOrderListFragment newInstance(long shopId, long startTime, long endTime) {
        Bundle data = new Bundle();
        data.putLong("shopId", shopId);
        data.putLong("startTime", startTime);
        data.putLong("endTime", endTime);
        ShopWorkOrderListFragment fragment = new ShopWorkOrderListFragment();
        fragment.setArguments(data);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_fragment_shop_work_order_list, null);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        initRefreshLayout(rootView, true, true);
        initTabTextView(rootView, R.id.all_tv, R.id.pending_tv, R.id.paying_tv, R.id.offing_tv, R.id.closed_tv);
        initRecyclerView(rootView);
        // With no arguments bundle, the shop ID and window stay at zero.
        Bundle data = getArguments();
        if (data != null) {
            mShopId = data.getLong("shopId");
            mStartTime = data.getLong("startTime");
            mEndTime = data.getLong("endTime");
        }
        // Either bound alone is enough: for example, newInstance(7, t, 0) with t > 0 hides the
        // buttons.
        if (mStartTime > 0 || mEndTime > 0) {
            mOrderAdapter.setIsHideButtonBar(true);
        }
        // If the shop ID is not positive, getOrderIds returns without sending a request.
        showLoading();
        getOrderIds(getRxSubscriber());
    }


    @Override
    public void selectTabPosition(int position) {
        List<Integer> orderStatusList = null;
        // Tabs 0 and 3 leave the list null. Tab 0 sends the request with a null status list, and
        // tab 3 never reads it because getOrderIds takes its own branch.
        switch (position) {
            case 0:
                break;
            case 1:
                orderStatusList = OrderStatus.getShopPendingStatus();
                break;
            case 2:
                orderStatusList = OrderStatus.getShopPayingStatus();
                break;
            case 3:
                break;
            case 4:
                orderStatusList = OrderStatus.getClosedStatus();
                break;
        }
        mOrderStatusList = orderStatusList;
    }


    @Override
    public void setStatusCount(int position, int count) {
        // A position past the end of the tab list, or a null tab, is ignored.
        if (mTabList == null || mTabList.size() <= position) {
            return;
        }
        TextView tabTv = mTabList.get(position);
        if (tabTv == null) {
            return;
        }
        // Only tabs 1 to 3 get counts; tabs 0 and 4 keep their text. A count of 0 shows the bare
        // label, and a count of 5 shows the label followed by "(5)".
        int stringID = 0;
        switch (position) {
            case 0:
                break;
            case 1:
                stringID = R.string.covenant_pending;
                break;
            case 2:
                stringID = R.string.covenant_paying;
                break;
            case 3:
                stringID = R.string.covenant_offing;
                break;
            case 4:
                break;
        }
        if (stringID != 0) {
            if (count == 0) {
                tabTv.setText(stringID);
            } else {
                String tab = getString(stringID) + "(" + count + ")";
                tabTv.setText(tab);
            }
        }
    }


    @Override
    public void getOrderIds(RxSubscriber<OrderIds> rxSubscriber) {
        if (mShopId <= 0) {
            return;
        }
        if (mTabPosition == 3) {    //待验收
            OrderHttpHelper.getInstance().getShopOrderWaitVerifyIds(this, mShopId, rxSubscriber);
        } else {
            // mStartTime and mEndTime are sent as they are, so with no window zeros are sent.
            OrderHttpHelper.getInstance().getShopOrderIdsByStatus(this, mOrderStatusList, mShopId, mStartTime,
                    mEndTime, 0, rxSubscriber);
        }
    }

}
