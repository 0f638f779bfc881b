/*
 * Shows a full-width bottom dialog that lets the user agree to or reject an order's write-off,
 * with a remark on rejection. init shows the income, the amount the shop paid, the goods amount,
 * an optional discount and the amount written off (goods minus discount). It only does this when a
 * context and an order are present. Confirm sends replyOrderVerify, tied to the activity's or
 * fragment's lifecycle, and keeps a loading indicator up until that call completes. On success,
 * the chosen status is stored on the order and the order is fetched again to post OrderEvents. The
 * listener then gets mBtnType and the order, and the dialog closes. mIsImSource only controls
 * whether the status-change event is posted.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;

public class OrderWriteOffDetailDialog implements View.OnClickListener {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private Context mContext;
    private Dialog mDialog;
    private MyOnClickListener<OrderInfo> mListener;
    private OrderInfo mOrderInfo;

    private int mBtnType;
    private boolean mIsImSource;

    private ImageView mCloseIv;
    private TextView mIncomeTv;
    private TextView mShopPaidTv;
    private TextView mCommodityAmountTv;
    private LinearLayout mDiscountAmountLl;
    private TextView mDiscountAmountTv;
    private TextView mWrittenOffAmountTv;
    private RadioGroup mAgreeRg;
    private RadioButton mDisagreeRb;
    private RadioButton mAgreeRb;
    private EditText mRemarkEt;
    private TextView mConfirmTv;

    public OrderWriteOffDetailDialog(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfo orderInfo, int btnType, boolean isImSource, MyOnClickListener<OrderInfo> listener) {
        // The context comes from BaseActivityUtils.getContext on the activity and fragment pair,
        // and init aborts when it is null.
        mContext = BaseActivityUtils.getContext(baseActivity, baseFragment);
        mBaseActivity = baseActivity;
        mBaseFragment = baseFragment;
        mListener = listener;
        mOrderInfo = orderInfo;
        mBtnType = btnType;
        mIsImSource = isImSource;
        init();
    }

    public void init() {
        // An early return leaves mDialog and every view null. showDialog and dismissDialog then do
        // nothing, because both check mDialog.
        if (mContext == null || mOrderInfo == null) {
            return;
        }

        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.order_dialog_write_off_details, null);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        mCloseIv = view.findViewById(R.id.close_iv);
        mIncomeTv = view.findViewById(R.id.income_tv);
        mShopPaidTv = view.findViewById(R.id.shop_paid_tv);
        mCommodityAmountTv = view.findViewById(R.id.commodity_amount_tv);
        mDiscountAmountLl = view.findViewById(R.id.discount_amount_ll);
        mDiscountAmountTv = view.findViewById(R.id.discount_amount_tv);
        mWrittenOffAmountTv = view.findViewById(R.id.written_off_amount_tv);
        mAgreeRg = view.findViewById(R.id.agree_rg);
        mDisagreeRb = view.findViewById(R.id.disagree_rb);
        mAgreeRb = view.findViewById(R.id.agree_rb);
        mRemarkEt = view.findViewById(R.id.remark_et);
        mConfirmTv = view.findViewById(R.id.confirm_tv);

        // The income amount is set without the "￥" prefix that the other amounts get.
        mIncomeTv.setText(BigDecimalUtil.divide(mOrderInfo.getChatUserGoodsSaleIncome(), AppConfig.DIVIDE_PRICE));
        mShopPaidTv.setText("￥" + BigDecimalUtil.divide(mOrderInfo.getShopGoodsSaleIncome(), AppConfig.DIVIDE_PRICE));
        mCommodityAmountTv.setText("￥" + BigDecimalUtil.divide(mOrderInfo.getGoodsPrice(), AppConfig.DIVIDE_PRICE));
        // Only a strictly positive discount shows its row, formatted as "-￥" plus the quotient.
        // Zero hides it.
        if (mOrderInfo.getGoodsDiscountPrice() > 0) {
            mDiscountAmountTv.setText("-" + "￥" + BigDecimalUtil.divide(mOrderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE));
            mDiscountAmountLl.setVisibility(View.VISIBLE);
        } else {
            mDiscountAmountLl.setVisibility(View.GONE);
        }
        // The subtraction happens before division. For example, a goods price of 5000 with a
        // discount of 800 passes 4200 to divide. With no discount, this equals the goods amount.
        mWrittenOffAmountTv.setText("￥" + BigDecimalUtil.divide(mOrderInfo.getGoodsPrice() - mOrderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE));
        // The agree button is checked before the change listener is attached, so this first check
        // does not run the listener. The remark field's starting visibility therefore comes from
        // the layout.
        mAgreeRb.setChecked(true);
        mCloseIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mAgreeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than agree_rb shows the remark field, including the -1 a RadioGroup
                // reports when it is cleared.
                if (checkedId == R.id.agree_rb) {
                    mRemarkEt.setVisibility(View.GONE);
                } else {
                    mRemarkEt.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismissDialog();
                break;
            case R.id.confirm_tv:
                confirm();
                break;
            default:
                break;
        }
    }

    private void confirm() {
        if (mOrderInfo == null) {
            return;
        }

        // 1 = agreed, 2 = rejected with a remark
        int writeOffStatus;
        String remark = "";
        // An agreement sends an empty remark. A rejection sends the trimmed text of the remark
        // field, which may itself be empty.
        if (mAgreeRb.isChecked()) {
            writeOffStatus = 1;
        } else {
            writeOffStatus = 2;
            remark = mRemarkEt.getText().toString().trim();
        }

        // Without a lifecycle provider the method returns before showing the loading indicator, so
        // no request is made and nothing is shown to the user.
        final LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);

        if (lifecycleProvider == null) {
            return;
        }
        // The loading indicator shown here is only hidden in onComplete below.
        BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
        // writeOffStatus is assigned exactly once on each branch, so it is effectively final and
        // the callbacks can capture it.
        OrderHttpHelper.getInstance().replyOrderVerify(lifecycleProvider, mOrderInfo.getOrderId(), writeOffStatus, remark, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // The status is written onto the dialog's own order before the listener receives
                // it, so the listener sees the new status.
                mOrderInfo.setTempWriteOffStatus(writeOffStatus);
                // The refetch runs on its own. The listener call and the dismiss do not wait for
                // it.
                sendUpdateEvent(mOrderInfo.getOrderId(), writeOffStatus);
                if (mListener != null) {
                    mListener.onClick(mBtnType, mOrderInfo);
                }
                dismissDialog();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                // On error the user gets a toast and the dialog stays open, so confirm can be
                // pressed again.
                BaseActivityUtils.toast(mBaseActivity, mBaseFragment, e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
            }
        });
    }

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

    /**
     * Unlike confirm, this passes null as the lifecycle provider to orderDetail, so it does not
     * use the screen's lifecycle and does not show a loading indicator.
     */
    private void sendUpdateEvent(final long orderId, final int tempWriteOffStatus) {
        // Fetches the order again to broadcast its current state. ACTION_ORDER_UPDATE is posted on
        // every successful fetch, even with null data. ACTION_ORDER_WRITE_OFF_STATUS_CHANGE is
        // posted only when the order info is present and the dialog was not opened from the IM
        // source.
        OrderHttpHelper.getInstance().orderDetail(null, orderId, new RxSubscriber<OrderInfoDetail>() {
            @Override
            public void onSucc(OrderInfoDetail data) {
                new OrderEvent(OrderEvent.ACTION_ORDER_UPDATE, data).post();

                if (data != null && data.getResOrderDetailSimpleInfo() != null) {
                    OrderInfo orderInfo = data.getResOrderDetailSimpleInfo();
                    // The status chosen here is copied onto the fetched order before
                    // ACTION_ORDER_WRITE_OFF_STATUS_CHANGE carries it.
                    orderInfo.setTempWriteOffStatus(tempWriteOffStatus);
                    // An IM-sourced dialog still gets ACTION_ORDER_UPDATE above and skips only
                    // this status-change event.
                    if (!mIsImSource) {
                        new OrderEvent(OrderEvent.ACTION_ORDER_WRITE_OFF_STATUS_CHANGE, data).post();
                    }
                }
            }

            @Override
            public void onErr(AppException e) {
                // A failed fetch posts ACTION_ORDER_LIST_UPDATE with the bare order id instead of the details.
                new OrderEvent(OrderEvent.ACTION_ORDER_LIST_UPDATE, orderId).post();
            }
        });
    }

}
