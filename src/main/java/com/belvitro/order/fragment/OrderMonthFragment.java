/*
 * Shows the current role's orders one calendar month at a time, starting with the current month,
 * and steps back one month per tap on the label. Tapping an order sends it as JSON to the hosting
 * activity's result and closes that activity. A fetch runs in two stages: getOrderIds asks for the
 * IDs in a time window, and getOrderDetails then loads their summaries into the adapter. After
 * initView sets mStartTime and mEndTime, they change only when a request succeeds, and
 * setLastMonth derives the label from mStartTime, so a failed request leaves the window and label
 * as they were.
 */
package com.belvitro.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderMonthAdapter;

import java.util.List;

public class OrderMonthFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private OrderMonthAdapter mOrderMonthAdapter;
    private TextView mLastMonthTv;

    /**
     * Start of the window currently shown, in epoch milliseconds; onClick computes the previous
     * month from this value.
     */
    public long mStartTime;
    public long mEndTime;
    /**
     * Read once in initView and sent with every ID request, so a role change while the fragment is
     * alive is not picked up.
     */
    private String mCurrentRole;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_fragment_month, null);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mLastMonthTv = rootView.findViewById(R.id.last_month_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; only getOrderDetails fills it.
        mOrderMonthAdapter = new OrderMonthAdapter(null, new MyOnClickListener<OrderInfo>() {

            @Override
            public void onClick(int viewID, OrderInfo orderInfo) {
                if (orderInfo == null) {
                    return;
                }
                // A click can arrive after the host activity has started finishing, and then there
                // is no result left to set.
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                // The receiver gets the order as a JSON string under the "orderInfo" key and must
                // parse it back.
                intent.putExtra("orderInfo", ObjUtils.obj2Json(orderInfo));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        mRecyclerView.setAdapter(mOrderMonthAdapter);
        mCurrentRole = UserManager.getInstance().getCurrentRole();
        mLastMonthTv.setOnClickListener(this);
        long currentTime = System.currentTimeMillis();
        // The first window runs from the start of the current month.
        mStartTime = DateUtils.getMonthBegin(currentTime);
        // one day past now
        mEndTime = currentTime + 86400000L;
        // The label is set before the first request returns, so it names the previous month at
        // once.
        setLastMonth();
        getOrderIds(mStartTime, mEndTime);
    }


    private void getOrderIds(final long startTime, final long endTime) {
        showLoading();
        OrderHttpHelper.getInstance().getOrderIdsByStatus(mCurrentRole, this, null, startTime, endTime,
                0, new RxSubscriber<OrderIds>() {

            @Override
            public void onSucc(OrderIds data) {
                List<Long> orderIdList = null;
                if (data != null) {
                    orderIdList = data.getOrderIdList();
                }
                // A null or empty result still counts as success: the window and label advance
                // without touching the adapter. This lets the user keep stepping back through
                // months that have no orders.
                if (orderIdList == null || orderIdList.isEmpty()) {
                    mStartTime = startTime;
                    mEndTime = endTime;
                    dismissLoading();
                    setLastMonth();
                } else {
                    // The loading indicator stays up here; getOrderDetails clears it in
                    // onComplete.
                    getOrderDetails(startTime, endTime, orderIdList);
                }
            }

            @Override
            public void onErr(AppException e) {
                // The window is not changed, so the next tap retries the same earlier month.
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }


    public void getOrderDetails(final long startTime, final long endTime, List<Long> orderIdList) {
        OrderHttpHelper.getInstance().orderDetailSimpleList(this, orderIdList, new RxSubscriber<List<OrderInfo>>() {

            @Override
            public void onSucc(List<OrderInfo> data) {
                // The window moves only once details arrive, so the label and the rows change
                // together.
                mStartTime = startTime;
                mEndTime = endTime;
                setLastMonth();
                mOrderMonthAdapter.setData(data, true, mStartTime);
            }

            @Override
            public void onErr(AppException e) {
                // The window and label keep their previous values.
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();

                dismissLoading();
            }
        });
    }


    private void setLastMonth() {
        // One millisecond before the window's start always falls in the previous month, so the
        // label names the month that the next tap will load.
        long timestamp = mStartTime - 1;
        String month = DateUtils.getYearMonth(timestamp);
        mLastMonthTv.setText(String.format(getString(R.string.order_tap_to_view_month_order), month));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.last_month_tv) {
            // The new window ends one millisecond before the current start and begins at the first
            // instant of that month. A window starting on the first of month M therefore becomes
            // the whole of month M-1.
            long endTime = mStartTime - 1;
            long startTime = DateUtils.getMonthBegin(endTime);
            getOrderIds(startTime, endTime);
        }
    }

}
