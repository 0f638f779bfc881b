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
import com.belvitro.covenant.interfaces.OnNewsDetailMenuListener;

/**
 * Bottom sheet for a reader of someone else's post, offering a report; the choice is passed to an
 * optional listener.
 */
public class NewsDetailMoreUserDialog extends Dialog implements View.OnClickListener {

    private OnNewsDetailMenuListener onNewsDetailMenuListener;

    public NewsDetailMoreUserDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.covenant_dialog_news_more_user, null);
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
        rootView.findViewById(R.id.dialog_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses on every button, including cancel, before the listener runs.
        dismiss();
        if (id == R.id.dialog_report) {
            //举报
            if (onNewsDetailMenuListener != null) {
                onNewsDetailMenuListener.onReportClicked();
            }
        }
    }

    /**
     * May be left unset; clicks then only close the dialog.
     */
    public void setOnNewsDetailMenuListener(OnNewsDetailMenuListener onNewsDetailMenuListener) {
        this.onNewsDetailMenuListener = onNewsDetailMenuListener;
    }
}
