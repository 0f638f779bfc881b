/*
 * Takes payment for an order or a deposit through either the WeChat or the Alipay SDK and reports
 * the outcome to the caller. The caller starts it for a result with an amount, an order id and a
 * deposit flag. The user picks a channel, and confirm asks the server for signed payment data,
 * which is passed to the chosen SDK. The Alipay result comes back on a background thread and is
 * posted to mHandler, while the WeChat result comes back through onNewIntent and onResp. A success
 * from either SDK starts resultTimer, which polls the server until payment is confirmed or time
 * runs out. The activity then sets RESULT_OK or RESULT_CANCELED, finishes and notifies
 * PaymentChangeManager.
 */
package cn.zenriza.cxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.Constants;
import com.belvitro.base.R;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.PaymentChangeManager;
import com.belvitro.base.model.PayResult;
import com.belvitro.base.model.order.PayInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;

import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    //1:支付宝 2:微信
    private int mPayType = Constants.PAY_TYPE_WECHAT;
    private TextView amountTv;
    private String amount;
    /**
     * For orders this comes from the caller, but for deposits it is overwritten with the id the
     * server returns; getResult polls with whatever value it holds.
     */
    private long orderId;
    /**
     * Created lazily in wxPay, so it stays null until the first WeChat payment, and onNewIntent
     * ignores intents until then.
     */
    private IWXAPI wxApi;
    private final int SDK_PAY_FLAG = 1;
    /**
     * Chooses between paying an existing order and creating a new deposit from amount.
     */
    private boolean isDeposit = false;

    /**
     * The result is delivered to the calling activity's onActivityResult under requestCode.
     */
    public static void startForResult(Activity context, boolean isDeposit, Long orderId, String amount, int requestCode) {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("orderId", orderId);
        intent.putExtra("isDeposit", isDeposit);
        context.startActivityForResult(intent, requestCode);
    }


    public static void startForResult(Fragment fragment, boolean isDeposit, Long orderId, String amount, int requestCode) {
        // A null fragment starts nothing, so the caller gets no result at all.
        if (fragment == null) return;
        Intent intent = new Intent(fragment.getContext(), WXPayEntryActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("orderId", orderId);
        intent.putExtra("isDeposit", isDeposit);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment);
        enableFullScreen();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it, then lets the SDK dispatch the WeChat
        // payment response to onResp.
        setIntent(intent);
        if (null != wxApi)
            wxApi.handleIntent(intent, this);
    }


    private void initView() {
        amountTv = ((TextView) findViewById(R.id.amount_tv));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing or null orderId is read back as 0.
            orderId = bundle.getLong("orderId");
            amount = bundle.getString("amount");
            isDeposit = bundle.getBoolean("isDeposit");
            // The amount is kept raw and divided by AppConfig.DIVIDE_PRICE only for display; the
            // deposit request sends the raw value.
            if (StringUtils.isNotEmpty(amount))
                amountTv.setText(BigDecimalUtil.divide(amount, String.valueOf(AppConfig.DIVIDE_PRICE)));
        }
    }


    public void selectWc(View view) {
        mPayType = Constants.PAY_TYPE_WECHAT;
        findViewById(R.id.wechat_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.alipay_iv).setVisibility(View.INVISIBLE);
    }

    public void selectAli(View view) {
        mPayType = Constants.PAY_TYPE_ALIPAY;
        findViewById(R.id.wechat_iv).setVisibility(View.INVISIBLE);
        findViewById(R.id.alipay_iv).setVisibility(View.VISIBLE);
    }

    public void confirm(View view) {
        createPayInfo();
    }


    /**
     * payV2 blocks while the Alipay UI runs, so it is called on a new thread, and its result map
     * goes back to the main thread through mHandler.
     */
    private void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wxPay(PayInfo.WCPayInfo wcPayInfo) {
        if (null != wcPayInfo) {
            if (null == wxApi) {
                // The app id comes from the server response, so the API can only be created once
                // payment data exists.
                wxApi = WXAPIFactory.createWXAPI(this, wcPayInfo.getAppId());
                wxApi.handleIntent(getIntent(), this);
            }

            PayReq req = new PayReq();
            req.appId = wcPayInfo.getAppId();
            req.partnerId = wcPayInfo.getPartnerId();
            req.prepayId = wcPayInfo.getPrepayId();
            req.nonceStr = wcPayInfo.getNonceStr();
            req.timeStamp = wcPayInfo.getTimeStamp();
            req.packageValue = wcPayInfo.getPackageValue();
            req.sign = wcPayInfo.getSign();
            req.signType = wcPayInfo.getSignType();
            // Logs whether the request was sent; the payment outcome arrives later in onResp.
            Logs.l("wxpai send: " + wxApi.sendReq(req));
        }
    }

    private void createPayInfo() {
        if (!isDeposit) {
            showLoading();
            OrderHttpHelper.getInstance().createPay(this, orderId, mPayType, new RxSubscriber<PayInfo>() {
                @Override
                public void onSucc(PayInfo data) {
                    if (mPayType == Constants.PAY_TYPE_ALIPAY)
                        aliPay(data.getAliPayStr());
                    else
                        wxPay(data.getWeChatResponse());
                    // Loading is dismissed as soon as the SDK is launched, not when payment ends;
                    // a null WeChat payload launches nothing.
                    dismissLoading();
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        } else {
            createDepositPayInfo();
        }
    }

    private void createDepositPayInfo() {
        showLoading();
        // Integer.parseInt needs amount to be a whole-number string within int range, or it throws
        // before any request is made.
        OrderHttpHelper.getInstance().createDepositPay(this,mPayType, Integer.parseInt(amount), new RxSubscriber<PayInfo>() {
            @Override
            public void onSucc(PayInfo data) {
                // Deposits have no order id up front, so the server's id is kept for the later
                // result polling.
                orderId = data.getOrderId();
                if (mPayType == Constants.PAY_TYPE_ALIPAY)
                    aliPay(data.getAliPayStr());
                else
                    wxPay(data.getWeChatResponse());
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void getResult() {
        showLoading();
        OrderHttpHelper.getInstance().getPayResult(this, orderId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                onPaySucc();
            }

            // Errors are ignored, so the timer keeps polling until it finishes; each tick shows
            // loading again.
            @Override
            public void onErr(AppException e) {

            }
        });
    }

    private void onPaySucc() {
        toast("付款成功");
        // Cancelling stops further ticks, so no more polls and no timeout failure follow the
        // success.
        resultTimer.cancel();
        dismissLoading();
        setResult(RESULT_OK);
        finish();
        PaymentChangeManager.getInstance().payment(true);
    }

    private void onPayFailed() {
        // This is reached only through the polling timeout; SDK-level failures just show a toast
        // and leave the activity open for another try.
        setResult(RESULT_CANCELED);
        finish();
        PaymentChangeManager.getInstance().payment(false);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // An errCode of 0 means WeChat reported the payment as completed, but the server is still
        // polled to confirm it.
        if (null != baseResp && 0 == baseResp.errCode) {
            resultTimer.start();
        } else {
            toast("支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultTimer.cancel();
        // Dropping queued Alipay messages keeps a late result from starting the timer on a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Clears the listener so PaymentChangeManager keeps no callback tied to this screen.
        PaymentChangeManager.getInstance().setPaymentResultListener(null);
    }

    // polls the payment result every second for up to ten seconds
    private CountDownTimer resultTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getResult();
        }

        @Override
        public void onFinish() {
            onPayFailed();
            toast("查询支付结果超时");
        }
    };


    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            // Only aliPay posts here, so obj is always the map returned by payV2.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                resultTimer.start();
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                toast("付款失败:" + payResult);
            }
        }
    };

}
