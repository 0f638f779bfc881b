/*
 * Companion order list with five tabs: all orders, three status groups from OrderStatus, a tab
 * served by a separate wait-verify request, and a closed tab. Creating the view wires up the
 * refresh layout, the tabs and the list, then loads tab 0 at once. A tab click first maps its
 * position to mOrderStatusList here, then asks for ids, and the id count labels the tab.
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

public class CompanionOrderListFragment extends BaseOrderListFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_fragment_companion_order_list, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        initRefreshLayout(v, true, true);
        // Tab ids are listed in position order, so all_tv is 0 and closed_tv is 4.
        initTabTextView(v, R.id.all_tv, R.id.to_begin_tv, R.id.paying_tv, R.id.offing_tv, R.id.closed_tv);
        initRecyclerView(v);
        showLoading();

        // This first request runs with mTabPosition at 0 and no status list.
        getOrderIds(getRxSubscriber());
    }

    @Override
    public void selectTabPosition(int position) {
        // Positions 0 and 3 leave the list null, and so does any unknown position.
        List<Integer> statusList = null;
        if (position == 0) {
            // no status filter: all orders
        } else if (position == 1) {
            statusList = OrderStatus.getUserInviteSuccessStatus();
        } else if (position == 2) {
            statusList = OrderStatus.getShopPayingStatus();
        } else if (position == 3) {
            // loaded by a separate request in getOrderIds
        } else if (position == 4) {
            statusList = OrderStatus.getClosedStatus();
        }
        mOrderStatusList = statusList;
    }

    @Override
    public void setStatusCount(int position, int count) {
        if (mTabList == null || mTabList.size() <= position) {
            return;
        }
        TextView tv = mTabList.get(position);
        if (tv == null) {
            return;
        }
        // Only positions 1 to 3 carry a count. Positions 0, 4 and any others keep their text
        // unchanged.
        int stringID = 0;
        if (position == 1) {
            stringID = R.string.order_to_begin;
        } else if (position == 2) {
            stringID = R.string.covenant_paying;
        } else if (position == 3) {
            stringID = R.string.covenant_offing;
        }
        if (stringID == 0) {
            return;
        }
        if (count == 0) {
            tv.setText(stringID);
        } else {
            // For example, position 2 with count 5 shows the covenant_paying text followed by (5).
            // A count of 0 shows the plain label.
            tv.setText(getString(stringID) + "(" + count + ")");
        }
    }

    @Override
    public void getOrderIds(RxSubscriber<OrderIds> subscriber) {
        if (mTabPosition == 3) {
            //待确认
            OrderHttpHelper.getInstance().getCompanionOrderWaitVerifyIds(this, subscriber);
        } else {
            // mOrderStatusList is the value selectTabPosition set for the current tab, and the
            // three zeros are passed as they are.
            OrderHttpHelper.getInstance().getCompanionOrderIdsByStatus(mOrderStatusList, 0, 0, 0, subscriber);
        }
    }
}
