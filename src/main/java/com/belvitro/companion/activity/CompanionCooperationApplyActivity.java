/*
 * Lets the user apply to cooperate with a shop. It loads the shop's base fee info by shop id,
 * shows the shop summary and fee items, lets the user adjust prices through a dialog, and submits
 * the application with a talent name and an optional message. mShopBaseFeeInfo, set when the load
 * returns, is shared state: the adapter shows its fee item list and onSubmitApply converts that
 * same list's updated prices before sending. A successful submit posts an update event, opens the
 * user's application list and closes this screen.
 */
package com.belvitro.companion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RecyclerViewDialog;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.companion.adapter.CompanionBaseFeeAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.manager.CompanionBaseFeeManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

import java.util.List;

public class CompanionCooperationApplyActivity extends BaseActivity {

    /**
     * Read from the "shopId" extra; it is 0 when the extra is missing, and that value is still
     * sent in both requests.
     */
    private long mShopId;
    private RoundImageView mIconIv;
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mShopkeeperTv;
    private TextView mAddressTv;
    private TextView mPerformNameTv;
    private EditText mTalentNameEt;
    private RecyclerView mBaseFeeRv;
    private LinearLayout mCustomRemarkLl;
    private TextView mCustomRemarkTv;
    private EditText mLeavingMessageEt;
    private CheckBox mProtocolCb;

    /**
     * Null until the load returns data, and while null onSubmitApply does nothing past the
     * agreement check.
     */
    private ShopBaseFeeInfo mShopBaseFeeInfo;
    private CompanionBaseFeeAdapter mCompanionBaseFeeAdapter;

    public static void start(Context context, long shopId) {
        Intent intent = new Intent(context, CompanionCooperationApplyActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.companion_activity_cooperation_apply);
        initView();
        // initView must run first because bindData writes into the views it looks up.
        loadData();
    }

    private void initView() {
        setTitleTv(R.string.companion_cooperation_apply);

        mIconIv = (RoundImageView) findViewById(R.id.icon_iv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mTypeTv = (TextView) findViewById(R.id.type_tv);
        mShopkeeperTv = (TextView) findViewById(R.id.shopkeeper_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mPerformNameTv = (TextView) findViewById(R.id.perform_name_tv);
        mTalentNameEt = (EditText) findViewById(R.id.talent_name_et);

        mBaseFeeRv = (RecyclerView) findViewById(R.id.base_fee_rv);
        mCustomRemarkLl = (LinearLayout) findViewById(R.id.custom_remark_ll);
        mCustomRemarkTv = (TextView) findViewById(R.id.custom_remark_tv);

        mLeavingMessageEt = (EditText) findViewById(R.id.leaving_message_et);
        mProtocolCb = (CheckBox) findViewById(R.id.protocol_cb);

        mBaseFeeRv.setLayoutManager(new LinearLayoutManager(this));
        mCompanionBaseFeeAdapter = new CompanionBaseFeeAdapter(null);
        mBaseFeeRv.setAdapter(mCompanionBaseFeeAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            mShopId = intent.getLongExtra("shopId", 0);
        }
    }

    /**
     * Loading is dismissed in onComplete; on error only a toast is shown and the screen keeps its
     * empty views.
     */
    private void loadData() {
        showLoading();
        CompanionHttpHelper.getInstance().getShopBaseFeeInfo(this, mShopId, new RxSubscriber<ShopBaseFeeInfo>() {
            @Override
            public void onSucc(ShopBaseFeeInfo data) {
                bindData(data);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    private void bindData(ShopBaseFeeInfo data) {
        // Assigned before the null check, so a null result also clears any earlier data.
        mShopBaseFeeInfo = data;
        if (data == null) {
            return;
        }
        bindShopData(data.getResSimpleShop());

        // The same list object goes to the adapter and is read again in onSubmitApply, so changes
        // to its items show in both places.
        List<FeeItem> feeItemList = mShopBaseFeeInfo.getFeeItemList();
        CompanionBaseFeeManager.calaPriceStr(feeItemList);
        mCompanionBaseFeeAdapter.setData(feeItemList, false);

        // The remark row is shown only when the shop supplied a price-change remark.
        if (TextUtils.isEmpty(data.getUpdatePriceRemark())) {
            mCustomRemarkLl.setVisibility(View.GONE);
        } else {
            mCustomRemarkLl.setVisibility(View.VISIBLE);
            mCustomRemarkTv.setText(data.getUpdatePriceRemark());
        }
    }

    public void bindShopData(final ShopInfo data) {
        if (data == null) {
            return;
        }

        if (TextUtils.isEmpty(data.getShopIcon())) {
            mIconIv.setImageResource(R.drawable.covenant_default_icon_shop);
        } else {
            ImageLoader.loadImage(this, data.getShopIcon(), mIconIv, R.drawable.covenant_default_icon_shop);
        }

        mNameTv.setText(data.getShopName());

        String categoryName = data.getCategoryName();
        if (TextUtils.isEmpty(categoryName)) {
            mTypeTv.setVisibility(View.GONE);
        } else {
            mTypeTv.setVisibility(View.VISIBLE);
        }
        // Text is set even when the view is hidden, so an empty category leaves a hidden, empty
        // label.
        mTypeTv.setText(categoryName);

        // The shopkeeper label is hidden but still takes its space in the layout.
        mShopkeeperTv.setVisibility(View.INVISIBLE);

        mAddressTv.setText(data.getAddressDetail());

        mPerformNameTv.setText(ConfigManager.getInstance().getCategoryTalentTitle(data.getCategoryId()) + getString(R.string.name_colon));
    }

    public void onIncomeStandard(View view) {
        String title = getString(R.string.companion_what_receipt_income);
        String content = getString(R.string.companion_receipt_income_complete_service);
        String positive = getString(R.string.confirm);
        // Shows an explanation with only a confirm button and no callbacks.
        showConfirmDialog(title, content, positive, null, null);
    }


    private RecyclerViewDialog mRecyclerViewDialog;

    public void onCustom(View view) {
        // The listener only refreshes the fee list, so changes made through the dialog become
        // visible.
        MyOnClickListener myOnClickListener = new MyOnClickListener() {
            @Override
            public void onClick(int id, Object data) {
                mCompanionBaseFeeAdapter.notifyDataSetChanged();
            }
        };
        // Kept so onDestroy can dismiss the dialog if it is still showing.
        mRecyclerViewDialog = CompanionBaseFeeManager.showFeeModifyDialog(this, mShopBaseFeeInfo, myOnClickListener);
    }

    public void onApplyProcess(View view) {
        String title = getString(R.string.companion_platform_audit_sumbit_material);
        String content = getString(R.string.companion_apply_material_photos);
        String positive = getString(R.string.confirm);
        showConfirmDialog(title, content, positive, null, null);
    }

    public void onReadAgree(View view) {
        // Lets taps on the agreement text toggle the checkbox too.
        mProtocolCb.setChecked(!mProtocolCb.isChecked());
    }

    public void onProtocolClicked(View view) {
        WebActivity.start(this, "http://agreement.example/protocolcontent/1012", "");
    }

    public void onSubmitApply(View view){
        // Checks run in this order: agreement box, loaded fee info, then a non-empty trimmed
        // talent name, and the first failure stops the submit; the leaving message may be empty.
        if(!mProtocolCb.isChecked()){
            toast(R.string.companion_read_agree_settlement);
            return;
        }
        if(mShopBaseFeeInfo == null){
            return;
        }

        String talentName = mTalentNameEt.getText().toString().trim();
        if(TextUtils.isEmpty(talentName)){
            toast(R.string.companion_please_input_your_talent_name);
            return;
        }

        String leavingMsg = mLeavingMessageEt.getText().toString().trim();

        List<FeeItem> list = mShopBaseFeeInfo.getFeeItemList();

        if(list != null && !list.isEmpty()){
            for (FeeItem info : list) {
                if(info == null){
                    continue;
                }
                // Items without an updated price keep their existing feeItemPrice.
                if (TextUtils.isEmpty(info.getUpdatePrice())) {
                    continue;
                }
                // The entered price is scaled by 100 through BigDecimalUtil and parsed as an int,
                // so fee prices are sent in hundredths of the displayed unit; the items are
                // changed in place before the request.
                String feeItemPrice = BigDecimalUtil.mul(info.getUpdatePrice(), "100");
                if(!TextUtils.isEmpty(feeItemPrice)){
                    info.setFeeItemPrice(Integer.parseInt(feeItemPrice));
                }
            }
        }

        showLoading();
        // The whole fee item list, with converted prices, goes out together with the shop id,
        // leaving message and talent name.
        CompanionHttpHelper.getInstance().startApply(this, mShopId, leavingMsg, talentName, list, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // Loading is dismissed here because onComplete does not dismiss it.
                // ACTION_COOPERATION_SHOP_APPLY_UPDATE is posted before opening the user's
                // application list.
                dismissLoading();
                new CompanionEvent(CompanionEvent.ACTION_COOPERATION_SHOP_APPLY_UPDATE).post();
                // Opens the user's application list and closes this screen, so going back does not
                // return to the submitted form.
                startActivity(new Intent(CompanionCooperationApplyActivity.this, CooperationMyApplyActivity.class));
                finish();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a fee dialog still open from onCustom as the activity goes away.
        if(mRecyclerViewDialog != null){
            mRecyclerViewDialog.dismissDialog();
        }
    }
}
