// A small working stand-in for zxinglibrary's scanner screen (com.yzq.zxinglibrary), not the real
// one. Written from its callers in this project. There is no camera here: the code is typed into
// a text field and, on confirm, handed on as the scan result through ScanResultManager, as the
// callers expect.
package com.yzq.zxinglibrary.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reads the optional Intent extra "entrance" (for example "addWorker") and passes it on with the
 * code. The "zxingConfig" extra only concerns the camera view and is not read.
 */
public class CaptureActivity extends AppCompatActivity {

    private EditText mCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mCodeEt = new EditText(this);
        mCodeEt.setHint("输入二维码内容");
        root.addView(mCodeEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirmBtn = new Button(this);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
        root.addView(confirmBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * The typed text is the scanned code. The result handler finishes this screen when it
     * handles the code; otherwise the screen stays open for another code, as the camera would
     * keep scanning.
     */
    private void onConfirmClicked() {
        String code = mCodeEt.getText().toString();
        ScanResultManager.getInstance().handlerResult(this, code, getIntent().getStringExtra("entrance"));
    }
}
