/*
 * Shows one order's detail, fetched over HTTP and handed to OrderDetailLayout, and keeps that view
 * current. initView reads the order id and an optional role from the launching Intent, then calls
 * getDetail, which picks the role-aware request only when a role is present. The layout stays
 * invisible until the first successful response fills it. Pull-to-refresh through loadData and
 * matching OrderEvent broadcasts, delivered on the main thread, both lead back into getDetail.
 * Update events instead patch the layout directly, and delete events close the page.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.event.BaseEvent;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.covenant.R;
import com.belvitro.order.widget.OrderDetailLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * - 详情页
 *
 */
@Route(path = "/covenant/OrderDetailActivity")
public class OrderDetailActivity extends BaseRefreshActivity implements MyOnClickListener {
    /**
     * Order id from the Intent, or 0 when the extra is absent; event payloads are compared against
     * it to decide whether they concern this page.
     */
    private long                    mOrderId;
    /**
     * Role name; null or empty selects the request without a role.
     */
    private String                  mRole;

    private OrderDetailLayout       mOrderDetailLayout;

    private OrderInfoDetail         mOrderInfoDetail;

    public static void start(Context context, long orderId) {
        start(context, orderId, null);
    }

    /**
     * The role extra is put only when non-empty, so an empty role reaches initView as null and
     * leads to the roleless request.
     */
    public static void start(Context context, long orderId, String role) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        if (!TextUtils.isEmpty(role)) {
            intent.putExtra("role", role);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_detail);
        initView();
    }

    private void initView() {
        setTitleTv(getString(R.string.order_detail));
        initRefreshLayout(false, true);
        mOrderDetailLayout = findViewById(R.id.order_detail_layout);
        // INVISIBLE rather than GONE keeps the layout's space while the first request is in
        // flight, and onSucc is the only place that shows it.
        mOrderDetailLayout.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields order id 0, which is still sent to the server as is.
            mOrderId    = intent.getLongExtra("orderId", 0);
            mRole       = intent.getStringExtra("role");
        }
        initListener();
        // The loading state started here is ended by loadComplete in the subscriber's onComplete.
        showLoading();
        getDetail();
    }

    public void initListener() {

    }

    @Override
    public void onClick(int id, Object data) {
    }

    private void getDetail() {
        RxSubscriber<OrderInfoDetail> subscriber = new RxSubscriber<OrderInfoDetail>() {
            @Override
            public void onSucc(OrderInfoDetail orderInfoDetail) {
                mOrderInfoDetail = orderInfoDetail;
                mOrderDetailLayout.setVisibility(View.VISIBLE);
                // This activity is passed as the layout's click listener, together with the role
                // the page was opened with.
                mOrderDetailLayout.setData(orderInfoDetail, OrderDetailActivity.this, null, mRole);
            }

            @Override
            public void onErr(AppException e) {
                // Failures go to the base class's onLoadError; the layout keeps whatever
                // visibility and data it already had.
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadComplete();
            }
        };
        // Example: start(ctx, 42) leaves mRole null and calls orderDetail(this, 42, subscriber),
        // while start(ctx, 42, "r") calls the overload that also takes the role.
        if (TextUtils.isEmpty(mRole)) {
            OrderHttpHelper.getInstance().orderDetail(this, mOrderId, subscriber);
        } else {
            OrderHttpHelper.getInstance().orderDetail(this, mRole, mOrderId, subscriber);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if (event == null) return;
        // ACTION_ORDER_STATUS_CHANGE and ACTION_ORDER_LIST_UPDATE refetch the detail,
        // ACTION_ORDER_UPDATE patches the layout with the order carried by the event without a
        // request, and ACTION_ORDER_DELETE closes the page. Each of these applies only to data of
        // the expected type.
        switch (event.getAction()) {
            case OrderEvent.ACTION_ORDER_STATUS_CHANGE:
            case OrderEvent.ACTION_ORDER_LIST_UPDATE: {
                updateOrder(event);
                break;
            }
            case OrderEvent.ACTION_ORDER_UPDATE: {
                // The event's data must already be an OrderInfoDetail, and nothing is done once
                // the activity is finishing.
                if (event.getData() == null || !(event.getData() instanceof OrderInfoDetail) || isFinishing()) return;
                OrderInfoDetail order = (OrderInfoDetail) event.getData();
                mOrderDetailLayout.updataOrder(order);
                break;
            }
            case OrderEvent.ACTION_ORDER_DELETE: {
                if (event.getData() == null || !(event.getData() instanceof Long) || isFinishing()) return;
                // The payload is a boxed Long cast to long; only an exact match with mOrderId
                // closes the page.
                long orderId = (long) event.getData();
                if (orderId == mOrderId) {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void loadData(boolean isLoadMore) {
        // Only a pull-to-refresh refetches; a load-more request does nothing because the page
        // shows a single order.
        if (!isLoadMore) {
            getDetail();
        }
    }

    /**
     * Shared by the status-change and list-update events: the payload must be a Long order id,
     * e.g. data 42 with mOrderId 42 triggers a refetch, while 43 is ignored.
     */
    private void updateOrder(BaseEvent event) {
        if (event.getData() == null || !(event.getData() instanceof Long) || isFinishing()) return;
        long orderId = (long) event.getData();
        if (orderId == mOrderId) {
            getDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards the destroy to the layout through its onDestory method after the base class has
        // finished its own cleanup.
        mOrderDetailLayout.onDestory();
    }
}
