/*
 * Lists orders under five status tabs, using the refresh layout, tabs and list set up by
 * BaseOrderListFragment. selectTabPosition turns the chosen tab into the status list held in
 * mOrderStatusList, which getOrderIds sends on the next load. setStatusCount writes per-tab counts
 * into the tab labels. Unlike the shop list, this fragment reads no arguments and sends no shop or
 * time window.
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

public class UserOrderListFragment extends BaseOrderListFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_fragment_user_order_list, null);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        initRefreshLayout(rootView, true, true);
        initTabTextView(rootView, R.id.all_tv, R.id.invite_success_tv, R.id.nowing_tv, R.id.paying_tv, R.id.closed_tv);
        initRecyclerView(rootView);
        showLoading();
        // The first load starts at once, using whatever status list is set when it runs.
        getOrderIds(getRxSubscriber());
    }


    @Override
    public void selectTabPosition(int position) {
        List<Integer> orderStatusList = null;
        // Only tab 0 leaves the list null; each of the other tabs has its own status list.
        switch (position) {
            case 0:
                break;
            case 1:
                orderStatusList = OrderStatus.getUserInviteSuccessStatus();
                break;
            case 2:
                orderStatusList = OrderStatus.getUserNowingStatus();
                break;
            case 3:
                orderStatusList = OrderStatus.getUserPayingStatus();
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
        int stringID = 0;
        // Counts are shown only for tabs 1 to 3; tabs 0 and 4 keep their text. A count of 0 shows
        // the bare label, and a count of 3 shows the label followed by "(3)".
        switch (position) {
            case 0:
                break;
            case 1:
                stringID = R.string.order_invite_success;
                break;
            case 2:
                stringID = R.string.order_nowing;
                break;
            case 3:
                stringID = R.string.covenant_paying;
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
        // Both window bounds and the trailing argument are always 0 here, so the status list is
        // the only input that varies between requests.
        OrderHttpHelper.getInstance().orderIdList(this, mOrderStatusList, 0L, 0L,
                0, rxSubscriber);
    }


}
