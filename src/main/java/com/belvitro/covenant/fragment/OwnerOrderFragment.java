/*
 * Shows a shop owner's order list in tabs, with a header for turning order taking on or off and
 * for changing business hours. On creation it loads the shop details into the switch and hours
 * text, then asks the base list class to load order ids for the current tab. Turning the switch on
 * first checks the deposit against the configured minimum and sends the on status only if it is
 * met; turning it off sends the off status directly, and failures put the switch back. Tab
 * positions map to status lists, tab 3 uses a separate wait-verify query, and new-order IM events
 * reload page 1 on tabs 0 and 1.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.OrderContants;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.DepositInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.TimeDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.order.OrderStatus;
import com.belvitro.order.fragment.BaseOrderListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OwnerOrderFragment extends BaseOrderListFragment implements View.OnClickListener {
    private Switch statusSwitch;
    private TextView statusTv;
    private TextView timeTv;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_owner_order, null);
        initView(view);
        initListener(view);
        return view;
    }

    private void initView(View base){
        initRefreshLayout(base, true, true);
        statusSwitch = base.findViewById(R.id.order_owner_statusSwitch);
        statusTv = base.findViewById(R.id.order_owner_statusTv);
        timeTv = base.findViewById(R.id.order_owner_businessTimeTv);

        // The five tab ids are given in order, so positions 0 to 4 in selectTabPosition,
        // setStatusCount and getOrderIds refer to these views.
        initTabTextView(base, R.id.all_tv, R.id.pending_tv, R.id.paying_tv, R.id.offing_tv, R.id.closed_tv);

        initRecyclerView(base);

        getShopDetails();

        // Starts the status filter as an empty list before the first getOrderIds call.
        mOrderStatusList = new ArrayList<>();

        getOrderIds(getRxSubscriber());
    }

    public void initListener(View base) {
        base.findViewById(R.id.order_owner_businessTimeMgrTv).setOnClickListener(this);
        // The server call is tied to clicks rather than check changes, because the code itself
        // calls setChecked to revert the switch; those calls fire only the label listener below
        // and do not loop back into another request.
        statusSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSwitch(statusSwitch.isChecked());
            }
        });

        // Keeps the status label in step with the switch for both user toggles and programmatic
        // setChecked calls.
        this.statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    statusTv.setText("接单中");
                }else{
                    statusTv.setText("未开启接单");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_owner_businessTimeMgrTv) {
            showTimeDialog();
        }
    }

    /**
     * isChecked is the state after the user's tap; turning on needs a deposit check, while turning
     * off goes straight to the server.
     */
    private void initSwitch(boolean isChecked) {
        if (isChecked){
            showLoading();
            HttpHelper.getInstance().getDepositInfo(new RxSubscriber<DepositInfo>() {
                @Override
                public void onSucc(DepositInfo data) {
                    dismissLoading();
                    // For example, a bound deposit of 50 against a configured 100 unchecks the
                    // switch and shows the pay-deposit prompt; 100 or more sends the on status.
                    if (data.getBoundMoney() >= ConfigManager.getInstance().getDepositMoney()){
                        updateBusinessStatus(OrderContants.BUSINESS_STATUS_ON);
                    }else{
                        statusSwitch.setChecked(false);
                        showPayDepositTip();
                    }
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                    statusSwitch.setChecked(false);
                }
            });

        }else{
            updateBusinessStatus(OrderContants.BUSINESS_STATUS_OFF);
        }
    }

    /**
     * Sets the switch and hours from the server's shop record; either nested object may be
     * missing, in which case that part of the header stays as it is.
     */
    private void initStatusView(MyShopInfoDetail data){
        ShopInfoDetail shopInfoDetail = data.getResShop();
        if (shopInfoDetail != null){
            int status = shopInfoDetail.getBussinessStatus();
            statusSwitch.setChecked(status == OrderContants.BUSINESS_STATUS_ON);
            ShopInfo shopInfo = shopInfoDetail.getResSimpleShop();
            if (shopInfo != null){
                timeTv.setText(shopInfo.getBussinessStartTime() + " - " + shopInfo.getBussinessEndTime());
            }
        }
    }

    private void getShopDetails(){
        showLoading();
        CovenantHttpHelper.getInstance().getMyShopDetail(this, new RxSubscriber<MyShopInfoDetail>() {
            @Override
            public void onSucc(MyShopInfoDetail data) {
                // The details are cached in UserManager so updateBusinessStatus can later patch
                // the stored status without another fetch.
                UserManager.getInstance().setMyShopInfoDetail(data);
                initStatusView(data);
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * The switch has already moved when this runs, so success only syncs the cached status, and
     * failure flips the switch back to its previous state.
     */
    private void updateBusinessStatus(int status){
        showLoading();
        CovenantHttpHelper.getInstance().updateBuisinessStatus(UserManager.getInstance().getMyShopId(), status, this,
                new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // The cached shop details may not be loaded yet if getShopDetails has not
                // returned, so the status is written only when both levels are present.
                if (UserManager.getInstance().getMyShopInfoDetail() != null
                        && UserManager.getInstance().getMyShopInfoDetail().getResShop() != null){
                    UserManager.getInstance().getMyShopInfoDetail().getResShop().setBussinessStatus(status);
                }
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                statusSwitch.setChecked(!statusSwitch.isChecked());
                dismissLoading();
            }
        });
    }

    private void showTimeDialog(){
        TimeDialog timeDialog = new TimeDialog(getContext());
        timeDialog.setOnTimeSelecteListener(new TimeDialog.OnTimeSelecteListener() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                updateBusinessTime(startTime, endTime);
            }
        });
        timeDialog.show();
    }

    private void updateBusinessTime(final String startTime, final String endTime){
        showLoading();
        CovenantHttpHelper.getInstance().updateBuisinessTime(UserManager.getInstance().getMyShopId(), startTime, endTime,
                this, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        dismissLoading();
                        // The hours text changes only after the server accepts the new times, so a
                        // failed update keeps the old range on screen.
                        timeTv.setText(startTime + " - " + endTime);
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
    }

    @Override
    public void selectTabPosition(int position) {
        // Positions 0 and 3 leave the filter null; tab 3 does not need it because getOrderIds uses
        // a separate query for that tab.
        List<Integer> statusList = null;
        switch (position){
            case 0:
                break;
            case 1:
                statusList = OrderStatus.getShopPendingStatus();
                break;
            case 2:
                statusList = OrderStatus.getShopPayingStatus();
                break;
            case 3:
                break;
            case 4:
                statusList = OrderStatus.getClosedStatus();
                break;
        }
        mOrderStatusList = statusList;
    }

    /**
     * Only tabs 1 to 3 show counts; positions 0 and 4 leave stringID at 0 and keep their text. For
     * example, position 2 with count 5 shows the paying label followed by "(5)", and a count of 0
     * shows the bare label.
     */
    @Override
    public void setStatusCount(int position, int count) {
        // Guards against counts arriving before the tabs are set up or for a position that has no
        // tab view.
        if (mTabList == null || mTabList.size() <= position){
            return;
        }
        TextView textView = mTabList.get(position);
        if (textView == null){
            return;
        }
        int stringID = 0;
        switch (position){
            case 1:
                stringID = R.string.covenant_pending;
                break;
            case 2:
                stringID = R.string.covenant_paying;
                break;
            case 3:
                stringID = R.string.covenant_offing;
                break;
        }
        if (stringID != 0){
            if (count == 0){
                textView.setText(stringID);
            }else {
                textView.setText(getString(stringID) + "(" + count + ")");
            }
        }
    }

    @Override
    public void getOrderIds(RxSubscriber<OrderIds> rxSubscriber) {
        long shopId = UserManager.getInstance().getMyShopId();
        // Tab 3 uses the wait-verify id query, which takes no status list; every other tab filters
        // by the status list chosen in selectTabPosition.
        if (mTabPosition == 3){
            OrderHttpHelper.getInstance().getShopOrderWaitVerifyIds(this, shopId,  rxSubscriber);
        }else{
            OrderHttpHelper.getInstance().getShopOrderIdsByStatus(this, mOrderStatusList, shopId, 0, 0,
                    0, rxSubscriber);
        }
    }

    /**
     * 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent imEvent){
        if (imEvent == null){
            return;
        }
        // Only ORDER_NEW_ORDER triggers a reload, and only while tab 0 or 1 is selected.
        if (imEvent.getAction() == IMEvent.ORDER_NEW_ORDER){
            if (isFinishing()){
                return;
            }
            long orderId = (long) imEvent.getData();
            if (mTabPosition == 0 || mTabPosition == 1){
                // Resets to the first page so the reload replaces the list and the new order
                // appears at the top, instead of being appended as a later page.
                mPage = 1;
                getOrderIds(getRxSubscriber());
            }
        }
    }

    /**
     * Shown when the deposit is below the minimum; confirming opens the deposit screen, and the
     * switch has already been set back off by the caller.
     */
    private void showPayDepositTip(){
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
}
