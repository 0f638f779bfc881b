/*
 * Wraps a plain Dialog around a RecyclerView with an optional title and confirm and cancel
 * buttons; the caller fills the list through getRecyclerView. The three-argument constructor
 * passes null button texts, so the layout's own texts stay. Cancel closes the dialog and still
 * notifies the listener, while confirm only notifies it and leaves closing to the caller through
 * dismissDialog. Errors from show and dismiss are logged, not thrown.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;

public class RecyclerViewDialog implements View.OnClickListener {

    private Dialog mDialog;
    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private TextView mCancelTv, mConfirmTv;
    private View mDividerView;

    private Context mContext;

    /**
     * Raw MyOnClickListener; onClick passes it the clicked view id and this dialog, so it can
     * reach getRecyclerView or dismissDialog.
     */
    private MyOnClickListener mListener;

    public RecyclerViewDialog(Context context, String title, MyOnClickListener listener){
        this(context, title,  null, null,listener);
    }

    public RecyclerViewDialog(Context context, String title, String confirm, String cancel, MyOnClickListener listener) {
        mContext = context;
        mListener = listener;
        init(title, confirm, cancel);
    }

    public void init(String title, String confirm, String cancel) {
        mDialog = new Dialog(mContext, R.style.normal_dialog);

        View root = LinearLayout.inflate(mContext, R.layout.dialog_recycler_view, null);
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        // Screen width less dp2px(mContext, 60), e.g. 1080 and 180 give 900, with the height
        // following the content.
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 60);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        mTitleTv = root.findViewById(R.id.title_tv);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mCancelTv = root.findViewById(R.id.cancel_tv);
        mConfirmTv = root.findViewById(R.id.confirm_tv);
        mDividerView = root.findViewById(R.id.dialog_vertical_line);

        // A null or empty title hides the title view instead of showing a blank row.
        if(!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }else{
            mTitleTv.setVisibility(View.GONE);
        }

        // Null or empty button texts leave whatever text the layout defines.
        if(!TextUtils.isEmpty(confirm)) {
            mConfirmTv.setText(confirm);
        }
        if(!TextUtils.isEmpty(cancel)) {
            mCancelTv.setText(cancel);
        }

        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    /**
     * Hides cancel and the divider and gives confirm the single-button background so it fills the
     * row alone.
     */
    private void hideCancelButton() {
        mDividerView.setVisibility(View.GONE);
        mConfirmTv.setBackgroundResource(R.drawable.selector_btn_single);
        mCancelTv.setVisibility(View.GONE);
    }

    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }

    @Override
    public void onClick(View v) {
        // For cancel_tv the dialog is dismissed before the listener call; confirm_tv is not
        // dismissed here.
        if(v.getId() == R.id.cancel_tv){
            dismissDialog();
        }

        if(mListener != null){
            // Called for either button, so the listener must check the id it receives.
            mListener.onClick(v.getId(), this);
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
