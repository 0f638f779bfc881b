/*
 * Shared base for tabbed order lists. A row of TextView tabs picks a filter, and a subclass turns
 * the selected tab into an id request. The returned ids are then fetched as order details for a
 * RecyclerView. Loading has two steps, getOrderIds and then getOrderDetails, and the id list is
 * cached in mOrderIdList so later pages reuse it without asking for ids again. mTabPosition is
 * shared state read by subclasses and by the id subscriber, so it must be set before any request
 * for a tab starts. EventBus order events keep the list current by patching single rows, dropping
 * deleted ones or reloading the tab.
 */
package com.belvitro.order.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseOrderListFragment extends BaseRefreshFragment {

    public RecyclerView mRecyclerView;
    public OrderAdapter mOrderAdapter;
    /**
     * Tabs in the order they were found. A tab's index here is its position everywhere else, so a
     * missing view shifts later positions down by one.
     */
    public List<TextView> mTabList;
    /**
     * Status filter set by the subclass in selectTabPosition and read back when it builds the id
     * request.
     */
    public List<Integer> mOrderStatusList;
    /**
     * Index of the selected tab, 0 until a tab is clicked.
     */
    public int mTabPosition;
    /**
     * Ids from the last id request. Later pages take their ids from here, and delete events remove
     * from it.
     */
    public List<Long> mOrderIdList;

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    public void initTabTextView(View v, int... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        int count = ids.length;
        mTabList = new ArrayList<>(count);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is looked up in mTabList, so its list index becomes the
                // position.
                int position = mTabList.indexOf(v);
                // mTabPosition and the filter from selectTabPosition are set before the request
                // because getOrderIds and the subscriber both read them.
                mTabPosition = position;
                selectTabPosition(position);
                getOrderIds(getRxSubscriber());
                // Styling happens right after the request is sent and does not wait for its
                // result.
                setSelectTabText(position);
            }
        };
        for (int i = 0; i < count; i++) {
            int id = ids[i];
            TextView tv = (TextView) v.findViewById(id);
            if (tv == null) {
                continue;
            }
            // Only the first entry of ids starts selected. If its view is missing, no tab starts
            // styled as selected.
            if (i == 0) {
                setStatusText(tv, true);
            }
            tv.setOnClickListener(listener);
            mTabList.add(tv);
        }
    }

    public void initRecyclerView(View v) {
        if (v == null) return;
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        if (mRecyclerView == null) return;
        // Both spacings come from dp2px. The 8 value goes to the first and third decoration
        // arguments. The 4 value goes to the second and fourth arguments and to the top and bottom
        // padding.
        int ds = ScreenUtils.dp2px(getContext(), 8);
        int dsp = ScreenUtils.dp2px(getContext(), 4);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ds, dsp, ds, dsp);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setPadding(0, dsp, 0, dsp);
        // The adapter starts with no data, and its click listener does nothing.
        mOrderAdapter = new OrderAdapter(this, null, new MyOnClickListener() {
            @Override
            public void onClick(int id, Object object) {
            }
        });
        mRecyclerView.setAdapter(mOrderAdapter);
        bindNoDataView(mRecyclerView, R.drawable.no_order, R.string.order_no_data, true);
    }

    public void getOrderDetails(List<Long> orderIdList) {
        if (mOrderAdapter == null) {
            return;
        }
        // Only the ids returned by getPageIdList for this adapter are requested, not necessarily
        // the whole cached list.
        List<Long> orderIds = getPageIdList(mOrderAdapter, orderIdList);
        OrderHttpHelper.getInstance().orderDetailSimpleList(this, orderIds, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> data) {
                // isMore() tells setData whether this result is a further page or the first one.
                mOrderAdapter.setData(data, isMore());
                loadComplete();
            }

            @Override
            public void onErr(AppException ex) {
                onLoadError(ex);
                // If a further page fails, the rows already shown stay. Only a failed first page
                // clears the list.
                if (!isMore()) {
                    mOrderAdapter.setData(null, false);
                }
            }
        });
    }

    public RxSubscriber<OrderIds> getRxSubscriber() {
        return new RxSubscriber<OrderIds>() {
            @Override
            public void onSucc(OrderIds data) {
                List<Long> orderIds = null;
                if (data != null) {
                    orderIds = data.getOrderIdList();
                }
                // The ids are cached before the details request because loadData(true) pages
                // through this same list. A null result clears the cache and gives a count of 0.
                mOrderIdList = orderIds;
                getOrderDetails(mOrderIdList);
                int count = mOrderIdList == null ? 0 : mOrderIdList.size();
                // The count is the full id total for the tab. For example, 23 ids give 23 even
                // when only part of them is requested as details.
                setStatusCount(mTabPosition, count);
            }

            @Override
            public void onErr(AppException ex) {
                onLoadError(ex);
                if (mOrderAdapter != null) {
                    mOrderAdapter.setData(null, false);
                    // The tab count is reset only when the adapter exists.
                    setStatusCount(mTabPosition, 0);
                }
            }
        };
    }

    @Override
    public void loadData(boolean isMore) {
        // Loading more reuses the cached ids. A refresh asks for ids again, and that result then
        // starts the details request.
        if (isMore) {
            getOrderDetails(mOrderIdList);
        } else {
            getOrderIds(getRxSubscriber());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getAction()) {
            case OrderEvent.ACTION_ORDER_UPDATE: {
                if (event.getData() == null || !(event.getData() instanceof OrderInfoDetail) || isFinishing()) {
                    return;
                }
                // On tab 0 the changed row is patched in place from the event's detail. Any other
                // tab resets mPage to 1 and refetches its ids.
                if (mTabPosition == 0) {
                    OrderInfoDetail orderInfoDetail = (OrderInfoDetail) event.getData();
                    if (mOrderAdapter != null) {
                        mOrderAdapter.update(orderInfoDetail.getResOrderDetailSimpleInfo());
                    }
                } else {
                    mPage = 1;
                    getOrderIds(getRxSubscriber());
                }
                break;
            }
            case OrderEvent.ACTION_ORDER_STATUS_CHANGE: {
                if (event.getData() == null || !(event.getData() instanceof Long) || isFinishing() || mOrderAdapter == null) {
                    return;
                }
                long orderId = (long) event.getData();
                // On tab 0 only this order's details are requested again, through updataOrder.
                if (mTabPosition == 0) {
                    updataOrder(orderId);
                } else {
                    mPage = 1;
                    getOrderIds(getRxSubscriber());
                }
                break;
            }
            case OrderEvent.ACTION_ORDER_DELETE: {
                if (event.getData() == null || !(event.getData() instanceof Long) || isFinishing() || mOrderAdapter == null) {
                    return;
                }
                long orderId = (long) event.getData();
                if (mOrderAdapter != null) {
                    mOrderAdapter.delete(orderId);
                }
                if (mOrderIdList != null && mOrderIdList.size() > 0) {
                    // orderId is boxed to Long, so this removes the element equal to the id, not
                    // the element at that index. Later pages then do not fetch it.
                    mOrderIdList.remove(orderId);
                }
                break;
            }
            case OrderEvent.ACTION_ORDER_LIST_UPDATE: {
                if (isFinishing() || mOrderAdapter == null) {
                    return;
                }
                // Every tab reloads from page 1 on a list update.
                mPage = 1;
                getOrderIds(getRxSubscriber());
                break;
            }
        }
    }

    public abstract void getOrderIds(RxSubscriber<OrderIds> subscriber);

    public abstract void selectTabPosition(int position);

    public abstract void setStatusCount(int position, int count);

    /**
     * Selected tabs get size 16 and unselected tabs get 14, in setTextSize's default sp unit. Fake
     * bold is set only when selected.
     */
    public void setStatusText(TextView tv, boolean selected) {
        if (tv == null) {
            return;
        }
        tv.setSelected(selected);
        if (selected) {
            tv.setTextSize(16);
        } else {
            tv.setTextSize(14);
        }
        tv.getPaint().setFakeBoldText(selected);
    }

    public void setSelectTabText(int selectPosition) {
        if (mTabList == null || mTabList.isEmpty()) {
            return;
        }
        int count = mTabList.size();
        for (int i = 0; i < count; i++) {
            TextView tv = mTabList.get(i);
            // For example, selectPosition 2 with five tabs selects index 2 and deselects 0, 1, 3
            // and 4. A position outside the list deselects all tabs.
            setStatusText(tv, (selectPosition == i));
        }
    }

    /**
     * Fetches fresh details for one order and replaces its row. On failure a toast shows and the
     * list is left as it was.
     */
    public void updataOrder(long orderId) {
        List<Long> orderIdList = new ArrayList<>();
        orderIdList.add(orderId);
        OrderHttpHelper.getInstance().orderDetailSimpleList(this, orderIdList, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                // Only the first entry is used, since exactly one id was sent.
                OrderInfo orderInfo = data.get(0);
                if (mOrderAdapter != null) {
                    mOrderAdapter.update(orderInfo);
                }
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
                Logs.e(ex);
            }
        });
    }
}
