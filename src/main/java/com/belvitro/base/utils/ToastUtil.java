/*
 * Shows short, centred toasts through one shared static Toast, so a new message replaces the
 * current text instead of queueing another toast. Both overloads use the application context from
 * BaseApp.
 */
package com.belvitro.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.belvitro.base.BaseApp;

/**
 * Toast工具类
 *
 */

public class ToastUtil {
    public static Toast toast = null;

    @SuppressLint("ShowToast")
    public static void showToast(String msg) {
        // Ignores null or empty messages.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        // Gravity is set again on every call because the same instance is reused.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(int id) {
        if (BaseApp.getInstance() == null) {
            return;
        }
        Context mContext = BaseApp.getInstance();
        if (toast == null) {
            // An unknown resource id makes getString throw.
            toast = Toast.makeText(mContext, mContext.getResources().getString(id),
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(mContext.getResources().getString(id));
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
