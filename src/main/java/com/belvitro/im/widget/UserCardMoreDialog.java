/*
 * Shows a bottom sheet of actions for a user card: delete, edit remark, report and cancel. The
 * constructor inflates the layout and wires all four buttons to onClick, which first dismisses the
 * dialog and then forwards the choice to the listener registered through
 * setOnUserCardMoreListener. Without a listener, or on cancel, a click only closes the dialog.
 */
package com.belvitro.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvitro.im.R;

public class UserCardMoreDialog extends Dialog implements View.OnClickListener {

    public UserCardMoreDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.im_dialog_user_more, null);
        setContentView(rootView);

        // The window is adjusted only when present, pinning the sheet to the bottom at full screen
        // width with its height fitted to content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        rootView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_delete).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_report).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_modify_remark).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing before any callback means every button closes the dialog, and it is already
        // closing when a listener opens a follow-up screen.
        dismiss();
        if (id == R.id.dialog_delete) {
            //删除好友
            if (onUserCardMoreListener != null) {
                onUserCardMoreListener.onDeleteClicked();
            }
        } else if (id == R.id.dialog_cancel) {

        } else if (id == R.id.dialog_modify_remark) {
            //修改备注
            if (onUserCardMoreListener != null) {
                onUserCardMoreListener.onRemarkModifyClicked();
            }

        } else if (id == R.id.dialog_report) {
            //举报
            if (onUserCardMoreListener != null) {
                onUserCardMoreListener.onReportClicked();
            }
        }
    }


    //更多操作点击事件监听器
    private OnUserCardMoreListener onUserCardMoreListener;

    /**
     * Callbacks for the three actions; cancel has none.
     */
    public interface OnUserCardMoreListener {
        void onDeleteClicked();

        void onRemarkModifyClicked();

        void onReportClicked();
    }

    /**
     * The field is read at click time, so a listener set any time before a tap takes effect.
     */
    public void setOnUserCardMoreListener(OnUserCardMoreListener onUserCardMoreListener) {
        this.onUserCardMoreListener = onUserCardMoreListener;
    }
}
