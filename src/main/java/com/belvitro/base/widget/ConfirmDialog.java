/*
 * Shows a centred confirm/cancel dialog configured through chained setters that return this. The
 * width is the screen width less 50dp. setCancel and setConfirm choose button backgrounds, so one
 * visible button gets the single style and two get the start and end styles. Any button click
 * dismisses the dialog before forwarding to CustomDialogListener.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.R;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.TextUtil;

/**
 * 自定义布局
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final String TAG = "ConfirmDialog";
    private TextView title;
    private TextView messageTv;
    private TextView confirmTv;
    private TextView cancelTv;
    private View divider;
    private TextView tipTv;
    /**
     * May be null, and clicks then only dismiss.
     */
    private CustomDialogListener listener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView(context);
    }

    public ConfirmDialog(@NonNull Context context, CustomDialogListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The 50dp total margin matches the 50 used in setMessage's line width.
            int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 50);
            lp.width = width;
            dialogWindow.setAttributes(lp);
        }

        title = (TextView) view.findViewById(R.id.dialog_title);
        messageTv = (TextView) view.findViewById(R.id.dialog_message);
        confirmTv = (TextView) view.findViewById(R.id.dialog_confirmBtn);
        cancelTv = (TextView) view.findViewById(R.id.dialog_cancelBtn);
        divider = view.findViewById(R.id.dialog_vertical_line);
        tipTv = (TextView) view.findViewById(R.id.dialog_tipTv);

        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    public ConfirmDialog setTitleTv(String s) {
        title.setText(s);
        return this;
    }

    /**
     * setMessage hides the tip again, so call this after setMessage.
     */
    public ConfirmDialog setTipTv(String s) {
        tipTv.setText(s);
        tipTv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Text that is empty or "null" hides cancel and the divider and switches confirm to the
     * single-button background.
     */
    public ConfirmDialog setCancel(String s) {
        if (StringUtils.isNotEmpty(s)) {
            cancelTv.setText(s);
            divider.setVisibility(View.VISIBLE);
            cancelTv.setBackgroundResource(R.drawable.selector_btn_start);
            cancelTv.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            confirmTv.setBackgroundResource(R.drawable.selector_btn_single);
            cancelTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Empty text hides confirm and the divider and gives cancel the single background; empty text
     * in both setters leaves no button visible.
     */
    public ConfirmDialog setConfirm(String s) {
        if (StringUtils.isNotEmpty(s)) {
            confirmTv.setText(s);
            confirmTv.setBackgroundResource(R.drawable.selector_btn_end);
        } else {
            cancelTv.setBackgroundResource(R.drawable.selector_btn_single);
            confirmTv.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        return this;
    }

    public ConfirmDialog hideTitle() {
        title.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View view) {
        // The id is read first, and the listener runs after dismiss.
        int id = view.getId();
        dismiss();
        if (id == com.belvitro.base.R.id.dialog_cancelBtn) {
            if (listener != null) {
                listener.onCancelClicked();
            }
        } else if (id == com.belvitro.base.R.id.dialog_confirmBtn) {
            if (listener != null) {
                listener.onConfirmClicked();
            }
        }
    }

    /**
     * 设置消息文本，文本超过一行时改为居左上显示
     */
    public ConfirmDialog setMessage(String s) {
        if (messageTv != null) {
            // Empty text measures 0 and leaves the gravity unchanged.
            float width = TextUtil.getTextWidth(s, messageTv.getTextSize());
            if (width > 0) {
                Context context = messageTv.getContext();
                int lineWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 98);//50+48
                // For example, with a 1080px screen at density 3 the limit is 1080 - 294 = 786px,
                // and longer text switches to top-left; nothing resets it later on this instance.
                if (width > lineWidth) {
                    messageTv.setGravity(Gravity.TOP | Gravity.LEFT);
                }
            }
            messageTv.setText(s);
        }
        // Setting a message always hides the tip.
        tipTv.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog setDialogListener(CustomDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Both callbacks run after the dialog has been dismissed.
     */
    public interface CustomDialogListener {
        /**
         * 确定
         */
        void onConfirmClicked();

        /**
         * 取消
         */
        void onCancelClicked();
    }
}
