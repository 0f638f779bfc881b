/*
 * Shows a full-width confirmation dialog pinned to the bottom of the screen, with a relieve row
 * and a cancel row. The ShopBaseFeeInfo given to the constructor is stored and returned unchanged
 * to the listener when relieve is tapped. That tells the caller which shop was confirmed. Any tap
 * closes the dialog first.
 */
package com.belvitro.companion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

/**
 * 与你的协作-列表-查看-解除对话框
 */
public class CooperationShopRelieveDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    //解除
    private TextView mRelieveTv;
    //取消
    private TextView mCancelTv;

    private MyOnClickListener mListener;
    /**
     * Never read by this class; it is held only to be passed back in the relieve callback, and may
     * be null if the caller passed null.
     */
    private ShopBaseFeeInfo mShopBaseFeeInfo;


    public CooperationShopRelieveDialog(Context context, ShopBaseFeeInfo shopBaseFeeInfo, MyOnClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mShopBaseFeeInfo = shopBaseFeeInfo;
        // Building the Dialog in the constructor means showDialog works right after construction.
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View contentView = LinearLayout.inflate(mContext, R.layout.companion_dialog_cooperation_shop_relieve, null);
        mDialog.setContentView(contentView);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);


        mRelieveTv = contentView.findViewById(R.id.relieve_tv);
        mCancelTv = contentView.findViewById(R.id.cancel_tv);


        mRelieveTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means cancel needs no code of its own in the empty branch below.
        dismissDialog();
        if (v.getId() == R.id.relieve_tv) {
            if (mListener != null) {
                // The listener receives relieve_tv's id together with the stored info object.
                mListener.onClick(v.getId(), mShopBaseFeeInfo);
            }
        } else if (v.getId() == R.id.cancel_tv) {

        }
    }

    public void showDialog() {
        try {
            // A Throwable from show is caught and handed to Logs.e instead of reaching the caller.
            if (mDialog != null)  mDialog.show();
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) mDialog.dismiss();
        } catch (Throwable e) {
            Logs.e(e);
        }
    }


}
