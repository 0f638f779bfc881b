/*
 * Shows an order's spending breakdown in a full-width dialog pinned to the bottom of the screen.
 * The constructor stores the context and order detail, then runs init, which inflates the layout,
 * finds the views and fills them once from the order's simple info, fee items and goods list.
 * Callers then use showDialog and dismissDialog, which log any error instead of throwing. The
 * close icon goes through onClick to dismissDialog.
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
import com.belvitro.order.adapter.OrderThreeValueAdapter;

/**
 * 订单消费明细
 */
public class OrderConsumeDetailsDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    /**
     * Read only by init. It may be null, in which case the views keep their layout defaults and
     * only the close icon is wired.
     */
    private OrderInfoDetail mOrderInfoDetail;

    private ImageView mCloseIv;
    private TextView mPayableTitleTv;
    private TextView mPayableTv;
    private RecyclerView mFeeRv;
    private OrderThreeValueAdapter mFeeAdapter;
    private RecyclerView mGoodsRv;
    private OrderThreeValueAdapter mCommodityAdapter;
    private LinearLayout mDiscountAmountLl;
    private TextView mDiscountAmountTv;

    /**
     * init runs here, so every view lookup and all data binding happen at construction. The dialog
     * stays hidden until showDialog is called.
     */
    public OrderConsumeDetailsDialog(Context context, OrderInfoDetail orderInfoDetail) {
        this.mContext = context;
        this.mOrderInfoDetail = orderInfoDetail;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View dialogView = LinearLayout.inflate(mContext, R.layout.order_dialog_consume_details, null);
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        // These params only carry MATCH_PARENT and WRAP_CONTENT into setLayout. The sheet spans
        // the screen width and sizes its height to the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setLayout(layoutParams.width, layoutParams.height);
        window.setGravity(Gravity.BOTTOM);

        mCloseIv = dialogView.findViewById(R.id.close_iv);
        mPayableTitleTv = dialogView.findViewById(R.id.payable_title_tv);
        mPayableTv = dialogView.findViewById(R.id.payable_tv);
        mFeeRv = dialogView.findViewById(R.id.fee_rv);
        mGoodsRv = dialogView.findViewById(R.id.goods_rv);
        mDiscountAmountLl = dialogView.findViewById(R.id.discount_amount_ll);
        mDiscountAmountTv = dialogView.findViewById(R.id.discount_amount_tv);

        // Both the detail and its simple order info must be present. Otherwise the amount, the two
        // lists and the discount row are left as the layout defines them.
        if (mOrderInfoDetail != null && mOrderInfoDetail.getResOrderDetailSimpleInfo() != null) {
            OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            int orderPrice = orderInfo.getOrderPrice();
            int payableTitleRes;
            // A non-negative price gets the total-amount title, or the compensation title for a
            // cancelled order. A negative price is shown as its absolute value under the
            // received-compensation title; for example, -1500 becomes 1500.
            if (orderPrice >= 0) {
                if (orderInfo.isCancelOrder()) {
                    payableTitleRes = R.string.order_amount_of_compensation;
                } else {
                    payableTitleRes = R.string.order_total_amount_coin;
                }
            } else {
                orderPrice = Math.abs(orderPrice);
                payableTitleRes = R.string.order_amount_of_compensation_received;
            }
            mPayableTitleTv.setText(payableTitleRes);
            // The integer price becomes display text through BigDecimalUtil.divide with
            // AppConfig.DIVIDE_PRICE. No currency sign is added here, unlike the discount row.
            String orderPriceStr = BigDecimalUtil.divide(orderPrice, AppConfig.DIVIDE_PRICE);
            mPayableTv.setText(orderPriceStr);

            //费用信息
            mFeeRv.setLayoutManager(new LinearLayoutManager(mContext));
            // Both lists use the same adapter type, created with null data. setFeeData fills this
            // one and setCommodityData fills the goods list.
            mFeeAdapter = new OrderThreeValueAdapter(null);
            mFeeRv.setAdapter(mFeeAdapter);
            mFeeAdapter.setFeeData(mOrderInfoDetail.getServiceFeeItems());

            //商品信息
            mGoodsRv.setLayoutManager(new LinearLayoutManager(mContext));
            mCommodityAdapter = new OrderThreeValueAdapter(null);
            mGoodsRv.setAdapter(mCommodityAdapter);
            mCommodityAdapter.setCommodityData(mOrderInfoDetail.getResGoodsList());

            //折扣费用
            if (orderInfo.getGoodsDiscountPrice() > 0) {
                mDiscountAmountTv.setText("-￥" + BigDecimalUtil.divide(orderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE));
                mDiscountAmountLl.setVisibility(View.VISIBLE);
            } else {
                mDiscountAmountLl.setVisibility(View.GONE);
            }
        }
        // This is set outside the data check, so the dialog can be closed even when no order data
        // was bound.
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
     * Any Throwable from show is logged through Logs.e rather than reaching the caller.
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
     * Errors from dismiss are logged the same way, so callers need no try block.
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
