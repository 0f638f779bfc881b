/*
 * Wraps a plain Dialog that asks the user to pick one of two payment types for a given amount and
 * then confirm. The constructor stores the context, amount and listener and calls init, which
 * builds and sizes the dialog and wires four clickable views to onClick. Tapping a row changes
 * mPayType and swaps which check mark is visible; confirm dismisses and passes the chosen type to
 * the listener. showDialog and dismissDialog log any Throwable instead of throwing it.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.Constants;
import com.belvitro.base.R;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;

public class PaymentDialog implements View.OnClickListener{

    private Dialog mDialog;
    private Context mContext;
    private String mAmount;
    private ImageView mCloseIv;
    private TextView mAmountTv;
    private LinearLayout mWechatLl;
    private LinearLayout mAlipayLl;
    private TextView mConfirmTv;

    private ImageView mWechatIv;
    private ImageView mAlipayIv;

    /**
     * Starts at PAY_TYPE_WECHAT to match the check mark that init makes visible; the two must
     * change together.
     */
    private int mPayType = Constants.PAY_TYPE_WECHAT; //1-支付宝 2-微信

    private MyOnClickListener<Integer> mListener;

    public PaymentDialog(Context context, String amount, MyOnClickListener<Integer> listener){

        this.mContext = context;
        this.mAmount = amount;
        this.mListener = listener;

        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);

        View root = LinearLayout.inflate(mContext, R.layout.dialog_payment, null);
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        // Width is the screen width less dp2px(mContext, 50), so for 1080 and 150 the dialog is
        // 930 wide, with wrap-content height.
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        mCloseIv = root.findViewById(R.id.close_iv);
        mAmountTv = root.findViewById(R.id.amount_tv);
        mWechatLl = root.findViewById(R.id.wechat_ll);
        mWechatIv = root.findViewById(R.id.wechat_iv);
        mAlipayLl = root.findViewById(R.id.alipay_ll);
        mAlipayIv = root.findViewById(R.id.alipay_iv);
        mConfirmTv = root.findViewById(R.id.confirm_tv);

        // The amount string is shown exactly as passed in, with no formatting here.
        mAmountTv.setText(mAmount);
        mWechatIv.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden mark's space, so the rows do not shift when
        // the selection moves.
        mAlipayIv.setVisibility(View.INVISIBLE);

        mCloseIv.setOnClickListener(this);
        mWechatLl.setOnClickListener(this);
        mAlipayLl.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.close_iv){
            dismissDialog();
        } else if(id == R.id.wechat_ll){
            mPayType = Constants.PAY_TYPE_WECHAT;
            mWechatIv.setVisibility(View.VISIBLE);
            mAlipayIv.setVisibility(View.INVISIBLE);
        } else if(id == R.id.alipay_ll){
            mPayType = Constants.PAY_TYPE_ALIPAY;
            mWechatIv.setVisibility(View.INVISIBLE);
            mAlipayIv.setVisibility(View.VISIBLE);
        } else if(id == R.id.confirm_tv){
            // Dismissed before the listener runs; the listener gets the confirm view's id and the
            // selected pay type.
            dismissDialog();
            if(mListener != null){
                mListener.onClick(v.getId(), mPayType);
            }
        }
    }


    public void showDialog(){
        try {
            if(mDialog != null){
                mDialog.show();
            }
        } catch (Throwable e){
            Logs.e(e);
        }
    }

    public void dismissDialog(){
        try {
            if(mDialog != null){
                mDialog.dismiss();
            }
        } catch (Throwable e){
            Logs.e(e);
        }
    }
}
