/*
 * Shows a drop-down below an anchor view offering two ways to add a worker, by phone or by QR code
 * scan, and passes the choice to the listener. The window closes on any click; with no listener
 * set, nothing else happens.
 */
package com.belvitro.covenant.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belvitro.covenant.R;

/**
 * Drop-down of the shop's worker manager: add a worker by phone number or by scanning a QR code;
 * the choice is passed to an optional listener.
 */
public class AddWorkerPopupWindow extends PopupWindow implements View.OnClickListener {

    private OnWorkerAddListener onWorkerAddListener;

    public AddWorkerPopupWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.covenant_pop_add_worker, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background together with setOutsideTouchable lets a tap outside close the
        // window without drawing a frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置点击窗口外边窗口消失
        setOutsideTouchable(true);
        setFocusable(true);

        contentView.findViewById(R.id.pop_add_worker_phone).setOnClickListener(this);
        contentView.findViewById(R.id.pop_add_worker_qrcode).setOnClickListener(this);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Checked after dismiss, so a tap with no listener still closes the window.
        if (onWorkerAddListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pop_add_worker_phone) {
            onWorkerAddListener.onByPhoneClicked();
        } else if (id == R.id.pop_add_worker_qrcode) {
            onWorkerAddListener.onByQRCodeClicked();
        }
    }

    public void setOnWorkerAddListener(OnWorkerAddListener onWorkerAddListener) {
        // May be set after show; each click reads the current field, so the latest listener
        // receives it.
        this.onWorkerAddListener = onWorkerAddListener;
    }

    public interface OnWorkerAddListener {
        /**
         * 手机号添加
         */
        void onByPhoneClicked();

        /**
         * 扫码添加
         */
        void onByQRCodeClicked();
    }
}
