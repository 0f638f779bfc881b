/*
 * Shows a QR code for one order, for either a sign-in or an early-end action named in the
 * launching Intent. initData reads the action and order id, writes the order number, and sets the
 * title and tip text for those two actions. It then encodes the string built by QrcodeManager from
 * the action and id into a 250 by 250 bitmap. The page closes itself when an IM event reports a
 * sign-in or status change for the same order, toasting a message chosen by the action.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.covenant.R;
import com.yzq.zxinglibrary.encode.CodeCreator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述： 签到二维码
 */

public class OrderQrcodeActivity extends BaseActivity {
    /**
     * Only "shop_chat_user_sign_in" and "customer_order_over" set a title and tip; any other value
     * keeps the default title and layout text but still gets a QR code.
     */
    private String          mAction;
    private long            mOrderId;

    private TextView        mOrderNumberTv;
    private ImageView       mQrcodeIv;
    private TextView        mTipsTv;

    public static void start(Context context, String action, long orderId) {
        Intent intent = new Intent(context, OrderQrcodeActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_qrcode);
        initView();
        initData();
    }

    private void initView() {
        mOrderNumberTv  = findViewById(R.id.order_number_tv);
        mQrcodeIv       = findViewById(R.id.qrcode_iv);
        mTipsTv         = findViewById(R.id.tips_tv);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAction     = intent.getStringExtra("action");
            mOrderId    = intent.getLongExtra("orderId", 0);
        }

        // order_number is a format string filled with the numeric order id, 0 if the extra was
        // missing.
        mOrderNumberTv.setText(String.format(getString(R.string.order_number), mOrderId));

        // Stays 0 when the action matches neither known value, and then the title is left alone.
        int titleResId = 0;
        if ("shop_chat_user_sign_in".equals(mAction)) {
            titleResId = R.string.order_sign_in_qrcode;
            mTipsTv.setText(R.string.order_arrived_please_contact_shop);
        } else if ("customer_order_over".equals(mAction)) {
            titleResId = R.string.order_exception_end_code;
            // The role's display name is looked up by its code and inserted into the tip text.
            String role = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
            mTipsTv.setText(String.format(getString(R.string.order_companion_early_departure), role));
        }

        if (titleResId != 0) {
            setTitleTv(titleResId);
        }

        String qrcodeStr = QrcodeManager.getQrcodeStr(mAction, String.valueOf(mOrderId));
        // The code is drawn at 250 by 250 pixels.
        Bitmap bitmap = CodeCreator.createQRCode(qrcodeStr, 250, 250, null);
        mQrcodeIv.setImageBitmap(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        if (event == null) return;
        switch (event.getAction()) {
            // ORDER_CHAT_USER_SIGN_IN and ORDER_STATUS_CHANGE close the page only when the
            // event's id equals this order; the toast shown depends on the action.
            case IMEvent.ORDER_CHAT_USER_SIGN_IN:
            case IMEvent.ORDER_STATUS_CHANGE: {
                if (isFinishing()) return;
                // The event's data is unboxed as an order id and compared with this page's order.
                long orderId = (long) event.getData();
                if (orderId == mOrderId) {
                    // The toast depends on the action this page was opened with, not on which IM
                    // event arrived.
                    if ("shop_chat_user_sign_in".equals(mAction)) {
                        toast(R.string.order_sign_in_success);
                    } else if ("customer_order_over".equals(mAction)){
                        toast(R.string.order_exception_end_success);
                    }
                    finish();
                }
                break;
            }
        }
    }
}
