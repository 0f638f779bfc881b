/*
 * Shows a worker's orders for today at one chosen shop, or a check-in panel if the worker has not
 * checked in there today. On creation it limits the inherited order list to today, then runs a
 * chain: getAttendanceStatus records today's check-in shop, its onComplete calls getShopInfos, and
 * the result picks the current shop (initShopView) and chooses the panel (bindShopView). The
 * shared fields currShopInfo and mSignInShopId drive every later decision: location updates, shop
 * switching and a successful check-in each update them and rebind the view. Event-bus messages for
 * new orders and user changes trigger reloads.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.worker.AttendanceStatus;
import com.belvitro.covenant.widget.SwitchShopPopupWindow;
import com.belvitro.order.fragment.ShopWorkOrderListFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkerOrderFragment extends ShopWorkOrderListFragment implements View.OnClickListener {

    /**
     * Its selected state also gates attendance(): initSignView sets it true only while the device
     * is within range of the current shop.
     */
    private ImageView attendanceImg;
    private View attendanceView;
    private View orderView;

    private TextView nameTv;
    private TextView statusTv;
    private LinearLayout locTipView;
    private ImageView locFlagImg;
    private TextView locTipTv;

    /**
     * list holds the shops from the last load, currShopInfo is the shop being shown, and
     * mSignInShopId stays 0 until a status query or a check-in yields a positive shop id.
     */
    private List<ShopInfo> list;
    private ShopInfo currShopInfo;
    private long mSignInShopId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.covenant_fragment_worker_order, null);

        initView(view);

        return view;
    }

    private void initView(View view) {

        locTipView = view.findViewById(R.id.worker_order_locTipView);
        attendanceImg = view.findViewById(R.id.worker_order_attendanceImg);
        attendanceView = view.findViewById(R.id.order_worker_attendanceView);
        orderView = view.findViewById(R.id.order_worker_orderView);

        nameTv = view.findViewById(R.id.worker_order_nameTv);
        statusTv = view.findViewById(R.id.worker_order_statusTv);
        locFlagImg = view.findViewById(R.id.worker_order_locFlagImg);
        locTipTv = view.findViewById(R.id.worker_order_locTipTv);

        initRefreshLayout(view, true, true);
        initTabTextView(view, R.id.all_tv, R.id.pending_tv, R.id.paying_tv,
                R.id.offing_tv, R.id.closed_tv);
        initRecyclerView(view);

        // Kept hidden but holding its space until bindShopView decides which panel to show for the
        // current shop.
        attendanceView.setVisibility(View.INVISIBLE);

        // 设置列表日期条件：当天
        mStartTime = DateUtils.getTodayTimeStamp();
        // The window spans exactly 86,400,000 ms from mStartTime, so only orders inside this one
        // day are requested.
        mEndTime = mStartTime + 24 * 60 * 60 * 1000;

        view.findViewById(R.id.worker_order_shopRl).setOnClickListener(this);
        view.findViewById(R.id.worker_order_reLocTv).setOnClickListener(this);
        attendanceImg.setOnClickListener(this);
        attendanceImg.setSelected(false);

        // Starts the status-then-shops chain; shops load only after the status call so the
        // check-in shop can be preferred when picking the current shop.
        getAttendanceStatus();

        // Registered here and removed in onDestroy; every fix is delivered to callBack, which
        // re-evaluates the check-in range.
        AMapLocationManager.getInstance().addLocationCallBack(callBack);
        AMapLocationManager.getInstance().startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AMapLocationManager.getInstance().removeLocationCallBack(callBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.worker_order_shopRl) {
            onShopDetailClicked(v);
        } else if (id == R.id.worker_order_attendanceImg) {
            attendance();
        } else if (id == R.id.worker_order_reLocTv) {
            // The new fix reaches initSignView through callBack, which updates the range hint.
            toast("开始定位...");
            AMapLocationManager.getInstance().startLocation();
        }
    }

    private AMapLocationManager.LocationCallBack callBack = new AMapLocationManager.LocationCallBack() {
        @Override
        public void onCurrentLocation(AMapLocation aMapLocation) {
            // The passed location is not used; initSignView reads the manager's last location
            // instead.
            initSignView();
        }
    };

    /**
     * Does nothing until both a current shop and a last location exist, so the earlier state stays
     * on screen. The distance in metres is compared with the configured scope, and equal counts as
     * inside: with a scope of 200, 150 m enables check-in and 250 m disables it.
     */
    private void initSignView(){
        if(currShopInfo != null && AMapLocationManager.getInstance().getLastLocation() != null){
            int dis = StringUtils.getDistanceM(currShopInfo.getLat(), currShopInfo.getLng());

            if(dis <= ConfigManager.getInstance().getSigninscope()){
                attendanceImg.setSelected(true);
                locTipTv.setText("已进入当前店铺的打卡范围");
                locFlagImg.setImageResource(R.drawable.covenant_icon_succ);
            }else{
                attendanceImg.setSelected(false);
                locTipTv.setText("不在当前店铺的打卡范围");
                locFlagImg.setImageResource(R.drawable.covenant_icon_error);
            }
        }
    }

    /**
     * Prefers today's check-in shop, otherwise the cached last shop. Example: mSignInShopId 0,
     * cached id 12, shop ids [7, 12] makes shop 12 current. If nothing matches, an existing
     * currShopInfo is kept, and only when none exists does the first shop become current. A null
     * or empty list is stored but leaves the current shop unchanged.
     */
    private void initShopView(List<ShopInfo> shopList) {

        list = shopList;
        if (shopList == null || shopList.isEmpty()) {
            return;
        }

        long lastShopId;
        if (mSignInShopId > 0) {
            lastShopId = mSignInShopId;
        } else {
            lastShopId = CacheSPManager.getInstance().getWorkerLastShopId();
        }

        if (lastShopId > 0) {
            for (ShopInfo shopInfo : shopList) {
                if (shopInfo != null && shopInfo.getShopId() == lastShopId) {
                    currShopInfo = shopInfo;
                    break;
                }
            }
        }

        if (currShopInfo == null) {
            currShopInfo = shopList.get(0);
        }
    }

    /**
     * The order panel replaces the check-in panel, and orders for the current shop are requested.
     */
    private void initOrderView() {
        attendanceView.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        getOrderIds();
    }

    private void initAttendanceView() {
        attendanceView.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.GONE);
    }

    /**
     * isToday means checked in today at the current shop; it picks the label, text colour and
     * background together.
     */
    private void initStatusView(boolean isToday) {
        if (isToday) {
            statusTv.setText("已打卡");
            statusTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_status_));
            statusTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_status_));

        } else {
            statusTv.setText("未打卡");
            statusTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_status));
            statusTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_status));
        }
    }

    /**
     * The selected id is cached even when it is already current. Only an actual change resets to
     * page 1, reloads orders, rebinds the panel and rechecks the check-in range.
     */
    private void onShopDetailClicked(View view) {
        SwitchShopPopupWindow popupWindow = new SwitchShopPopupWindow(getContext());
        popupWindow.setShopMoreListener(new SwitchShopPopupWindow.ShopMoreListener() {
            @Override
            public void shopSelected(ShopInfo shopInfo) {

                if (shopInfo == null) {
                    return;
                }

                CacheSPManager.getInstance().saveWorkerLastShopId(shopInfo.getShopId());

                if (currShopInfo == null || currShopInfo.getShopId() != shopInfo.getShopId()) {
                    currShopInfo = shopInfo;
                    mPage = 1;
                    getOrderIds();
                    bindShopView();
                    initSignView();
                }
            }
        });

        popupWindow.setShopList(list, mSignInShopId, currShopInfo);
        popupWindow.show(view);
    }

    //获取所在店铺列表信息
    private void getShopInfos() {
        // Shop ids come from the cached user info, so a reload after a user event picks up added
        // or removed shops.
        List<Long> shopIds = UserManager.getInstance().getUserInfo().getWorkerShopIds();

        CovenantHttpHelper.getInstance().getShopInfoSimple(shopIds, new RxSubscriber<List<ShopInfo>>() {
            @Override
            public void onSucc(List<ShopInfo> data) {
                // Skips view updates once the fragment is finishing or detached; the loading
                // dismissal in onComplete is separate from this check.
                if (isFinishing() || getContext() == null) return;
                initShopView(data);
                bindShopView();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Closes the loading indicator that getAttendanceStatus opened, which ends the
                // startup chain.
                dismissLoading();
            }
        });
    }

    //查询签到
    private void getAttendanceStatus() {
        showLoading();

        CovenantHttpHelper.getInstance().attendanceStatus(this, 0, new RxSubscriber<AttendanceStatus>() {
            @Override
            public void onSucc(AttendanceStatus data) {
                // Only a positive id is recorded, so a response without a check-in shop keeps the
                // earlier value.
                if (data != null && data.getCurrDaySignInShopId() > 0) {
                    mSignInShopId = data.getCurrDaySignInShopId();
                }
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Shop loading is chained here so it starts after onSucc has had the chance to set
                // mSignInShopId.
                getShopInfos();
            }
        });
    }

    //签到
    private void attendance() {

        // Taps do nothing while out of range or before the first location result.
        if(!attendanceImg.isSelected()){
            return;
        }

        if (currShopInfo == null) {
            return;
        }

        showLoading();

        CovenantHttpHelper.getInstance().attendance(this, currShopInfo.getShopId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast("签到成功");
                // Recording the shop makes bindShopView report it as checked in and show the order
                // panel.
                mSignInShopId = currShopInfo.getShopId();
                bindShopView();
                initOrderView();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * mShopId is the inherited shop filter; it must be set before the inherited query runs so the
     * list targets the current shop.
     */
    private void getOrderIds() {

        if (currShopInfo == null) {
            return;
        }

        showLoading();

        mShopId = currShopInfo.getShopId();
        getOrderIds(getRxSubscriber());
    }

    /**
     * Example: mSignInShopId 12 with current shop 12 shows orders and "已打卡". With current shop 7
     * it shows the check-in panel and "未打卡".
     */
    private void bindShopView() {
        if (currShopInfo == null) {
            return;
        }
        nameTv.setText(currShopInfo.getShopName());

        boolean isToday = false;
        if (mSignInShopId == currShopInfo.getShopId()) {
            isToday = true;
            initOrderView();
        } else {
            initAttendanceView();
        }

        initStatusView(isToday);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {

        if (event == null) {
            return;
        }

        if (event.getAction() == IMEvent.ORDER_NEW_ORDER) {
            if (isFinishing()) {
                return;
            }
            long orderId = (long) event.getData();

            // Only the first two tabs registered in initView refresh on a new order, and they
            // reload from page 1.
            if (mTabPosition == 0
                    || mTabPosition == 1) {
                mPage = 1;
                getOrderIds(getRxSubscriber());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {

        if (event == null) {
            return;
        }

        int action = event.getAction();
        // Reloading shops re-runs initShopView and bindShopView, so a removed shop can stop being
        // current.
        if (action == UserEvent.ACTION_USER_INFO_UPDATE
                || action == UserEvent.ACTION_USER_ROLE_UPDATE) {
            getShopInfos();
        }
    }
}
