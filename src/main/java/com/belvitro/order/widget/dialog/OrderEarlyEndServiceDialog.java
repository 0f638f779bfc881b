/*
 * Asks the user to confirm ending an order's service early, in a full-width dialog at the bottom
 * of the screen that lists the payable amount, fee items and goods. The constructor stores the
 * context, the listener and the order detail, then runs init, which inflates the layout and fills
 * it once. Close, cancel and confirm all go through onClick. onClick dismisses the dialog first,
 * then hands the tapped view's id and the same order detail to the listener, so the caller decides
 * what each button means.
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
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderThreeValueAdapter;

/**
 * 提前结束服务 弹框
 */
public class OrderEarlyEndServiceDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private OrderInfoDetail mOrderInfoDetail;

    private ImageView mCloseIv;
    private TextView mPayableTv;
    private RecyclerView mFeeRv;
    private OrderThreeValueAdapter mFeeAdapter;
    private RecyclerView mGoodsRv;
    private OrderThreeValueAdapter mCommodityAdapter;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    /**
     * Receives the id of whichever of the three buttons was tapped. It may be null, in which case
     * taps only close the dialog.
     */
    private MyOnClickListener<OrderInfoDetail> mListener;

    public OrderEarlyEndServiceDialog(Context context, OrderInfoDetail orderInfoDetail, MyOnClickListener<OrderInfoDetail> listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mOrderInfoDetail = orderInfoDetail;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View dialogView = LinearLayout.inflate(mContext, R.layout.order_dialog_early_end_service, null);
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setLayout(layoutParams.width, layoutParams.height);
        window.setGravity(Gravity.BOTTOM);

        mCloseIv = dialogView.findViewById(R.id.close_iv);
        mPayableTv = dialogView.findViewById(R.id.payable_tv);
        mFeeRv = dialogView.findViewById(R.id.fee_rv);
        mGoodsRv = dialogView.findViewById(R.id.goods_rv);
        mCancelTv = dialogView.findViewById(R.id.cancel_tv);
        mConfirmTv = dialogView.findViewById(R.id.confirm_tv);

        // Without the detail or its simple info, the amount and the lists stay at their layout
        // defaults. The three buttons are still wired below.
        if (mOrderInfoDetail != null && mOrderInfoDetail.getResOrderDetailSimpleInfo() != null) {
            OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            // The price goes to BigDecimalUtil.divide as is. Its absolute value is not taken, and
            // no title is chosen by its sign.
            String orderPrice = BigDecimalUtil.divide(orderInfo.getOrderPrice(), AppConfig.DIVIDE_PRICE);
            mPayableTv.setText(orderPrice);

            //费用信息
            mFeeRv.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter starts with null data and is filled by setFeeData. The goods list below
            // uses the same adapter type through setCommodityData.
            mFeeAdapter = new OrderThreeValueAdapter(null);
            mFeeRv.setAdapter(mFeeAdapter);
            mFeeAdapter.setFeeData(mOrderInfoDetail.getServiceFeeItems());

            //商品信息
            mGoodsRv.setLayoutManager(new LinearLayoutManager(mContext));
            mCommodityAdapter = new OrderThreeValueAdapter(null);
            mGoodsRv.setAdapter(mCommodityAdapter);
            mCommodityAdapter.setCommodityData(mOrderInfoDetail.getResGoodsList());
        }
        mCloseIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, so it is already closing when the listener
        // acts. The listener must tell confirm, cancel and close apart by the view id, for example
        // R.id.confirm_tv.
        dismissDialog();
        if (mListener != null) {
            // The detail passed back is the one given to the constructor, possibly null.
            mListener.onClick(v.getId(), mOrderInfoDetail);
        }
    }

    /**
     * Any Throwable from show is logged through Logs.e instead of being thrown to the caller.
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
