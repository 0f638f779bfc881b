/*
 * Shows a bottom dialog with three gender choices and a cancel row. Every click closes the dialog
 * first, then a choice reaches the listener as a code, and cancel reports nothing. The constructor
 * inflates and wires the layout, so the listener can be set at any point before a click.
 */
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
 * Bottom sheet picking the gender filter. The listener gets the code: 0 all, 1 male, 2 female.
 */
public class SexMoreDialog extends Dialog implements View.OnClickListener {

    public SexMoreDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.covenant_dialog_sex_more, null);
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

        // Cancel shares this handler with the three choices, and onClick tells them apart by view
        // id.
        rootView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_sex_all).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_sex_male).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_sex_female).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing first means the listener is called after the dialog has already closed.
        dismiss();
        if (onSexSelectListener == null) {
            return;
        }
        // Cancel's id matches no branch, so it passes no code even when a listener is set.
        if (id == R.id.dialog_sex_all) {
            onSexSelectListener.onSexSelected(0);
        } else if (id == R.id.dialog_sex_male) {
            onSexSelectListener.onSexSelected(1);
        } else if (id == R.id.dialog_sex_female) {
            onSexSelectListener.onSexSelected(2);
        }
    }

    /**
     * Read only when a row is clicked, so setting it after show still takes effect.
     */
    private OnSexSelectListener onSexSelectListener;

    public interface OnSexSelectListener {
        /**
         * @param code 0-全部 1-男 2-女
         */
        void onSexSelected(int code);
    }

    /**
     * May be left unset; clicks then only close the dialog.
     */
    public void setOnSexSelectListener(OnSexSelectListener onSexSelectListener) {
        this.onSexSelectListener = onSexSelectListener;
    }
}
