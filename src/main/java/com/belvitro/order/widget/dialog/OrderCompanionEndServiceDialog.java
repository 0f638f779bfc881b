/*
 * Shows a centered dialog when the companion ends service, with the fee list, a basic or overtime
 * period label, and the time left until service end. init sets the type label and fills in the
 * time once. A one-second CountDownTimer is created only when the end time is still in the future,
 * and its duration equals the remaining time. updateTime stops it once the end passes, and
 * dismissing the dialog stops it too. Both buttons dismiss the dialog and forward the view id with
 * the order to the listener.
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
 * 陪伴方结束服务时的弹窗
 */
public class OrderCompanionEndServiceDialog implements View.OnClickListener {

    private TextView mServicePeriodTv;
    private TextView mCountDownTimeTv;
    private TextView mTypeTv;
    private RecyclerView mRecyclerView;
    /**
     * The fee list is bound before the order null check, so it is filled even when there is no
     * order.
     */
    private OrderCancelFeeAdapter mOrderCancelFeeAdapter;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private Dialog mDialog;
    private Context mContext;
    private List<CancelOrderInfo> mCancelOrderInfoList;
    private OrderInfo mOrderInfo;
    private MyOnClickListener<OrderInfo> mListener;
    private CountDownTimer mCountDownTimer;

    public OrderCompanionEndServiceDialog(Context context, OrderInfo orderInfo, List<CancelOrderInfo> cancelFeeList, MyOnClickListener<OrderInfo> listener) {
        mContext = context;
        mListener = listener;
        mOrderInfo = orderInfo;
        mCancelOrderInfoList = cancelFeeList;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View v = LinearLayout.inflate(mContext, R.layout.order_dialog_companion_end_service, null);
        mDialog.setContentView(v);
        Window window = mDialog.getWindow();
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mServicePeriodTv = v.findViewById(R.id.service_period_tv);
        mCountDownTimeTv = v.findViewById(R.id.count_down_time_tv);
        mTypeTv = v.findViewById(R.id.type_tv);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mCancelTv = v.findViewById(R.id.cancel_tv);
        mConfirmTv = v.findViewById(R.id.confirm_tv);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderCancelFeeAdapter = new OrderCancelFeeAdapter(mCancelOrderInfoList);
        mRecyclerView.setAdapter(mOrderCancelFeeAdapter);

        // With no order, no label, timer or button listener is set, so the buttons do nothing.
        if (mOrderInfo == null) {
            return;
        }

        if (mOrderInfo.getOrderType() == OrderContants.ORDER_TYPE_NOW) {
            mTypeTv.setText(R.string.order_type_now_brackets);

        } else {
            mTypeTv.setText(R.string.order_type_appointment_brackets);
        }
        // Runs once before any timer exists. If service has already ended, its cancel does
        // nothing, and the check below skips creating a timer.
        updateTime();
        long timeMillis = mOrderInfo.getServiceEndTime() - System.currentTimeMillis();
        if (timeMillis > 0) {
            // The duration equals the remaining time; each tick re-reads the clock in updateTime
            // rather than using millisUntilFinished.
            mCountDownTimer = new CountDownTimer(timeMillis, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    updateTime();
                }

                @Override
                public void onFinish() {

                }
            };
            mCountDownTimer.start();
        }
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
        // Positive before the service end and negative after it.
        long timeMillis = mOrderInfo.getServiceEndTime() - System.currentTimeMillis();
        boolean hasAddTime = false;
        /**
         * mOrderInfo.getServiceEndTime() - mOrderInfo.getAddTimeHour()代表加时的开始时间，
         * 如果这个时间戳小于当前时间，就显示加时服务时间
         */
        if (mOrderInfo.getAddTimeHour() > 0 && timeMillis > 0 && ((timeMillis - (mOrderInfo.getAddTimeHour() * 60 * 60 * 1000)) <= 0)) {
            // For example, with 1 added hour and 40 minutes left, 2400000 minus 3600000 is not
            // positive, so the overtime label shows. With 90 minutes left the basic label shows,
            // and after the end both checks fail and the label reverts to basic.
            hasAddTime = true;
        }
        if (hasAddTime) {
            mServicePeriodTv.setText(R.string.order_overtime_service_period);
        } else {
            mServicePeriodTv.setText(R.string.order_basic_service_period);
        }
        // Integer division gives whole seconds, which can be negative once service has ended. An
        // empty HTML result clears the text.
        String html = DateUtils.formattedTime(mContext, timeMillis / 1000);
        if (TextUtils.isEmpty(html)) {
            mCountDownTimeTv.setText("");

        } else {
            mCountDownTimeTv.setText(Html.fromHtml(html));
        }

        // After the end time, further ticks stop and the last text stays.
        if (timeMillis < 0) {
            cancelUpdateTime();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also cancels the timer through the dismiss listener before the callback
        // runs.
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
