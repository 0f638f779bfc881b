package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.belvitro.base.R;

/**
 * Small centered spinner shown while a request runs. Owners decide whether it is cancelable.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_loading_view, null);
        setContentView(view);
        // A touch outside never closes it, even when it is cancelable by the back key.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }
}
