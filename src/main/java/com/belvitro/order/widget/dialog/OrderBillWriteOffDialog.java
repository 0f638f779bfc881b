/*
 * Shows a bottom-anchored dialog where the shop enters its share of an order's discounted goods
 * amount, and the rest is submitted as the companion's share. The constructor resolves a context
 * from the activity/fragment pair and calls init, which inflates the layout, binds the order
 * amounts and wires the listeners. showDialog must still be called to display it. mMaxValue is set
 * in bindData and read by the text watcher as the input bound and the base for the companion
 * preview. When the order has a verify log, the previous split is fetched asynchronously. A
 * successful submit broadcasts an order update, calls the listener and dismisses.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderWriteOff;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.covenant.R;
import com.belvitro.order.manager.OrderButtonManager;

public class OrderBillWriteOffDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;

    private ImageView mCloseIv;
    private TextView mWrittenOffAmountTv;
    private TextView mCommodityAmountTv;
    private LinearLayout mDiscountAmountLl;
    private TextView mDiscountAmountTv;
    private LinearLayout mLastTimeLl;
    private TextView mLastShopIncomeTv;
    private TextView mLastCompanionIncomeTv;
    private TextView mRemarkTv;
    private EditText mShopIncomeEt;
    private TextView mCompanionIncomeTv;
    private TextView mAvoidTv;
    private TextView mConfirmTv;

    private OrderInfo mOrderInfo;
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private MyOnClickListener<OrderInfo> mListener;
    /**
     * Discounted goods amount as a display-unit string, set in bindData. The input watcher uses it
     * as the bound for the shop amount and subtracts the shop amount from it for the preview.
     */
    private String mMaxValue;
    /**
     * Not read here except to be handed back unchanged to the listener after a successful submit.
     */
    private int mBtnType;

    /**
     * The context, lifecycle provider and loading indicator are all resolved from the
     * activity/fragment pair, so the same pair must stay usable until the dialog closes.
     */
    public OrderBillWriteOffDialog(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfo orderInfo, int btnType, MyOnClickListener<OrderInfo> listener) {
        mContext = BaseActivityUtils.getContext(baseActivity, baseFragment);
        mBaseActivity = baseActivity;
        mBaseFragment = baseFragment;
        mListener = listener;
        mOrderInfo = orderInfo;
        mBtnType = btnType;
        init();
    }

    public void init() {
        // With no context or order, mDialog stays null and no view is bound, so showDialog and
        // dismissDialog do nothing.
        if (mContext == null || mOrderInfo == null) {
            return;
        }
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View v = LinearLayout.inflate(mContext, R.layout.order_dialog_bill_write_off, null);
        mDialog.setContentView(v);
        Window window = mDialog.getWindow();
        // Full width with wrapped height, pinned to the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        mCloseIv = v.findViewById(R.id.close_iv);
        mWrittenOffAmountTv = v.findViewById(R.id.written_off_amount_tv);
        mCommodityAmountTv = v.findViewById(R.id.commodity_amount_tv);
        mDiscountAmountLl = v.findViewById(R.id.discount_amount_ll);
        mDiscountAmountTv = v.findViewById(R.id.discount_amount_tv);
        mLastTimeLl = v.findViewById(R.id.last_time_ll);
        mLastShopIncomeTv = v.findViewById(R.id.last_shop_income_tv);
        mLastCompanionIncomeTv = v.findViewById(R.id.last_companion_income_tv);
        mRemarkTv = v.findViewById(R.id.remark_tv);
        mShopIncomeEt = v.findViewById(R.id.shop_income_et);
        mCompanionIncomeTv = v.findViewById(R.id.companion_income_tv);
        mAvoidTv = v.findViewById(R.id.avoid_tv);
        mConfirmTv = v.findViewById(R.id.confirm_tv);

        // bindData must run after every findViewById above because it writes to those views.
        // initListener comes after it so the watcher never runs before mMaxValue is set.
        bindData();
        initListener();
    }

    private void bindData() {
        Resources resources = mContext.getResources();
        // The role display name is interpolated into the avoid-failure text; null becomes an empty
        // string so the format call never prints "null".
        String companionCallName = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
        if (companionCallName == null) {
            companionCallName = "";
        }

        // Worked in base units first, then divided for display. For example, price 12000 minus
        // discount 2000 gives 10000, which is divided by DIVIDE_PRICE to produce the shown amount.
        mMaxValue = BigDecimalUtil.divide(mOrderInfo.getGoodsPrice() - mOrderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE);
        mWrittenOffAmountTv.setText(mMaxValue);
        //商品交易额
        mCommodityAmountTv.setText("\uffe5" + BigDecimalUtil.divide(mOrderInfo.getGoodsPrice(), AppConfig.DIVIDE_PRICE));
        //折扣金额
        if (mOrderInfo.getGoodsDiscountPrice() > 0) {
            // The discount row is shown only for a positive discount; zero hides it.
            mDiscountAmountTv.setText("-\uffe5" + BigDecimalUtil.divide(mOrderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE));
            mDiscountAmountLl.setVisibility(View.VISIBLE);
        } else {
            mDiscountAmountLl.setVisibility(View.GONE);
        }
        //跟单备注，上次核销时间
        if (mOrderInfo.getOrderVerifyLogId() > 0) {
            // The previous write-off is fetched only when the order has a verify log id. Without a
            // lifecycle provider no request is made, and the section keeps the visibility the
            // layout gives it.
            LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
            if (provider != null) {
                // INVISIBLE keeps the section's space reserved while the request is in flight;
                // each response path then switches it to VISIBLE or GONE.
                mLastTimeLl.setVisibility(View.INVISIBLE);
                BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
                OrderHttpHelper.getInstance().getOrderVerifyInfo(provider, mOrderInfo.getOrderId(), new RxSubscriber<OrderWriteOff>() {

                    @Override
                    public void onSucc(OrderWriteOff orderWriteOff) {
                        // A result of 1 is handled like missing data and hides the section. Any
                        // other result fills in the last shop and companion amounts and the
                        // remark.
                        if (orderWriteOff != null && orderWriteOff.getResult() != 1) {
                            mLastShopIncomeTv.setText("\uffe5" + BigDecimalUtil.divide(orderWriteOff.getShopGoodsSaleIncome(), AppConfig.DIVIDE_PRICE));
                            mLastCompanionIncomeTv.setText("\uffe5" + BigDecimalUtil.divide(orderWriteOff.getChatUserGoodsSaleIncome(), AppConfig.DIVIDE_PRICE));
                            mRemarkTv.setText(orderWriteOff.getChatUserReplyRemark());
                            mLastTimeLl.setVisibility(View.VISIBLE);

                        } else {
                            mLastTimeLl.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErr(AppException e) {
                        Logs.e(e);
                        ToastUtil.showToast(e.getMessage());
                        // On failure the section is hidden rather than left as an empty reserved
                        // block.
                        mLastTimeLl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Pairs with the showLoading call made just before the request.
                        BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                    }
                });
            }

        } else {
            mLastTimeLl.setVisibility(View.GONE);
        }
        mAvoidTv.setText(String.format(resources.getString(R.string.order_avoid_write_off_failure), companionCallName));
    }

    private void initListener() {
        mCloseIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mShopIncomeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtil.checkTwoDecimal is given the editor, mMaxValue and "0" before the text
                // is read. The preview therefore uses whatever text remains after that call.
                TextUtil.checkTwoDecimal(mShopIncomeEt, mMaxValue, "0");
                String shopIncome = mShopIncomeEt.getText().toString().trim();
                // Empty input clears the preview. Otherwise the preview is mMaxValue minus the
                // input; for example 100.00 minus 30.50 shows 69.50.
                if (TextUtils.isEmpty(shopIncome)) {
                    mCompanionIncomeTv.setText("");
                } else {
                    mCompanionIncomeTv.setText("\uffe5"
                            + BigDecimalUtil.sub(mMaxValue, shopIncome));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the confirm button register this listener.
        switch (v.getId()) {
            case R.id.close_iv:
                dismissDialog();
                break;
            case R.id.confirm_tv:
                confirm();
                break;

        }
    }

    /**
     * 核销点击事件
     */
    private void confirm() {
        if (mOrderInfo == null) {
            return;
        }
        String shopIncomeStr = mShopIncomeEt.getText().toString().trim();
        // An empty entry is rejected with a prompt and no request is sent.
        if (TextUtils.isEmpty(shopIncomeStr)) {
            ToastUtil.showToast(R.string.order_please_input_write_off_amount);
            return;
        }
        int shopIncome = 0;
        try {
            // Converts the display amount back to base units by multiplying by DIVIDE_PRICE, then
            // parses it as an int. Any text that BigDecimalUtil.mul or Integer.parseInt rejects,
            // including a product beyond int range, falls into the catch and is reported as
            // invalid input.
            shopIncomeStr = BigDecimalUtil.mul(shopIncomeStr, String.valueOf(AppConfig.DIVIDE_PRICE));
            shopIncome = Integer.parseInt(shopIncomeStr);

        } catch (Exception e) {
            Logs.e(e);
            ToastUtil.showToast(R.string.order_please_input_shop_income);
            return;
        }
        // A negative shop amount is rejected.
        if (shopIncome < 0) {
            ToastUtil.showToast(R.string.order_please_input_shop_income);
            return;
        }


        // Recomputed from the order's integer fields, not from mMaxValue. For example, 12000 minus
        // 2000 minus a shop amount of 3050 gives 6950.
        int companionIncome = mOrderInfo.getGoodsPrice() - mOrderInfo.getGoodsDiscountPrice() - shopIncome;

        // A shop amount above the discounted total is rejected. Exactly equal gives a companion
        // share of 0, which passes.
        if (companionIncome < 0) {
            ToastUtil.showToast(R.string.order_shop_income_cannot_greater);
            return;
        }
        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
        // Without a provider the method returns silently, before any loading indicator is shown.
        if (provider == null) {
            return;
        }

        BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
        // Only the companion share is sent; the shop share follows from the order total.
        OrderHttpHelper.getInstance().shopVerifyOrder(provider, mOrderInfo.getOrderId(), companionIncome, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // The update event is broadcast before the listener is called, and the dialog is
                // dismissed last.
                OrderButtonManager.sendUpdateEvent(mOrderInfo.getOrderId());
                ToastUtil.showToast(R.string.order_bill_written_off_success);
                if (mListener != null) {
                    mListener.onClick(mBtnType, mOrderInfo);
                }
                dismissDialog();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                // The dialog stays open on failure, so the entered amount is kept for another
                // attempt.
                ToastUtil.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
            }
        });

    }


    public void showDialog() {
        // Any Throwable from show is logged instead of propagating to the caller.
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }


    public void dismissDialog() {
        // Any Throwable from dismiss is logged instead of propagating to the caller.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }
}
