/*
 * Lets a shop owner or worker end an order's service early. It shows an order summary and a live
 * countdown to the service end time, and its confirm action finishes the order on the server.
 * `start` passes the order id. `initView` sets the confirm text, checks the role, then `initData`
 * fetches the order and `bindData` fills the summary. `bindData` then calls `updateTime` with
 * `false`, which starts a one-second `CountDownTimer`. Each tick calls `updateTime` with `true`,
 * which only redraws the text. The timer is cancelled in `onDestroy`, when the activity is
 * finishing, or when the formatted time comes back empty.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.OrderContants;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/covenant/EarlyEndServiceActivity")
public class EarlyEndServiceActivity extends BaseActivity{

    /**
     * At most one timer is live. `updateTime` cancels any existing timer before creating a new
     * one.
     */
    private CountDownTimer mCountDownTimer;

    private TextView mCountDownTv;
    private TextView mEndConfirmTv;
    private TextView mSimpleContractTv;
    private TextView mTimeTv;
    private TextView mTypeTv;
    private TextView mInvitePersonTv;

    private TextView mManyPeopleTv;
    private TextView mAppointmentTimeTv;
    private TextView mManyHourTv;
    private TextView mCompanionTv;

    private String mCurrentRole;

    /**
     * Read from the "orderId" extra. It stays 0 when the extra is missing, and then no order is
     * loaded.
     */
    private long mOrderId;

    public static void start(Context context, long orderId) {
        Intent intent = new Intent();
        intent.setClass(context, EarlyEndServiceActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_early_end_service);

        initView();
    }

    private void initView() {
        setTitleTv(R.string.order_early_end_service);

        mSimpleContractTv = (TextView) findViewById(R.id.simple_contract_tv);

        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mTypeTv = (TextView) findViewById(R.id.type_tv);
        mInvitePersonTv = (TextView) findViewById(R.id.invite_person_tv);

        mManyPeopleTv = (TextView) findViewById(R.id.many_people_tv);
        mAppointmentTimeTv = (TextView) findViewById(R.id.appointment_time_tv);
        mManyHourTv = (TextView) findViewById(R.id.many_hour_tv);
        mCompanionTv = (TextView) findViewById(R.id.companion_tv);

        mCountDownTv = (TextView) findViewById(R.id.count_down_time_tv);
        mEndConfirmTv = (TextView) findViewById(R.id.end_confirm_tv);
        // The role name comes from config code "shop_chat_user". Null becomes "" so
        // `String.format` does not insert the text "null".
        String roleName = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
        if (roleName == null) {
            roleName = "";
        }
        mEndConfirmTv.setText(String.format(getString(R.string.order_exit_end_confirm), roleName));

        // The role check runs after the confirm text is set. Other roles get a toast and the
        // screen closes before any request.
        if (!UserManager.getInstance().isShopOwnerOrWork()) {
            toast(R.string.order_shop_early_end_service);
            finish();
            return;
        }

        initListener();
        initData();
    }

    public void initListener() {

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getLongExtra("orderId", 0);
        }

        if (mOrderId > 0) {
            // The request takes a list of ids. This one id is wrapped in a list, and only the
            // first returned order is used.
            List<Long> orders = new ArrayList<Long>();
            orders.add(mOrderId);
            showLoading();
            OrderHttpHelper.getInstance().orderDetailSimpleList(this, orders, new RxSubscriber<List<OrderInfo>>() {
                @Override
                public void onSucc(List<OrderInfo> orderInfos) {
                    if (orderInfos == null || orderInfos.isEmpty()){
                        return;
                    }

                    OrderInfo orderInfo = orderInfos.get(0);
                    bindData(orderInfo);
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    dismissLoading();
                }
            });
        }
    }

    private void bindData(OrderInfo data) {
        if (data == null) {
            return;
        }
        String timeFormat = getString(R.string.order_time_format);
        String time = DateUtils.timeTostring(data.getAddTime(), timeFormat);
        mTimeTv.setText(time);

        String arriveDate = null;
        Resources resources = getResources();
        // NOW orders show a fixed "now" text. APPOINTMENT orders show the arrival time as HH:mm.
        // Any other type leaves `arriveDate` null, which is replaced by "" below.
        if (data.getOrderType() == OrderContants.ORDER_TYPE_NOW) {
            mTypeTv.setText(R.string.order_type_now);
            arriveDate = resources.getString(R.string.order_now);
        } else if (data.getOrderType() == OrderContants.ORDER_TYPE_APPOINTMENT) {
            mTypeTv.setText(R.string.order_type_re);
            arriveDate = DateUtils.timeTostring(data.getAppointArriveShopTime(), "HH:mm");
        }

        mCurrentRole = UserManager.getInstance().getCurrentRole();
        String roleName = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
        if (roleName == null) {
            roleName = "";
        }

        mInvitePersonTv.setText(String.format(resources.getString(R.string.order_invite_person), data.getCustomerUserNickName()));

        mManyPeopleTv.setText(String.format(resources.getString(R.string.order_many_people), data.getCustomerUserNum()));

        if (arriveDate == null) {
            arriveDate = "";
        }

        mAppointmentTimeTv.setText(String.format(resources.getString(R.string.order_appointment_time), arriveDate));

        // `getAppointServiceHourNum` is converted to a string before it is inserted into the hour
        // text.
        String totalHour = String.valueOf(data.getAppointServiceHourNum());
        mManyHourTv.setText(String.format(resources.getString(R.string.order_total_many_hour), totalHour));

        // The role name and the chat user's nickname are joined by a full-width colon.
        mCompanionTv.setText(roleName + "：" + data.getChatUserNickName());

        // `false` marks this as the initial call, the only one that creates the countdown timer.
        updateTime(data, false);
    }

    public void onEndConfirm(View view) {
        showLoading();
        // On success a toast is shown and the screen closes. On failure the error is logged and
        // shown. Loading is dismissed in `onComplete`.
        OrderHttpHelper.getInstance().finishOrder(this, mOrderId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                toast(R.string.order_end_confirm_success);
                finish();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();

                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before `super.onDestroy`, so no later tick touches the views.
        cancelUpdateTime();
        super.onDestroy();
    }

    /*结束时间断*/
    private void cancelUpdateTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Remaining time is service end minus now, clamped at 0. For example, an end time 90 000 ms
     * away gives 90 seconds to `DateUtils.formattedTime`.
     */
    private void updateTime(final OrderInfo data, boolean isCountDown) {
        if (isFinishing()) {
            cancelUpdateTime();
            return;
        }

        long intervalTime = data.getServiceEndTime() - System.currentTimeMillis();
        if (intervalTime < 0) {
            intervalTime = 0;
        }


        String str = DateUtils.formattedTime(this, intervalTime/ 1000);

        // An empty formatted string hides the countdown and stops any timer.
        if(TextUtils.isEmpty(str)){
            mCountDownTv.setVisibility(View.GONE);
            cancelUpdateTime();
        }else {
            mCountDownTv.setText(Html.fromHtml(str));
            mCountDownTv.setVisibility(View.VISIBLE);

            // Tick calls pass `true` and only redraw. Only the initial call replaces the timer,
            // and none is started when no time remains.
            if(!isCountDown){
                cancelUpdateTime();
                if(intervalTime <= 0){
                    return;
                }

                // Runs for the remaining milliseconds and ticks every 1000 ms. `onFinish` does
                // nothing, so the text from the last tick stays on screen.
                mCountDownTimer = new CountDownTimer(intervalTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        updateTime(data, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                };

                mCountDownTimer.start();
            }
        }


    }
}
