/*
 * Shows a full-width dialog pinned to the bottom of the screen with one action row plus a cancel
 * row. The constructor flag picks the action: deleting the application form or withdrawing the
 * application. Any tap first closes the dialog. Either action row then reports its own view id to
 * the listener with null data, while cancel only closes.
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

/**
 * 与你的协作-合作申请-合作更多对话框
 */
public class CooperationApplyMoreDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    //删除申请单
    private TextView mDeleteApplyFormTv;
    //撤消申请
    private TextView mCancelApplyTv;
    //取消
    private TextView mCancelTv;

    private MyOnClickListener mListener;


    public CooperationApplyMoreDialog(Context context, boolean isDeleteApplyForm, MyOnClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        // The Dialog is fully built here, so showDialog can be called as soon as the object
        // exists.
        init(isDeleteApplyForm);
    }

    public void init(boolean isDeleteApplyForm) {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View contentView = LinearLayout.inflate(mContext, R.layout.companion_dialog_cooperation_apply_more, null);
        mDialog.setContentView(contentView);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);


        mDeleteApplyFormTv = contentView.findViewById(R.id.delete_apply_form_tv);
        mCancelApplyTv = contentView.findViewById(R.id.cancel_apply_tv);
        mCancelTv = contentView.findViewById(R.id.cancel_tv);
        View deleteLineView = contentView.findViewById(R.id.delete_line_view);


        // true keeps only the delete row; false hides both the delete row and its divider line,
        // leaving the withdraw row.
        if (isDeleteApplyForm) {
            mCancelApplyTv.setVisibility(View.GONE);
        } else {
            deleteLineView.setVisibility(View.GONE);
            mDeleteApplyFormTv.setVisibility(View.GONE);
        }


        mDeleteApplyFormTv.setOnClickListener(this);
        mCancelApplyTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog before anything else, including cancel, whose branch
        // below does nothing more.
        dismissDialog();
        if (v.getId() == R.id.delete_apply_form_tv) {
            if (mListener != null) {
                // The two actions are told apart only by the view id passed here; no data object
                // is sent.
                mListener.onClick(v.getId(), null);
            }
        } else if (v.getId() == R.id.cancel_apply_tv) {
            if (mListener != null) {
                mListener.onClick(v.getId(), null);
            }
        } else if (v.getId() == R.id.cancel_tv) {

        }
    }

    public void showDialog() {
        // Any Throwable from show is caught and handed to Logs.e, so a failed show does not
        // propagate to the caller.
        try {
            if (mDialog != null)  mDialog.show();
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    public void dismissDialog() {
        try {
            // Wrapped the same way as showDialog, since onClick calls this on every tap.
            if (mDialog != null) mDialog.dismiss();
        } catch (Throwable e) {
            Logs.e(e);
        }
    }



}
