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
 * Bottom sheet of a shop or companion page offering its QR code and a report; the choice is passed
 * to an optional listener.
 */
public class MoreDialog extends Dialog implements View.OnClickListener {

    public MoreDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.covenant_dialog_more, null);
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
        rootView.findViewById(R.id.dialog_more_qrcode).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_more_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses on every button, including cancel, before the listener runs.
        dismiss();
        if (id == R.id.dialog_more_qrcode) {
            //二维码
            if (onMoreListener != null) {
                onMoreListener.onQrCodeClicked();
            }
        } else if (id == R.id.dialog_more_report) {
            //举报
            if (onMoreListener != null) {
                onMoreListener.onReportClicked();
            }
        }
    }

    private OnMoreListener onMoreListener;

    /**
     * Callbacks for the two actions; cancel has no callback.
     */
    public interface OnMoreListener {
        void onQrCodeClicked();

        void onReportClicked();
    }

    /**
     * May be left unset; clicks then only close the dialog.
     */
    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }
}
