/*
 * Shows a centered dialog with a title and a text field, and hands the typed text to a listener
 * when confirm is pressed. The constructor runs initView, which inflates the layout and wires both
 * buttons. The window is wrap-content wide, so the layout decides the width. Either button closes
 * the dialog, and cancel sends nothing to the listener.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.R;

public class ModifyRemarkDialog extends Dialog implements View.OnClickListener {


    @SuppressWarnings("unused")
    private final String TAG = "ModifyRemarkDialog";
    private TextView titleTv;
    private EditText remarkEt;


    /**
     * May be null; then confirm only closes the dialog and the typed text is dropped.
     */
    private CustomDialogListener listener;

    public ModifyRemarkDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView(context);
    }

    public ModifyRemarkDialog(@NonNull Context context, CustomDialogListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_modify_remark, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if(dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        titleTv = view.findViewById(R.id.dialog_title);
        remarkEt = view.findViewById(R.id.dialog_modify_remarkEt);

        // The buttons are not kept as fields; onClick tells them apart by view id alone.
        view.findViewById(R.id.dialog_cancelBtn).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirmBtn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        dismiss();

        if (id == R.id.dialog_cancelBtn) {
            dismiss();
        } else if (id == R.id.dialog_confirmBtn) {
            if(listener != null){
                // The text is read at click time, so it is whatever the field holds then; an empty
                // field gives an empty string.
                listener.onConfirmClicked(remarkEt.getText().toString());
            }
        }
    }

    /**
     * 设置标题
     */
    public void setTitleTv(String title){
        // Returns void, unlike setDialogListener, so it cannot be chained.
        titleTv.setText(title);
    }

    public ModifyRemarkDialog setDialogListener(CustomDialogListener listener){
        this.listener = listener;
        return this;
    }


    public interface CustomDialogListener{
        void onConfirmClicked(String content);
    }
}
