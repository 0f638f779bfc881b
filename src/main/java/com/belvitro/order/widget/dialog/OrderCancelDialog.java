/*
 * Shows a centered confirmation dialog with the cancellation fee list and a timer line that
 * refreshes every second. init fills the fee list, then picks the headline from the order type,
 * the role, and whether the appointed time has passed. It then starts a 24-hour CountDownTimer
 * whose ticks call updateTime, and dismissing the dialog cancels that timer. Both buttons dismiss
 * the dialog and hand the clicked view id with the order to the listener, which decides what
 * happens next.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.OrderContants;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.order.CancelOrderInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderCancelFeeAdapter;

import java.util.List;

/**
 * 取消订单弹窗
 */
public class OrderCancelDialog implements View.OnClickListener {

    private LinearLayout mAppointmentSuccessfulLl;
    private TextView mCountDownTv;
    private TextView mCountDownTimeTv;
    private TextView mRuleTitleTv;
    private TextView mTypeTv;
    private RecyclerView mRecyclerView;
    private OrderCancelFeeAdapter mOrderCancelFeeAdapter;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private Dialog mDialog;
    private Context mContext;
    private List<CancelOrderInfo> mCancelOrderInfoList;
    private OrderInfo mOrderInfo;
    private MyOnClickListener<OrderInfo> mListener;
    private CountDownTimer mCountDownTimer;
    /**
     * An empty role or "customer" selects the customer-side headline for immediate orders; any
     * other value selects the received-order headline.
     */
    private String mRole;

    public OrderCancelDialog(Context context, OrderInfo orderInfo, List<CancelOrderInfo> cancelFeeList, String role, MyOnClickListener<OrderInfo> listener) {
        mContext = context;
        mListener = listener;
        mOrderInfo = orderInfo;
        mCancelOrderInfoList = cancelFeeList;
        mRole = role;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View v = LinearLayout.inflate(mContext, R.layout.order_dialog_cancel, null);
        mDialog.setContentView(v);
        Window window = mDialog.getWindow();
        // The dialog width is the screen width minus 50dp, leaving a margin on both sides.
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mAppointmentSuccessfulLl = v.findViewById(R.id.appointment_successful_ll);
        mCountDownTv = v.findViewById(R.id.count_down_tv);
        mCountDownTimeTv = v.findViewById(R.id.count_down_time_tv);
        mRuleTitleTv = v.findViewById(R.id.rule_title_tv);
        mTypeTv = v.findViewById(R.id.type_tv);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mCancelTv = v.findViewById(R.id.cancel_tv);
        mConfirmTv = v.findViewById(R.id.confirm_tv);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The fee list is bound before the order null check, so it is filled even when there is no
        // order.
        mOrderCancelFeeAdapter = new OrderCancelFeeAdapter(mCancelOrderInfoList);
        mRecyclerView.setAdapter(mOrderCancelFeeAdapter);

        // With no order, no headline, timer or button listener is set, so clicking either button
        // does nothing.
        if (mOrderInfo == null) {
            return;
        }
        if (mOrderInfo.getOrderType() == OrderContants.ORDER_TYPE_NOW) {
            if (TextUtils.isEmpty(mRole) || "customer".equals(mRole)) {//顾客端
                mCountDownTv.setText(R.string.order_appointment_succeeded);

            } else {
                mCountDownTv.setText(R.string.order_received);
            }
            mTypeTv.setText(R.string.order_type_now_brackets);

        } else {
            mCountDownTv.setText(R.string.order_time_before_appointment);
            mTypeTv.setText(R.string.order_type_appointment_brackets);
        }
        // Once the appointed time has passed, the headline is replaced. If the companion arrival
        // time is 0 while a customer-confirmed arrival is set, it shows the late text; otherwise
        // it shows the exceeded text.
        long timeMillis = mOrderInfo.getAppointArriveShopTime() - System.currentTimeMillis();
        if (timeMillis < 0) {
            if (mOrderInfo.getChatUserArriveShopTime() == 0 && mOrderInfo.getCustomerConfirmArriveShopTime() > 0) {
                mCountDownTv.setText(R.string.order_companion_late);

            } else {
                mCountDownTv.setText(R.string.order_exceed_appointed_time);
            }
        }
        // Fills in the time once before the timer exists. If this first call hits a cap, its
        // cancelUpdateTime finds no timer, so the timer below is still started and stopped on a
        // later tick.
        updateTime();
        // Runs for 24 hours at one-second ticks. onFinish is empty, so the last text simply stays.
        mCountDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateTime();
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
        // Stops the ticking whenever the dialog closes, by either button or any other dismissal.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelUpdateTime();
            }
        });

        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

    }

    /**
     * 更新时间
     */
    private void updateTime() {
        // A positive value means the appointed time has passed, and it counts up from the
        // appointment. Otherwise it is recomputed below. For example, an appointment 90 minutes
        // ahead gives -5400000, which is replaced by 5400000 remaining.
        long timeMillis = System.currentTimeMillis() - mOrderInfo.getAppointArriveShopTime();
        if (timeMillis <= 0) {//前置阶段
            if (mOrderInfo.getOrderType() == OrderContants.ORDER_TYPE_NOW) {//现在
                if (mOrderInfo.getChatUserConfirmTime() > 0) {//以接单时间为准
                    // Time elapsed since the order was accepted, or since it was added when it has
                    // not been accepted.
                    timeMillis = System.currentTimeMillis() - mOrderInfo.getChatUserConfirmTime();

                } else {
                    timeMillis = System.currentTimeMillis() - mOrderInfo.getAddTime();
                }

                //超过24小时则显示24小时并停止计时
                if (timeMillis > 24 * 60 * 60 * 1000) {
                    // Caps the value at 24 hours and stops further updates.
                    timeMillis = 24 * 60 * 60 * 1000;
                    cancelUpdateTime();
                }

            } else {//预约
                timeMillis = mOrderInfo.getAppointArriveShopTime() - System.currentTimeMillis();
                if (timeMillis < 0) {
                    // An appointment already reached shows zero and stops the timer.
                    timeMillis = 0;
                    cancelUpdateTime();
                }
            }
        }
        // Integer division turns milliseconds into whole seconds. formattedTime returns HTML, and
        // an empty result clears the text.
        String html = DateUtils.formattedTime(mContext, timeMillis / 1000);
        if (TextUtils.isEmpty(html)) {
            mCountDownTimeTv.setText("");

        } else {
            mCountDownTimeTv.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also cancels the timer through the dismiss listener before the listener
        // receives the view id.
        dismissDialog();
        if (mListener != null) {
            mListener.onClick(v.getId(), mOrderInfo);
        }
    }


    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }


    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    /**
     * Nulling the field makes repeat calls from updateTime or the dismiss listener do nothing.
     */
    private void cancelUpdateTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
