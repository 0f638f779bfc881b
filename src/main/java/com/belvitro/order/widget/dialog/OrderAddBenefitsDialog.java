/*
 * Wraps a centered dialog where a user enters a goods discount for an order and sends it to the
 * server. Stored amounts are divided by AppConfig.DIVIDE_PRICE for display, and typed amounts are
 * multiplied by it before sending. The constructor resolves a context from the activity or
 * fragment and builds the view at once. If no context resolves, no dialog is created, and
 * showDialog and dismissDialog then do nothing. A successful request dismisses the dialog and
 * passes the discount, in stored units, to the listener.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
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
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.covenant.R;
import com.belvitro.order.manager.OrderManager;

public class OrderAddBenefitsDialog implements View.OnClickListener{
    private Dialog mDialog;
    private Context mContext;

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    private EditText mBenefitsEt;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private MyOnClickListener<Integer> mListener;

    private OrderInfoDetail mOrderInfoDetail;

    /**
     * Upper bound in display units. It fills the hint and is passed to the two-decimal check on
     * each edit.
     */
    private String mMaxValue;

    /**
     * Goods total in stored units, which a confirmed discount may not exceed. It stays 0 when no
     * order detail was given.
     */
    private int mTotalPrice;

    public OrderAddBenefitsDialog(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfoDetail orderInfoDetail, final MyOnClickListener<Integer> listener){
        // Whichever of the activity or fragment is present supplies the context.
        mContext = BaseActivityUtils.getContext(baseActivity, baseFragment);
        mBaseActivity = baseActivity;
        mBaseFragment = baseFragment;
        mOrderInfoDetail = orderInfoDetail;
        mListener = listener;
        init();
    }

    public void init(){
        // With no context, mDialog and the view fields stay null and no listeners are attached.
        if (mContext == null){
            return;
        }
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.order_dialog_add_benefits, null);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        // The width is the screen width minus 50dp converted to pixels, which leaves a margin on
        // both sides.
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mBenefitsEt = view.findViewById(R.id.benefits_et);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);

        if (mOrderInfoDetail != null) {
            mTotalPrice = OrderManager.caclCommodityPrice(mOrderInfoDetail.getResGoodsList());
            // A total of zero or less still shows "0.01" as the maximum in the hint. The confirm
            // check against mTotalPrice (0) then rejects any positive discount.
            if (mTotalPrice > 0){
                mMaxValue = BigDecimalUtil.divide(mTotalPrice, AppConfig.DIVIDE_PRICE);
            }else {
                mMaxValue = "0.01";
            }
            mBenefitsEt.setHint(String.format(mContext.getString(R.string.order_max_discount), mMaxValue));
            OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            if (orderInfo != null) {
                // An existing discount is pre-filled in display units; otherwise the field is left
                // empty.
                if (orderInfo.getGoodsDiscountPrice() > 0){
                    mBenefitsEt.setText(BigDecimalUtil.divide(orderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE));
                }else {
                    mBenefitsEt.setText(null);
                }
            }
        }

        initListener();
    }

    private void initListener(){
        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        mBenefitsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs TextUtil.checkTwoDecimal on the field, with mMaxValue and "0" as
                // its bounds.
                TextUtil.checkTwoDecimal(mBenefitsEt, mMaxValue, "0");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            dismissDialog();
        } else if (id == R.id.confirm_tv) {
            // Without order info there is nothing to send, so the dialog just closes.
            if (mOrderInfoDetail == null || mOrderInfoDetail.getResOrderDetailSimpleInfo() == null) {
                dismissDialog();
                return;
            }
            String price = mBenefitsEt.getText().toString().trim();
            if (TextUtils.isEmpty(price)){
                ToastUtil.showToast(R.string.order_please_input_discount_money);
                return;
            }
            try {
                // The typed amount is converted back to stored units. Integer.parseInt below
                // throws if the product is not a plain integer string, and the catch turns that
                // into the same "please input" toast.
                price = BigDecimalUtil.mul(price, String.valueOf(AppConfig.DIVIDE_PRICE));
                if (TextUtils.isEmpty(price)){
                    ToastUtil.showToast(R.string.order_please_input_discount_money);
                    return;
                }
                final int discount = Integer.parseInt(price);
                // Both sides of this comparison are in stored units, so a discount equal to the
                // total is allowed.
                if (discount > mTotalPrice) {
                    ToastUtil.showToast(R.string.order_discount_amount_cannot_greater);
                    return;
                }
                // The request is tied to the host's lifecycle. With no provider, the dialog closes
                // without sending.
                LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
                if (provider == null){
                    dismissDialog();
                    return;
                }
                // The loading indicator shown here is hidden in onComplete.
                BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
                OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
                OrderHttpHelper.getInstance().addGoodsDiscount(provider, orderInfo.getOrderId(), discount, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        dismissDialog();
                        if (mListener != null){
                            mListener.onClick(R.id.confirm_tv, discount);
                        }
                    }

                    @Override
                    public void onErr(AppException e) {
                        Logs.e(e);
                        BaseActivityUtils.toast(mBaseActivity, mBaseFragment, e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                    }
                });
            }catch (Exception e){
                Logs.e(e);
                ToastUtil.showToast(R.string.order_please_input_discount_money);
            }
        }
    }

    /**
     * Exceptions thrown while showing, for example when the host window is gone, are logged
     * instead of crashing the app.
     */
    public void showDialog(){
        try {
            if (mDialog != null){
                mDialog.show();
            }
        }catch (Throwable e){
            Logs.e(e);
        }
    }

    public void dismissDialog(){
        try {
            if (mDialog != null){
                mDialog.dismiss();
            }
        }catch (Throwable e){
            Logs.e(e);
        }
    }
}
