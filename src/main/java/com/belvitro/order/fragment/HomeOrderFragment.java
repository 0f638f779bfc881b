/*
 * Drives the home ordering screen. The mode toggle only restyles the two labels. The location
 * label follows location updates until the user picks an address, and that pick also writes area
 * and city into orderSearchConfig. The order notice is fetched on resume for logged-in users and
 * after status-change events, and its first order, kept in currentOrderInfo, can block a new
 * order. Starting an order requires login, opens OrderParamsDialog, copies its values into the
 * same orderSearchConfig and passes it to ConfigureOrderActivity.
 */
package com.belvitro.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderNoticeInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderSearchConfig;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.AllOrdersActivity;
import com.belvitro.order.activity.ConfigureOrderActivity;
import com.belvitro.order.widget.OrderParamsDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home ordering entry. It toggles between the now and appointment modes, shows the order notice, and
 * collects location and dialog values into orderSearchConfig.
 */
public class HomeOrderFragment extends BaseFragment implements View.OnClickListener {

    private TextView nowTv, appointmentTv, appointmentTip, locTv, noticeTv, detailTv;
    private View nowFlag, appointmentFlag, noticeView;

    /**
     * First order from the latest notice. It is null when the notice has no orders or the request
     * failed.
     */
    private OrderInfo currentOrderInfo;
    /**
     * One config lives for the fragment's lifetime, so values from an earlier address pick or
     * dialog stay until they are overwritten.
     */
    private OrderSearchConfig orderSearchConfig = new OrderSearchConfig();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.covenant_fragment_home_order, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        initToOrderView(v);
    }

    private void initToOrderView(View v) {
        locTv = (TextView) v.findViewById(R.id.to_order_locTv);
        nowTv = (TextView) v.findViewById(R.id.to_order_now);
        nowFlag = v.findViewById(R.id.to_order_nowFlag);
        appointmentTv = (TextView) v.findViewById(R.id.to_order_re);
        appointmentFlag = v.findViewById(R.id.to_order_reFlag);
        appointmentTip = (TextView) v.findViewById(R.id.to_order_reTip);
        noticeTv = (TextView) v.findViewById(R.id.to_order_noticeTv);
        detailTv = (TextView) v.findViewById(R.id.to_order_detailTv);
        noticeView = v.findViewById(R.id.to_order_noticeView);

        // Clicks on all six targets go to onClick, which dispatches by view id.
        nowTv.setOnClickListener(this);
        appointmentTv.setOnClickListener(this);
        v.findViewById(R.id.to_order_ll).setOnClickListener(this);
        locTv.setOnClickListener(this);
        detailTv.setOnClickListener(this);
        noticeView.setOnClickListener(this);

        // The last known location fills the label at once, and the callback registered next keeps
        // it updated.
        if (AMapLocationManager.getInstance().getLastLocation() != null) {
            locTv.setText(AMapLocationManager.getInstance().getLastLocation().getAoiName());
        }
        AMapLocationManager.getInstance().addLocationCallBack(callBack);

        // Now mode is the default. Neither mode is written into orderSearchConfig, whose order
        // type comes from the dialog in toOrder.
        onNow();
    }

    private AMapLocationManager.LocationCallBack callBack = new AMapLocationManager.LocationCallBack() {
        @Override
        public void onCurrentLocation(AMapLocation location) {
            if (locTv != null) {
                locTv.setText(location.getAoiName());
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Starting an order needs login. Otherwise the login screen opens instead.
        if (id == R.id.to_order_ll) {
            if (UserManager.getInstance().isLogin()) {
                toOrder();
            } else {
                ActivityRouter.toLogin();
            }
        } else if (id == R.id.to_order_now) {
            onNow();
        } else if (id == R.id.to_order_re) {
            onAppointment();
        } else if (id == R.id.to_order_locTv) {
            //重新选择地址
            AMapLocationManager.getInstance().startSelectLoc(getContext(), new AMapLocationManager.SelectLocListener() {
                @Override
                public void onSelectLoc(String aoiAddr, double latitude, double longitude, String adCode) {
                    locTv.setText(aoiAddr);
                    // A non-empty adCode must be numeric for parseInt. An empty code leaves the
                    // area and city ids as they were.
                    if (StringUtils.isNotEmpty(adCode)) {
                        orderSearchConfig.setAreaId(Integer.parseInt(adCode));
                        orderSearchConfig.setCityId(StringUtils.getCityIdByAreaId(adCode));
                    }
                    // Removing the callback stops later location updates from replacing the
                    // address the user picked.
                    AMapLocationManager.getInstance().removeLocationCallBack(callBack);
                }
            });
        } else if (id == R.id.to_order_noticeView) {
            //订单列表
            startActivity(new Intent(getContext(), AllOrdersActivity.class));
        }
    }

    /**
     * The now and appointment modes are mutually exclusive: the active label is 24sp bold and the other is
     * 16sp regular. The flags use INVISIBLE so the layout keeps its space.
     */
    private void onNow() {
        appointmentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        appointmentTv.getPaint().setFakeBoldText(false);
        appointmentFlag.setVisibility(View.INVISIBLE);

        nowTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        nowTv.getPaint().setFakeBoldText(true);
        nowFlag.setVisibility(View.VISIBLE);

        appointmentTip.setVisibility(View.INVISIBLE);
    }

    private void onAppointment() {
        appointmentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        appointmentTv.getPaint().setFakeBoldText(true);
        appointmentFlag.setVisibility(View.VISIBLE);

        nowTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nowTv.getPaint().setFakeBoldText(false);
        nowFlag.setVisibility(View.INVISIBLE);

        // The appointment tip is only visible in appointment mode.
        appointmentTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here keeps the notice current each time the screen comes back, but only for
        // logged-in users.
        if (UserManager.getInstance().isLogin()) {
            getOrderNoticeInfo();
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getAction()) {
            case OrderEvent.ACTION_ORDER_STATUS_CHANGE: {
                // Status changes refresh the notice, which also refreshes the currentOrderInfo
                // that toOrder checks.
                getOrderNoticeInfo();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The callback is removed before the view goes away, so the location manager stops
        // updating the label.
        AMapLocationManager.getInstance().removeLocationCallBack(callBack);
        super.onDestroyView();
    }

    private void getOrderNoticeInfo() {
        OrderHttpHelper.getInstance().getOrderNotice(this, new RxSubscriber<OrderNoticeInfo>() {
            @Override
            public void onSucc(OrderNoticeInfo data) {
                // currentOrderInfo is cleared first, so a notice without orders cannot leave an
                // older order blocking toOrder.
                currentOrderInfo = null;
                if (StringUtils.isNotEmpty(data.getNoticeInfo())) {
                    noticeView.setVisibility(View.VISIBLE);
                    noticeTv.setText(data.getNoticeInfo());
                } else {
                    noticeView.setVisibility(View.GONE);
                }
                if (!data.getOrderSimpleDetailList().isEmpty()) {
                    // Only the first order in the list is kept.
                    currentOrderInfo = data.getOrderSimpleDetailList().get(0);
                }
            }

            @Override
            public void onErr(AppException ex) {
                // A failed request hides the notice and clears the order, so toOrder is not
                // blocked.
                currentOrderInfo = null;
                noticeView.setVisibility(View.GONE);
            }
        });
    }

    private void toOrder() {
        // If the kept order's status is 101, 111 or 110, a toast shows and no dialog opens. Any
        // other status, or no kept order, goes on to the dialog.
        if (currentOrderInfo != null) {
            int status = currentOrderInfo.getOrderStatus();
            if (status == 101
                    || status == 111
                    || status == 110) {
                toast("全力派当中");
                return;
            }
        }
        OrderParamsDialog dialog = new OrderParamsDialog(getContext());
        dialog.setOnOrderParamChangeListener(new OrderParamsDialog.OnOrderParamChangeListener() {
            @Override
            public void onOrderConfirm(OrderReq orderReq) {
                // Four dialog values are copied into orderSearchConfig, keeping any area and city
                // set earlier. The config is passed to ConfigureOrderActivity before the dialog
                // closes.
                orderSearchConfig.setAppointArriveShopTime(orderReq.getAppointArriveShopTime());
                orderSearchConfig.setAppointServiceHourNum(orderReq.getAppointServiceHourNum());
                orderSearchConfig.setCustomerUserNum(orderReq.getCustomerUserNum());
                orderSearchConfig.setOrderType(orderReq.getOrderType());
                ConfigureOrderActivity.start(getContext(), orderSearchConfig);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
