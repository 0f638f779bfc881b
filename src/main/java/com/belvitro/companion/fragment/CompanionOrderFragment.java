/*
 * Shows a companion's order-taking switch, work-time state and one current order, and handles
 * turning order-taking on and off. Creating the view starts a business-status request and an
 * order-id request; the status fills the switch and labels, and the last returned id of the
 * ongoing and to-begin orders is loaded into the detail layout. Turning the switch on passes a
 * deposit check, a work-time check, a location check and, for users with more than one cooperating
 * shop, a shop-selection dialog before updateWorkStatus sends the change. Order, IM and business
 * events arrive on the main thread and either update the shown order in place or reload it.
 */
package com.belvitro.companion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.OrderContants;
import com.belvitro.base.event.BaseEvent;
import com.belvitro.base.event.BusinessEvent;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.DepositInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.companion.activity.BusinessTimeMgrActivity;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.model.CompanionBusinessStatus;
import com.belvitro.companion.widget.SelectOrderRangeDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.order.OrderStatus;
import com.belvitro.order.activity.AllOrdersActivity;
import com.belvitro.order.widget.OrderDetailLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：陪跑员接单状态及当前订单Fragment
 */

public class CompanionOrderFragment extends BaseRefreshFragment implements View.OnClickListener {

    /**
     * Cached server state; null until getBusinessStatus succeeds and replaced whole by
     * BusinessEvent.ACTION_BUSINESS_STATUS_CHANGED. Menu clicks and the time-manager screen read
     * it, so they can see null.
     */
    private OrderDetailLayout orderDetailLayout;
    private Switch statusSwitch;
    private TextView statuTv, timeTv;
    private View emptyTipView;
    private CompanionBusinessStatus businessStatus;
    /**
     * Shop ids that order-taking was last opened for. They come from the fetched status and are
     * replaced after each successful updateWorkStatus; getReceivingStatusName reads them to choose
     * the range label.
     */
    private List<Long> mOpenROShopIds;
    /**
     * Created only on the multi-shop path and kept so that onDestroy can dismiss it.
     */
    private SelectOrderRangeDialog mSelectOrderRangeDialog;

    public CompanionOrderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_companion_order, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initRefreshLayout(view, false, true);
        statuTv = (TextView) view.findViewById(R.id.order_companion_statusTv);
        timeTv = (TextView) view.findViewById(R.id.order_companion_businessTimeTv);
        emptyTipView = view.findViewById(R.id.order_companion_emptyTipView);
        orderDetailLayout = (OrderDetailLayout) view.findViewById(R.id.order_companion_detailLayout);
        statusSwitch = (Switch) view.findViewById(R.id.order_companion_statusSwtich);
        view.findViewById(R.id.order_companion_timeMgrTv).setOnClickListener(this);
        view.findViewById(R.id.all_orders_fl).setOnClickListener(this);

        // A Switch toggles itself before its click listener runs, so isChecked() here is the state
        // the user asked for: true means open.
        statusSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSwitch(statusSwitch.isChecked());
            }
        });
        // Both requests start together and update separate views, so they may finish in either
        // order.
        getBusinessStatus();
        getOrderIds();
    }

    /**
     * 接单状态开关点击事件
     */
    private void initSwitch(boolean isChecked) {
        // Only opening is gated. Closing sends BUSINESS_STATUS_OFF with no checks.
        if (isChecked) {
            // 检测是否可以开启接单，1、检查是否交了保证金；2、是否设置过接单时间
            showLoading();
            HttpHelper.getInstance().getDepositInfo(new RxSubscriber<DepositInfo>() {
                @Override
                public void onSucc(DepositInfo depositInfo) {
                    // An equal amount passes. With 500 required, a deposit of 500 goes on to
                    // openBusiness and 499 shows the deposit prompt.
                    if (depositInfo.getBoundMoney() >= ConfigManager.getInstance().getDepositMoney()) {
                        openBusiness();
                    } else {
                        // The click has already flipped the switch on, so it is reset by hand on
                        // every path that does not open.
                        statusSwitch.setChecked(false);
                        showPayDepositTip();
                    }
                    dismissLoading();
                }

                @Override
                public void onErr(AppException error) {
                    toast(error.getMessage());
                    dismissLoading();
                    statusSwitch.setChecked(false);
                }
            });
        } else {
            updateBusinessStatus(OrderContants.BUSINESS_STATUS_OFF);
        }
    }

    /**
     * 开启营业
     */
    private void openBusiness() {
        // A status that is not loaded counts as having no work times, so order-taking cannot open
        // until the status request has succeeded.
        if (businessStatus == null || businessStatus.getWorkTimeList().isEmpty()) {
            statusSwitch.setChecked(false);
            statuTv.setText("未开启接单");
            // 未设置过营业时间
            showSetBusinessTip();
        } else {
            updateBusinessStatus(OrderContants.BUSINESS_STATUS_ON);
        }
    }

    /**
     * 提示缴纳保证金
     */
    private void showPayDepositTip() {
        showConfirmDialog("温馨提示", "开启接单需要缴纳一定的保证金", "去缴纳", "再想想", new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                ActivityRouter.toMyDeposit();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.order_companion_timeMgrTv) {
            BusinessTimeMgrActivity.start(getContext(), businessStatus);
        } else if (viewId == R.id.all_orders_fl) {
            startActivity(new Intent(getContext(), AllOrdersActivity.class));
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusinessStatusChanged(BusinessEvent event) {
        // The cast expects a CompanionBusinessStatus or null. A null payload makes
        // initBusinessStatusView show the not-opened and unset labels.
        if (event.getAction() == BusinessEvent.ACTION_BUSINESS_STATUS_CHANGED) {
            businessStatus = (CompanionBusinessStatus) event.getData();
            initBusinessStatusView();
        }
    }

    /**
     * 获取订单
     */
    private void getOrderIds() {
        showLoading();
        // Only ongoing and to-begin orders count as current.
        List<Integer> statusList = OrderStatus.getNowingAndToBeginStatus();
        OrderHttpHelper.getInstance().getCompanionOrderIdsByStatus(statusList, 0L, 0L, 1, new RxSubscriber<OrderIds>() {
            @Override
            public void onSucc(OrderIds mOrderIds) {
                // A null response is handled like an empty id list: the detail area is hidden and
                // the empty tip is shown.
                if (mOrderIds == null) {
                    loadComplete();
                    emptyTipView.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    return;
                }
                List<Long> orderIdList = mOrderIds.getOrderIdList();
                if (orderIdList != null && orderIdList.size() > 0) {
                    // Shows the last id of the returned list. For ids [11, 12, 13], the detail of
                    // 13 is loaded.
                    getOrderDetail(orderIdList.get(orderIdList.size() - 1));
                } else {
                    emptyTipView.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // Marks the id load complete before the detail request returns. getOrderDetail
                // shows and dismisses its own loading indicator.
                loadComplete();
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    private void getOrderDetail(long orderId) {
        showLoading();
        OrderHttpHelper.getInstance().orderDetail(this, orderId, new RxSubscriber<OrderInfoDetail>() {
            @Override
            public void onSucc(OrderInfoDetail orderDetailBean) {
                // An earlier empty result may have hidden the refresh layout, so it is shown again
                // before the detail is filled.
                if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
                orderDetailLayout.setData(orderDetailBean, null, CompanionOrderFragment.this, null);
                emptyTipView.setVisibility(View.GONE);
                dismissLoading();
            }

            @Override
            public void onErr(AppException error) {
                toast(error.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Sets the views only from businessStatus. setChecked does not fire the switch's click
     * listener, so redrawing never sends a request.
     */
    private void initBusinessStatusView() {
        if (businessStatus == null) {
            statusSwitch.setChecked(false);
            statuTv.setText(R.string.companion_order_receiving_not_opened);
            timeTv.setText("未设置");
        } else {
            if (businessStatus.isOnBusiness()) {
                statusSwitch.setChecked(true);
                statuTv.setText(getReceivingStatusName());
            } else {
                statusSwitch.setChecked(false);
                statuTv.setText(R.string.companion_order_receiving_not_opened);
            }

            // The time label only tells whether any work time exists, not which times.
            if (businessStatus.getWorkTimeList().isEmpty()) {
                timeTv.setText("未设置");
            } else {
                timeTv.setText("已设置");
            }
        }
    }

    private void getBusinessStatus() {
        showLoading();
        CompanionHttpHelper.getInstance().getCompanionBusinessStatus(this, new RxSubscriber<CompanionBusinessStatus>() {
            @Override
            public void onSucc(CompanionBusinessStatus data) {
                businessStatus = data;
                if (businessStatus != null) {
                    // Takes the open-shop ids from the server so that the range label is correct
                    // before any change is made here.
                    mOpenROShopIds = businessStatus.getOpenROShopIds();
                }
                initBusinessStatusView();
            }

            @Override
            public void onErr(AppException error) {
                toast(error.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Gathers the location and shop scope, then either sends the change at once or hands it to the
     * shop-selection dialog, which sends it after the user chooses.
     */
    private void updateBusinessStatus(int status) {
        double latitude = 0;
        double longitude = 0;
        List<Long> coopIds = null; // 合作的店铺ids
        List<Long> openROShops = null;
        boolean canChange = false;
        if (status == OrderContants.BUSINESS_STATUS_ON) {
            // 开启营业 检查是否开启位置权限
            AMapLocation location = AMapLocationManager.getInstance().getLastLocation();
            // Opening needs a last known location. Without one, the switch is reset and nothing is
            // sent.
            if (location == null) {
                statusSwitch.setChecked(false);
                toast(R.string.please_check_location_authorized);
                return;
            }

            longitude = location.getLongitude();
            latitude = location.getLatitude();

            PersonalInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                coopIds = userInfo.getCoopShopIds();
                openROShops = userInfo.getWorkerShopIds();
            }
            // With two or more cooperating shops the user must choose shops. The switch stays off
            // until that choice is sent and succeeds.
            if (coopIds != null && coopIds.size() > 1) {
                // 多个合作店铺 请选择开放订单的店铺
                statusSwitch.setChecked(false);
                getCooperationShopInfos(coopIds, openROShops, longitude, latitude);
            } else {
                // 单个店铺或全部店铺，不需要选择
                coopIds = null;
                canChange = true;
            }
        } else {
            // 暂停营业
            canChange = true;
        }

        if (canChange) {
            showLoading();
            // Pausing keeps latitude and longitude at 0. coopIds is null on every path that
            // reaches this point: pausing never sets it and the single-shop branch clears it.
            final double finalLatitude = latitude;
            final double finalLongitude = longitude;
            final List<Long> finalOpenROShops = coopIds;
            updateWorkStatus(status, finalLongitude, finalLatitude, finalOpenROShops);
        }
    }

    private void showSetBusinessTip() {
        showConfirmDialog("开启接单前需要设置工作时间", new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {

            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        // The layout is null until onCreateView has run, so events that arrive earlier are
        // dropped.
        if (event == null || orderDetailLayout == null) {
            return;
        }
        switch (event.getAction()) {
            case OrderEvent.ACTION_ORDER_UPDATE:
                if (event.getData() == null || !(event.getData() instanceof OrderInfoDetail)) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                OrderInfoDetail orderInfoDetail = (OrderInfoDetail) event.getData();
                if (orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null) {
                    return;
                }
                OrderInfo order = orderInfoDetail.getResOrderDetailSimpleInfo();
                // The event goes to the layout unless it is for the shown order and that order has
                // left the ongoing and to-begin statuses. In that case the ids are fetched again
                // to find the next current order.
                if (!orderDetailLayout.isOrder(order.getOrderId()) || order.isNowingAndToBeginStatus()) {
                    orderDetailLayout.updataOrder(orderInfoDetail);
                } else {
                    //重新获取orderid重新获取订单详情
                    loadData(false);
                }
                break;
            // These actions carry an order id and share the same check: reload only if that id is
            // the shown order.
            case OrderEvent.ACTION_ORDER_APPLY_OVERTIME_PASS:
            case OrderEvent.ACTION_ORDER_STATUS_CHANGE:
            case OrderEvent.ACTION_ORDER_LIST_UPDATE:
                updateOrder(event);
                break;
            case OrderEvent.ACTION_ORDER_DELETE:
                if (event.getData() == null || !(event.getData() instanceof Long)) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                long orderId = (long) event.getData();
                // Reloads only when the deleted order is the one on screen. Deleting any other
                // order changes nothing here.
                if (orderDetailLayout.isOrder(orderId)) {
                    loadData(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(boolean isMore) {
        // Load-more does nothing because only one current order is shown.
        if (!isMore) {
            getOrderIds();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getAction()) {
            case IMEvent.ORDER_NEW_ORDER:
                // A new-order message only needs a Long payload. The id is not used, and the whole
                // current order is fetched again.
                if (event.getData() == null || !(event.getData() instanceof Long)) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                getOrderIds();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the current order only when the event's order id matches the one shown. It also
     * checks for a null layout because it is called from the event path.
     */
    private void updateOrder(BaseEvent event) {
        if (event.getData() == null || !(event.getData() instanceof Long)) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        long orderId = (long) event.getData();
        if (orderDetailLayout != null && orderDetailLayout.isOrder(orderId)) {
            loadData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orderDetailLayout.onDestory();
        // The range dialog was built with this fragment's context and callback, so it is closed
        // together with the fragment.
        if (mSelectOrderRangeDialog != null) {
            mSelectOrderRangeDialog.dismissDialog();
        }
    }

    // 获取合作店铺信息
    private void getCooperationShopInfos(List<Long> coopIds, final List<Long> openROShops, final double longitude, final double latitude) {
        showLoading();
        // The loading indicator is dismissed in onComplete rather than in onSucc.
        CovenantHttpHelper.getInstance().getShopInfoSimple(coopIds, new RxSubscriber<List<ShopInfo>>() {
            @Override
            public void onSucc(List<ShopInfo> data) {
                mSelectOrderRangeDialog = new SelectOrderRangeDialog(getContext(), data, openROShops, new MyOnClickListener<List<Long>>() {
                    @Override
                    public void onClick(int viewId, List<Long> data) {
                        // An empty selection sends nothing, so order-taking stays off.
                        if (data == null || data.isEmpty()) {
                            return;
                        }

                        // Uses the last location at the moment of confirming. If there is none, it
                        // falls back to the coordinates captured when the switch was turned on.
                        AMapLocation lastLocation = AMapLocationManager.getInstance().getLastLocation();
                        if (lastLocation == null) {
                            updateWorkStatus(OrderContants.BUSINESS_STATUS_ON, longitude, latitude, data);
                        } else {
                            updateWorkStatus(OrderContants.BUSINESS_STATUS_ON, lastLocation.getLongitude(), lastLocation.getLatitude(), data);
                        }

                    }
                });
                mSelectOrderRangeDialog.showDialog();
            }

            @Override
            public void onErr(AppException error) {
                toast(error.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    private void updateWorkStatus(final int status, double longitude, double latitude, final List<Long> openROShopIds) {
        showLoading();
        CompanionHttpHelper.getInstance().updateWorkStatus(this, status, longitude, latitude, openROShopIds, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // Stores the range that was sent. After a single-shop open or a pause it is null,
                // and the label falls back to the plain receiving text.
                mOpenROShopIds = openROShopIds;
                if (businessStatus != null) {
                    // Updates the cached status here instead of fetching it again. Without a
                    // cached status, the views stay as the click left them.
                    businessStatus.setWorkStatus(status);
                    initBusinessStatusView();
                }
                dismissLoading();
            }

            @Override
            public void onErr(AppException error) {
                toast(error.getMessage());
                // Reverts to the state before the request: off after a failed open, on after a failed pause.
                statusSwitch.setChecked(status != OrderContants.BUSINESS_STATUS_ON);
                dismissLoading();
            }
        });
    }

    /**
     * 接单范围提示
     */
    private String getReceivingStatusName() {
        int resId = R.string.companion_order_receiving;
        // No open ids, or at most one cooperating shop, gives the plain receiving text. Otherwise
        // only the counts are compared: 3 opened of 3 cooperating gives the global text, and 2 of
        // 3 gives the part-shop text.
        if (mOpenROShopIds == null || mOpenROShopIds.isEmpty()) {
        } else {
            List<Long> coopIds = null; // 合作的店铺ids
            PersonalInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                coopIds = userInfo.getCoopShopIds();
            }
            if (coopIds == null || coopIds.size() <= 1) {
                resId = R.string.companion_order_receiving;
            } else if (coopIds.size() == mOpenROShopIds.size()) {
                resId = R.string.companion_global_order;
            } else {
                resId = R.string.companion_order_receiving_part_shop;
            }
        }

        return getString(resId);
    }
}
