/*
 * Builds a centered dialog for choosing an overtime count from 1 to 6 and previewing its cost from
 * the order's per-unit add-time fee. The count lives only as text in mTimeTv. The minus and plus
 * images step it and recompute the cost, while cancel and confirm both dismiss the dialog. Confirm
 * then reads the count back from the text and passes it to the listener together with the confirm
 * view's id. With a null order the cost stays blank and the stepper does nothing.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.config.AppConfig;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;

public class OrderApplyOvertimeDialog implements View.OnClickListener{
    private Dialog mDialog;
    private Context mContext;

    private ImageView mSubIv;
    private ImageView mAddIv;
    private TextView mTimeTv;
    private TextView mEstimatedCostTv;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private MyOnClickListener<Integer> mListener;

    private OrderInfo mOrderInfo;

    public OrderApplyOvertimeDialog(Context context, OrderInfo orderInfo, final MyOnClickListener<Integer> listener){
        mContext = context;
        mListener = listener;
        mOrderInfo = orderInfo;
        init();
    }

    public void init(){
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.order_dialog_apply_overtime, null);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mSubIv = view.findViewById(R.id.sub_iv);
        mAddIv = view.findViewById(R.id.add_iv);
        mTimeTv = view.findViewById(R.id.time_tv);
        mEstimatedCostTv = view.findViewById(R.id.estimated_cost_tv);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);

        if (mOrderInfo == null) {
            mEstimatedCostTv.setText("");
        }else {
            // The first preview shows the fee for a single unit; it is not multiplied by whatever
            // count the layout starts with.
            String costStr = BigDecimalUtil.divide(mOrderInfo.getChatUserAddTimeFeeCfg(), AppConfig.DIVIDE_PRICE);
            mEstimatedCostTv.setText("￥" + costStr);
        }

        initListener();
    }

    private void initListener(){
        mSubIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_iv) {
            addOrSubTime(false);
        } else if (id == R.id.add_iv) {
            addOrSubTime(true);
        } else {
            dismissDialog();
            if (id == R.id.confirm_tv) {
                try {
                    // If the text does not parse, the error is only logged and the listener is not
                    // called.
                    int time = Integer.parseInt(mTimeTv.getText().toString());
                    if (mListener != null) {
                        mListener.onClick(v.getId(), time);
                    }
                } catch (Exception e) {
                    Logs.e(e);
                }
            }
        }
    }

    /**
     * The current count is read from mTimeTv, moved up or down by one, written back, and used to
     * recompute the cost.
     */
    private void addOrSubTime(boolean isAdd){
        if (mOrderInfo == null){
            return;
        }
        try {
            int time = Integer.parseInt(mTimeTv.getText().toString());
            if (isAdd){
                time ++;
                // The count is clamped to 1..6, so pressing plus at 6 keeps 6 and pressing minus
                // at 1 keeps 1.
                if (time > 6) {
                    time = 6;
                }
            }else {
                time --;
                if (time < 1) {
                    time = 1;
                }
            }
            mTimeTv.setText(String.valueOf(time));
            // The fee is multiplied by the count before the division. For example, a fee of 3000
            // with a count of 2 divides 6000 by AppConfig.DIVIDE_PRICE.
            String costStr = BigDecimalUtil.divide(mOrderInfo.getChatUserAddTimeFeeCfg() * time, AppConfig.DIVIDE_PRICE);
            mEstimatedCostTv.setText("￥" + costStr);
        }catch (Exception e){
            Logs.e(e);
        }
    }

    public void showDialog(){
        try {
            if (mDialog != null){
                mDialog.show();
            }
        }catch (Throwable e){
            Logs.e(e);
        }
    }

    /**
     * Failures during dismiss are logged rather than thrown, and a null dialog is skipped.
     */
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
