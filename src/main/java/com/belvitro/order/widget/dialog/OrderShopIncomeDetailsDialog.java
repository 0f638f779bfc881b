/*
 * Shows a read-only bottom sheet that breaks down a shop's income for one order, filled once in
 * init from the OrderInfoDetail passed to the constructor. Money values are divided by
 * AppConfig.DIVIDE_PRICE for display, and deductions get a leading minus sign. The platform fee
 * row, the service income list and the goods link are hidden when they would be empty; without the
 * detail or its order info, the layout is left as inflated. Only the close button is handled, and
 * showDialog and dismissDialog log any failure instead of throwing.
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
 * 商家收益详情弹窗
 */
public class OrderShopIncomeDetailsDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private OrderInfoDetail mOrderInfoDetail;
    private ImageView mCloseIv;
    private TextView mIncomeTitleTv;
    private TextView mRealIncomeTv;
    private TextView mCommodityAmountTv;
    private TextView mDiscountAmountTv;
    private TextView mCompanionIncomeTv;
    private LinearLayout mPlatformFeeLl;
    private TextView mPlatformFeeTitleTv;
    private TextView mPlatformFeeTv;
    private RecyclerView mServiceIncomeRv;
    private TextView mGoodsDetailSeeTv;
    private OrderServiceIncomeAdapter mOrderServiceIncomeAdapter;

    public OrderShopIncomeDetailsDialog(Context context, OrderInfoDetail orderInfoDetail) {
        mContext = context;
        mOrderInfoDetail = orderInfoDetail;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.order_dialog_shop_income_details, null);
        mDialog.setContentView(view);

        // Full width, content height and pinned to the bottom; the dialog is built at
        // construction, so show and dismiss only toggle it.
        Window window = mDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        mCloseIv = view.findViewById(R.id.close_iv);
        mIncomeTitleTv = view.findViewById(R.id.income_title_tv);
        mRealIncomeTv = view.findViewById(R.id.real_income_tv);
        mCommodityAmountTv = view.findViewById(R.id.commodity_amount_tv);
        mDiscountAmountTv = view.findViewById(R.id.discount_amount_tv);
        mCompanionIncomeTv = view.findViewById(R.id.companion_income_tv);
        mPlatformFeeLl = view.findViewById(R.id.platform_fee_ll);
        mPlatformFeeTitleTv = view.findViewById(R.id.platform_fee_title_tv);
        mPlatformFeeTv = view.findViewById(R.id.platform_fee_tv);
        mServiceIncomeRv = view.findViewById(R.id.service_income_rv);
        mGoodsDetailSeeTv = view.findViewById(R.id.goods_detail_see_tv);

        // With no detail or order info, every text keeps its layout default and all rows stay
        // visible.
        if (mOrderInfoDetail != null && mOrderInfoDetail.getResOrderDetailSimpleInfo() != null) {
            OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            // A negative income is shown as an expense of the same size; for example, -1200 gives
            // the expenses title with 1200 divided by AppConfig.DIVIDE_PRICE.
            int realIncome = orderInfo.getShopOrderIncomeMoney();
            int title;
            if (realIncome >= 0) {
                title = R.string.order_revenue;
            } else {
                realIncome = Math.abs(realIncome);
                title = R.string.order_expenses;
            }
            // 收益/支出
            mIncomeTitleTv.setText(title);
            // 实际收益/实际支出
            mRealIncomeTv.setText(BigDecimalUtil.divide(realIncome, AppConfig.DIVIDE_PRICE));
            // 商品总价
            mCommodityAmountTv.setText("￥" + BigDecimalUtil.divide(orderInfo.getGoodsPrice(), AppConfig.DIVIDE_PRICE));
            // 优惠金额
            mDiscountAmountTv.setText("-￥" + BigDecimalUtil.divide(orderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE));
            // 伴侣收益
            mCompanionIncomeTv.setText("-￥" + BigDecimalUtil.divide(orderInfo.getChatUserGoodsSaleIncome(), AppConfig.DIVIDE_PRICE));
            // 平台服务费
            if (orderInfo.getSysServiceChargeForShop() > 0) {
                // The fee row appears only when the shop's service charge is positive, and its
                // title is the charge name from the order.
                mPlatformFeeTitleTv.setText(orderInfo.getSysServiceChargeName());
                String sysServiceChargeStr = "-￥" + BigDecimalUtil.divide(orderInfo.getSysServiceChargeForShop(), AppConfig.DIVIDE_PRICE);
                mPlatformFeeTv.setText(sysServiceChargeStr);
                mPlatformFeeLl.setVisibility(View.VISIBLE);
            } else {
                mPlatformFeeLl.setVisibility(View.GONE);
            }
            // 服务费
            mServiceIncomeRv.setLayoutManager(new LinearLayoutManager(mContext));
            // Service fee items come from the detail itself; an empty adapter hides the list.
            mOrderServiceIncomeAdapter = new OrderServiceIncomeAdapter(mOrderInfoDetail.getServiceFeeItems());
            mServiceIncomeRv.setAdapter(mOrderServiceIncomeAdapter);
            if (mOrderServiceIncomeAdapter.getItemCount() == 0) {
                mServiceIncomeRv.setVisibility(View.GONE);
            }
            // Checked inside the order info branch, so the goods link is hidden only when the
            // order info exists and there are no goods.
            if (mOrderInfoDetail.getResGoodsList() == null || mOrderInfoDetail.getResGoodsList().isEmpty()) {
                // 没有商品时不显示“查看商品”
                mGoodsDetailSeeTv.setVisibility(View.GONE);
            }
        }

        // Only the close icon gets a listener.
        mCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 关闭
        if (v.getId() == R.id.close_iv) {
            dismissDialog();
        }
    }

    /**
     * Failures while showing the window are logged instead of thrown.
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
