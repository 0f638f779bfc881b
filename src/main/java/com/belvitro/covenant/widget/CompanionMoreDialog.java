package com.belvitro.covenant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvitro.covenant.R;

/**
 * Bottom sheet for a companion of the shop: edit the remark or end the cooperation; the choice is
 * passed to an optional listener.
 */
public class CompanionMoreDialog extends Dialog implements View.OnClickListener {

    public CompanionMoreDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.covenant_dialog_companion_more, null);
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

        rootView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_modify_remark).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_unbind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses on every button, including cancel, before the listener runs.
        dismiss();
        if (id == R.id.dialog_modify_remark) {
            //修改备注
            if (onCompanionMoreListener != null) {
                onCompanionMoreListener.onModifyRemarkClicked();
            }
        } else if (id == R.id.dialog_unbind) {
            //解除合作关系
            if (onCompanionMoreListener != null) {
                onCompanionMoreListener.onUnbindClicked();
            }
        }
    }

    private OnCompanionMoreListener onCompanionMoreListener;

    /**
     * Callbacks for the two actions; cancel has no callback.
     */
    public interface OnCompanionMoreListener {
        void onModifyRemarkClicked();

        void onUnbindClicked();
    }

    /**
     * May be left unset; clicks then only close the dialog.
     */
    public void setOnCompanionMoreListener(OnCompanionMoreListener onCompanionMoreListener) {
        this.onCompanionMoreListener = onCompanionMoreListener;
    }
}
