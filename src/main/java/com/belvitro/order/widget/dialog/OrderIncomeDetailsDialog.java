/*
 * Shows how an order's income breaks down, in a full-width dialog at the bottom of the screen. The
 * constructor stores the context and order detail, then runs init, which binds the views and fills
 * them once from the order's simple info. That covers a signed total shown as revenue or expenses,
 * the service income, an optional agent goods-sale row, an optional platform fee row and a list of
 * service fee items. showDialog and dismissDialog log any error instead of throwing, and the close
 * icon dismisses through onClick.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderServiceIncomeAdapter;

/**
 * 收益明细
 */
public class OrderIncomeDetailsDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private OrderInfoDetail mOrderInfoDetail;

    private ImageView mCloseIv;
    private TextView mIncomeTitleTv;
    private TextView mTotalIncomeTv;
    private TextView mServiceIncomeTv;
    private RecyclerView mServiceIncomeRv;
    private OrderServiceIncomeAdapter mOrderServiceIncomeAdapter;
    private LinearLayout mAgentIncomeLl;
    private TextView mAgentTotalIncomeTv;
    private TextView mAgentIncomeTv;
    /**
     * This divider is shown or hidden together with mAgentIncomeLl, so no stray line stays when
     * the row is gone.
     */
    private View mAgentIncomeLineView;
    /**
     * This divider is paired with mPlatformFeeLl in the same way.
     */
    private View mPlatformFeeLineView;
    private LinearLayout mPlatformFeeLl;
    private TextView mPlatformFeeTitleTv;
    private TextView mPlatformFeeTv;

    public OrderIncomeDetailsDialog(Context context, OrderInfoDetail orderInfoDetail) {
        this.mContext = context;
        this.mOrderInfoDetail = orderInfoDetail;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View dialogView = LinearLayout.inflate(mContext, R.layout.order_dialog_income_details, null);
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setLayout(layoutParams.width, layoutParams.height);
        window.setGravity(Gravity.BOTTOM);

        mCloseIv = dialogView.findViewById(R.id.close_iv);
        mIncomeTitleTv = dialogView.findViewById(R.id.income_title_tv);
        mTotalIncomeTv = dialogView.findViewById(R.id.total_income_tv);
        mServiceIncomeTv = dialogView.findViewById(R.id.service_income_tv);
        mServiceIncomeRv = dialogView.findViewById(R.id.service_income_rv);
        mAgentIncomeLineView = dialogView.findViewById(R.id.agent_income_line_view);
        mAgentIncomeLl = dialogView.findViewById(R.id.agent_income_ll);
        mAgentTotalIncomeTv = dialogView.findViewById(R.id.agent_total_income_tv);
        mAgentIncomeTv = dialogView.findViewById(R.id.agent_income_tv);
        mPlatformFeeLineView = dialogView.findViewById(R.id.platform_fee_line_view);
        mPlatformFeeLl = dialogView.findViewById(R.id.platform_fee_ll);
        mPlatformFeeTitleTv = dialogView.findViewById(R.id.platform_fee_title_tv);
        mPlatformFeeTv = dialogView.findViewById(R.id.platform_fee_tv);

        // Without the detail or its simple info, every row keeps its layout default and no list
        // adapter is set. Only the close icon is wired.
        if (mOrderInfoDetail != null && mOrderInfoDetail.getResOrderDetailSimpleInfo() != null) {
            OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            int totalIncomeCoin = orderInfo.getChatUserOrderIncomeMoney();
            int totalIncomeTitleRes;
            // Zero or a positive total is labelled revenue. A negative total is shown as its
            // absolute value under the expenses title; for example, -2000 is displayed from 2000.
            if (totalIncomeCoin >= 0) {
                totalIncomeTitleRes = R.string.order_revenue;
            } else {
                totalIncomeCoin = Math.abs(totalIncomeCoin);
                totalIncomeTitleRes = R.string.order_expenses;
            }
            mIncomeTitleTv.setText(totalIncomeTitleRes);
            // The total has no currency sign, while the service income, agent income and platform
            // fee rows each add one.
            mTotalIncomeTv.setText(BigDecimalUtil.divide(totalIncomeCoin, AppConfig.DIVIDE_PRICE));
            mServiceIncomeTv.setText("￥" + BigDecimalUtil.divide(orderInfo.getServicePrice(), AppConfig.DIVIDE_PRICE));

            //代理商品费用
            int goodsSaleIncome = orderInfo.getChatUserGoodsSaleIncome();
            // The agent row is hidden only for exactly zero. Any nonzero amount, negative
            // included, shows it, and that amount is formatted without taking its absolute value.
            if (goodsSaleIncome == 0) {
                mAgentIncomeLineView.setVisibility(View.GONE);
                mAgentIncomeLl.setVisibility(View.GONE);
            } else {
                mAgentIncomeLineView.setVisibility(View.VISIBLE);
                mAgentIncomeLl.setVisibility(View.VISIBLE);
                // Verify status 1 selects the agent-total-income label. Any other status uses the
                // to-be-written-off label.
                if (orderInfo.getOrderVerifyStatus() == 1) {
                    mAgentTotalIncomeTv.setText(R.string.order_agent_total_income);
                } else {
                    mAgentTotalIncomeTv.setText(R.string.order_to_be_written_off);
                }
                mAgentIncomeTv.setText("￥" + BigDecimalUtil.divide(goodsSaleIncome, AppConfig.DIVIDE_PRICE));
            }

            //平台管理费
            if (orderInfo.getSysServiceChargeForChatUser() > 0) {
                mPlatformFeeTitleTv.setText(orderInfo.getSysServiceChargeName());
                mPlatformFeeTv.setText("-￥" + BigDecimalUtil.divide(orderInfo.getSysServiceChargeForChatUser(), AppConfig.DIVIDE_PRICE));
                mPlatformFeeLl.setVisibility(View.VISIBLE);
                mPlatformFeeLineView.setVisibility(View.VISIBLE);
            } else {
                mPlatformFeeLl.setVisibility(View.GONE);
                mPlatformFeeLineView.setVisibility(View.GONE);
            }

            mServiceIncomeRv.setLayoutManager(new LinearLayoutManager(mContext));
            // Unlike the fee lists in the other dialogs, this adapter receives the service fee
            // items through its constructor instead of a setter.
            mOrderServiceIncomeAdapter = new OrderServiceIncomeAdapter(mOrderInfoDetail.getServiceFeeItems());
            mServiceIncomeRv.setAdapter(mOrderServiceIncomeAdapter);
        }
        mCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close icon is handled here; clicks with any other id do nothing.
        if (id == R.id.close_iv) {
            dismissDialog();
        }
    }

    /**
     * Any Throwable from show is logged through Logs.e instead of reaching the caller.
     */
    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    /**
     * Errors from dismiss are logged the same way, so callers need no try block around it.
     */
    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }
}
