package com.belvitro.covenant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.covenant.R;

/**
 * Bottom sheet for a worker of the shop, titled with the worker's name: edit the remark or end
 * the worker relation; the choice is passed to an optional listener.
 */
public class WorkerMoreDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;

    public WorkerMoreDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.covenant_dialog_worker_more, null);
        setContentView(rootView);

        // Pins the dialog to the bottom at full screen width, with height following the content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        titleTv = rootView.findViewById(R.id.dialog_title);
        rootView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_modify_remark).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_unbind).setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses on every button, including cancel, before the listener runs.
        dismiss();
        if (id == R.id.dialog_modify_remark) {
            //修改备注
            if (onWorkerMoreListener != null) {
                onWorkerMoreListener.onModifyRemarkClicked();
            }
        } else if (id == R.id.dialog_unbind) {
            //解除店员关系
            if (onWorkerMoreListener != null) {
                onWorkerMoreListener.onUnbindClicked();
            }
        }
    }

    private OnWorkerMoreListener onWorkerMoreListener;

    /**
     * Callbacks for the two actions; cancel has no callback.
     */
    public interface OnWorkerMoreListener {
        void onModifyRemarkClicked();

        void onUnbindClicked();
    }

    /**
     * May be left unset; clicks then only close the dialog.
     */
    public void setOnWorkerMoreListener(OnWorkerMoreListener onWorkerMoreListener) {
        this.onWorkerMoreListener = onWorkerMoreListener;
    }
}
