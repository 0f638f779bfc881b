/*
 * Shows the customer-service contact form for one order and problem type. The start method packs
 * the problem type as JSON and the order id into the intent, and initView reads them back. The
 * form body stays hidden until checkOrderIsComplaint gets a reply, and bindData then shows either
 * a feedback form or the reason a complaint is refused. A text watcher enables the submit button
 * once the feedback is long enough. onSubmit sends the compensation request and closes the screen
 * on success.
 */
package com.belvitro.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.service.http.ServiceHttpHelper;
import com.belvitro.service.model.CustomerCenterIndex;
import com.belvitro.service.model.OrderIsComplaintInfo;

public class ContactCustomServiceActivity extends BaseServiceCenterActivity {

    private LinearLayout mJudgmentConditionLl;
    private ImageView mJudgmentIconIv;
    private TextView mJudgmentTitleTv;
    private TextView mJudgmentContentTv;
    private TextView mAskTitleTv;
    private TextView mAskContentTv;
    private LinearLayout mFeedbackLl;
    private EditText mFeedbackEt;
    private Button mSubmitBtn;
    private LinearLayout mBodyLl;

    private long mOrderId;
    private CustomerCenterIndex.ConfigProblemType mConfigProblemType;
    private OrderIsComplaintInfo mOrderIsComplaintInfo;

    /**
     * The "data" extra is left out when configProblemType is null, so the new screen gets no
     * problem type, sends no check request and keeps its body hidden.
     */
    public static void start(Context context, long orderId, CustomerCenterIndex.ConfigProblemType configProblemType) {
        Intent intent = new Intent(context, ContactCustomServiceActivity.class);
        if (configProblemType != null) {
            intent.putExtra("data", ObjUtils.obj2Json(configProblemType));
        }
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_contact_custom_service);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.service_contact_customer_service);
        mJudgmentConditionLl = findViewById(R.id.judgment_condition_ll);
        mJudgmentIconIv = findViewById(R.id.judgment_icon_iv);
        mJudgmentTitleTv = findViewById(R.id.judgment_title_tv);
        mJudgmentContentTv = findViewById(R.id.judgment_content_tv);
        mAskTitleTv = findViewById(R.id.ask_title_tv);
        mAskContentTv = findViewById(R.id.ask_content_tv);
        mFeedbackLl = findViewById(R.id.feedback_ll);
        mFeedbackEt = findViewById(R.id.feedback_et);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mBodyLl = findViewById(R.id.body_ll);
        // Stays invisible until bindData runs after a successful check, so a failed request or a
        // missing problem type leaves an empty screen.
        mBodyLl.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            String infoStr = intent.getStringExtra("data");
            // Falls back to 0 when the intent has no "orderId" extra.
            mOrderId = intent.getLongExtra("orderId", 0);
            if (!TextUtils.isEmpty(infoStr)) {
                mConfigProblemType = ObjUtils.json2Obj(infoStr, CustomerCenterIndex.ConfigProblemType.class);
            }
        }
        // Starts disabled because the feedback field is empty; only the text watcher below enables
        // it.
        mSubmitBtn.setEnabled(false);
        checkOrderIsComplaint();
        initListener();
    }

    public void initListener() {
        mFeedbackEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submitting needs non-blank feedback of at least 8 characters
                if (s != null) {
                    // Length is measured after trim, so "  abc   " counts as 3 and stays disabled,
                    // while "abcdefgh" counts as 8 and enables the button.
                    if (s.toString().trim().length() == 0) {
                        mSubmitBtn.setEnabled(false);
                    } else if (s.toString().trim().length() >= 8) {
                        mSubmitBtn.setEnabled(true);
                    } else {
                        mSubmitBtn.setEnabled(false);
                    }
                }
            }
        });
    }

    private void checkOrderIsComplaint() {
        if (mConfigProblemType == null) {
            return;
        }
        // The matching dismissLoading call is in the subscriber's onComplete, not in onSucc or
        // onErr.
        showLoading();
        ServiceHttpHelper.getInstance().checkOrderIsComplaint(this, mConfigProblemType.getId(),
                mOrderId, new RxSubscriber<OrderIsComplaintInfo>() {
                    @Override
                    public void onSucc(OrderIsComplaintInfo data) {
                        mOrderIsComplaintInfo = data;
                        bindData();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        Logs.e(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }
                });
    }

    private void bindData() {
        // The body becomes visible before the null check, so a null reply shows the layout with no
        // texts filled in.
        mBodyLl.setVisibility(View.VISIBLE);
        if (mOrderIsComplaintInfo == null) {
            return;
        }
        // With compensation allowed, the feedback form and submit button are shown; otherwise only
        // the judgment block explaining the refusal is shown.
        if (mOrderIsComplaintInfo.isHasCompensate()) {
            mJudgmentConditionLl.setVisibility(View.GONE);
            mFeedbackLl.setVisibility(View.VISIBLE);
            mSubmitBtn.setVisibility(View.VISIBLE);
        } else {
            mJudgmentConditionLl.setVisibility(View.VISIBLE);
            mFeedbackLl.setVisibility(View.GONE);
            mSubmitBtn.setVisibility(View.GONE);
        }
        OrderIsComplaintInfo.OrderAskDetailInfo orderAskDetailInfo = mOrderIsComplaintInfo.getResCustomerProblemTypeCfg();
        if (orderAskDetailInfo == null) {
            return;
        }
        // The refusal reason is filled in only when the judgment block is visible; the question
        // title and description are set in both cases.
        if (!mOrderIsComplaintInfo.isHasCompensate()) {
            mJudgmentTitleTv.setText(orderAskDetailInfo.getUnableComplaintsReasonName());
            mJudgmentContentTv.setText(orderAskDetailInfo.getUnableComplaintsReasonDesc());
        }
        mAskTitleTv.setText(orderAskDetailInfo.getName());
        mAskContentTv.setText(orderAskDetailInfo.getProblemDesc());
    }

    public void onSubmit(View view) {
        // Needs both the problem type from the intent and a completed check reply; without either,
        // a tap does nothing.
        if (mConfigProblemType == null || mOrderIsComplaintInfo == null) {
            return;
        }
        // Only an empty trimmed text is rejected here; the 8-character minimum is enforced only
        // through the button's enabled state.
        String content = mFeedbackEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        showLoading();
        // Sends the problem type's id and name together with the order id and the trimmed
        // feedback.
        ServiceHttpHelper.getInstance().submitOrderCompensate(this, mConfigProblemType.getId(),
                mOrderId, mConfigProblemType.getName(), content, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        toast(R.string.service_complaint_submit_success);
                        // The screen closes only after a successful submit; on error it stays open
                        // with the text kept, so the user can retry.
                        finish();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        Logs.e(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }
                });
    }
}
