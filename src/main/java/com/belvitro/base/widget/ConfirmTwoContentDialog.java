/*
 * Builds a centered two-button confirmation dialog with a title, a main message and an optional
 * second message, filled in through setters that return the dialog so calls can be chained. The
 * constructor runs initView, which inflates the layout, sizes the window and caches the views, so
 * every setter works before or after show. setCancel and setConfirm both change the divider and
 * the button backgrounds, so whichever is called later decides how those shared views look. Either
 * button dismisses the dialog first and then tells the listener, if one is set.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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

public class ConfirmTwoContentDialog extends Dialog implements View.OnClickListener {


    private TextView title;
    private TextView messageTv;
    private TextView messageTwoTv;

    private TextView confirmTv;
    private TextView cancelTv;
    private View divider;
    /**
     * Optional; it can be given in the constructor or later through setDialogListener, and while
     * it is null both buttons only close the dialog.
     */
    private CustomDialogListener listener;

    public ConfirmTwoContentDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView(context);
    }

    public ConfirmTwoContentDialog(@NonNull Context context, CustomDialogListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_confirm_two_content, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if(dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width example: if getScreenWidth gives 1080 and dp2px(context, 60) gives 180, the
            // window is 900 wide; the height keeps whatever the window attributes already held.
            int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60);
            lp.width = width;
            dialogWindow.setAttributes(lp);
        }

        title = view.findViewById(R.id.dialog_title);
        messageTv = view.findViewById(R.id.dialog_message);
        messageTwoTv = view.findViewById(R.id.dialog_message_two_tv);
        confirmTv = view.findViewById(R.id.dialog_confirmBtn);
        cancelTv = view.findViewById(R.id.dialog_cancelBtn);
        divider = view.findViewById(R.id.dialog_vertical_line);

        // Both buttons share this class as their listener, and onClick tells them apart by view
        // id.
        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }


    /**
     * 设置标题
     */
    public ConfirmTwoContentDialog setTitleTv(String content) {
        title.setText(content);
        return this;
    }

    /**
     * 设置取消按钮文本，为空时隐藏取消按钮
     */
    public ConfirmTwoContentDialog setCancel(String content) {
        // Null and empty text both take the else branch; with text, the start-side background and
        // the visible divider expect the confirm button to sit beside cancel.
        if (StringUtils.isNotEmpty(content)) {
            cancelTv.setText(content);
            divider.setVisibility(View.VISIBLE);
            cancelTv.setBackgroundResource(R.drawable.selector_btn_start);
            cancelTv.setVisibility(View.VISIBLE);
        } else {
            // With cancel gone, confirm gets the single-button background; a later setConfirm call
            // with text replaces it with the end-side one.
            divider.setVisibility(View.GONE);
            confirmTv.setBackgroundResource(R.drawable.selector_btn_single);
            cancelTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置确认按钮文本，为空时隐藏确认按钮
     */
    public ConfirmTwoContentDialog setConfirm(String content) {
        // This method only ever sets confirmTv to GONE, so once an empty value hides it, a later
        // call with text does not show it again.
        if (StringUtils.isNotEmpty(content)) {
            confirmTv.setText(content);
            confirmTv.setBackgroundResource(R.drawable.selector_btn_end);
        } else {
            cancelTv.setBackgroundResource(R.drawable.selector_btn_single);
            confirmTv.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 隐藏标题
     */
    public ConfirmTwoContentDialog hideTitle() {
        title.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Dismissing before the branch means the dialog closes whichever button was pressed, even
        // when no listener is set.
        dismiss();
        if (id == R.id.dialog_cancelBtn) {
            if (listener != null) {
                listener.onCancelClicked();
            }
        } else if (id == R.id.dialog_confirmBtn) {
            if (listener != null) {
                listener.onConfirmClicked();
            }
        }
    }

    public ConfirmTwoContentDialog setMessageTwoTv(String messageTwo) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the second message rather than
        // leaving a blank line.
        if(TextUtils.isEmpty(messageTwo)){
            messageTwoTv.setVisibility(View.GONE);
        } else {
            messageTwoTv.setText(messageTwo);
            messageTwoTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置内容
     */
    public ConfirmTwoContentDialog setMessage(String message) {
        // This is the only setter that checks its view for null; the others use their views
        // directly.
        if (messageTv != null) {
            messageTv.setText(message);
        }
        return this;
    }

    public ConfirmTwoContentDialog setDialogListener(CustomDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CustomDialogListener {
        void onCancelClicked();

        void onConfirmClicked();
    }
}
