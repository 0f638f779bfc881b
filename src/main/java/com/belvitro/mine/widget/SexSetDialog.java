/*
 * A full-width dialog anchored to the bottom of the screen that lets the user pick a sex and
 * reports the choice as an integer through OnSexSelectListener. The constructor builds and wires
 * the view at once, so the listener can be set at any point before a tap. Each tap first dismisses
 * the dialog. The male button then reports 1 and the female button reports 2, while cancel reports
 * nothing.
 */
package com.belvitro.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvitro.mine.R;

public class SexSetDialog extends Dialog implements View.OnClickListener {

    private OnSexSelectListener listener;

    public SexSetDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.mine_dialog_sex_set, null);
        setContentView(contentView);
        Window window = getWindow();
        // getWindow can return null, and then the dialog keeps its default gravity and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_female).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_male).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();

        int i = v.getId();
        if (i == R.id.dialog_male) {
            // A missing listener is not an error: the choice is simply dropped after the dialog
            // closes.
            if (listener != null) {
                listener.onSexSelected(1);
            }
        } else if (i == R.id.dialog_female) {
            if (listener != null) {
                listener.onSexSelected(2);
            }
        }
    }

    public void setOnSexSelectListener(OnSexSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSexSelectListener {
        void onSexSelected(int sex);
    }
}
