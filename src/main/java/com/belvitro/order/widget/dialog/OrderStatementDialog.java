/*
 * Shows a full-width dialog pinned to the bottom of the screen that summarises an order before
 * payment. The constructor builds everything through init, and the caller then opens it with
 * showDialog. init fills in the payable price, a fee list and a goods list, and a discount row
 * from the OrderInfoDetail it was given. Confirm first passes the detail to the caller's listener,
 * then registers a PaymentChangeManager result listener. On a successful payment, that listener
 * sends an order update for the order id and closes the dialog.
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
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.PaymentChangeManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderThreeValueAdapter;
import com.belvitro.order.manager.OrderButtonManager;

public class OrderStatementDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private MyOnClickListener<OrderInfoDetail> mListener;
    private OrderInfoDetail mOrderInfoDetail;

    private ImageView mCloseIv;
    private TextView mPayableTv;
    private RecyclerView mFeeRv;
    private RecyclerView mGoodsRv;
    private View mDiscountAmountLineView;
    private LinearLayout mDiscountAmountLl;
    private TextView mDiscountAmountTv;
    private TextView mConfirmTv;

    private OrderThreeValueAdapter mFeeAdapter;
    private OrderThreeValueAdapter mCommodityAdapter;

    public OrderStatementDialog(Context context, OrderInfoDetail orderInfoDetail, MyOnClickListener<OrderInfoDetail> listener) {
        mContext = context;
        mListener = listener;
        mOrderInfoDetail = orderInfoDetail;
        init();
    }

    /**
     * The constructor calls this once. Views are looked up whether or not there is order data, so
     * the close and confirm listeners at the end are always attached.
     */
    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.order_dialog_statement, null);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        // The window spans the full screen width, wraps its content height and sits at the bottom
        // gravity.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        mCloseIv = view.findViewById(R.id.close_iv);
        mPayableTv = view.findViewById(R.id.payable_tv);
        mFeeRv = view.findViewById(R.id.fee_rv);
        mGoodsRv = view.findViewById(R.id.goods_rv);
        mDiscountAmountLineView = view.findViewById(R.id.discount_amount_line_view);
        mDiscountAmountLl = view.findViewById(R.id.discount_amount_ll);
        mDiscountAmountTv = view.findViewById(R.id.discount_amount_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);

        // If the detail or its simple info is null, the price, both lists and the discount row
        // keep whatever the layout declares. The buttons still work.
        if (mOrderInfoDetail != null && mOrderInfoDetail.getResOrderDetailSimpleInfo() != null) {
            OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            // The displayed payable amount is the string that BigDecimalUtil.divide returns for
            // the order price over AppConfig.DIVIDE_PRICE, with no currency sign added here.
            String paidStr = BigDecimalUtil.divide(orderInfo.getOrderPrice(), AppConfig.DIVIDE_PRICE);
            mPayableTv.setText(paidStr);
            mFeeRv.setLayoutManager(new LinearLayoutManager(mContext));
            // Each list gets its own vertical LinearLayoutManager and its own adapter. The
            // adapters are created empty and filled through setFeeData and setCommodityData.
            mFeeAdapter = new OrderThreeValueAdapter(null);
            mFeeRv.setAdapter(mFeeAdapter);
            mFeeAdapter.setFeeData(mOrderInfoDetail.getServiceFeeItems());

            mGoodsRv.setLayoutManager(new LinearLayoutManager(mContext));
            mCommodityAdapter = new OrderThreeValueAdapter(null);
            mGoodsRv.setAdapter(mCommodityAdapter);
            mCommodityAdapter.setCommodityData(mOrderInfoDetail.getResGoodsList());

            // The test is strictly greater than zero, so a discount of 0 or less hides both the
            // divider line and the row. A positive value is shown as "-￥" followed by the
            // quotient.
            if (orderInfo.getGoodsDiscountPrice() > 0) {
                mDiscountAmountTv.setText("-" + "￥" + BigDecimalUtil.divide(orderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE));
                mDiscountAmountLineView.setVisibility(View.VISIBLE);
                mDiscountAmountLl.setVisibility(View.VISIBLE);
            } else {
                mDiscountAmountLineView.setVisibility(View.GONE);
                mDiscountAmountLl.setVisibility(View.GONE);
            }
        }

        mCloseIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismissDialog();
                break;

            // The caller's listener is told first, with the confirm view id and the detail. Only
            // after that does this dialog register to hear the payment outcome.
            case R.id.confirm_tv:
                if (mListener != null) {
                    mListener.onClick(v.getId(), mOrderInfoDetail);
                }

                PaymentChangeManager.getInstance().setPaymentResultListener(new PaymentChangeManager.PaymentResultListener() {
                    @Override
                    public void payment(boolean isSuccess) {
                        // A failed payment does nothing, so the dialog stays open.
                        if (isSuccess) {
                            if (mOrderInfoDetail != null && mOrderInfoDetail.getResOrderDetailSimpleInfo() != null) {
                                OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
                                // The update event needs the simple info for the order id. The
                                // dismiss below runs on success even when that info is missing.
                                OrderButtonManager.sendUpdateEvent(orderInfo.getOrderId());
                            }
                            dismissDialog();
                        }
                    }
                });

                break;
            default:
                break;
        }
    }


    /**
     * Does nothing when mDialog is null. Any Throwable from show is logged rather than thrown.
     */
    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable throwable) {
            Logs.e(throwable);
        }
    }

    /**
     * Same guard as showDialog, so calling it from the payment callback after the dialog is
     * already gone only logs, if anything.
     */
    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable throwable) {
            Logs.e(throwable);
        }
    }
}
