/*
 * Shows one cooperation application: the shop header, the talent name, the fee items, the
 * application flow list, and actions to upload or resubmit materials, cancel the application or
 * delete it. The application arrives as JSON in the "data" extra written by start. initView parses
 * it once and holds it in mCompanionApplyInfo, which every action reads. bindData paints that
 * object, and loadData replaces it with a fresh server copy before repainting. Cancel and delete
 * go through the more-menu dialog, then a confirm dialog, then the server call, and each posts a
 * CompanionEvent and closes the page on success.
 */
package com.belvitro.companion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.companion.adapter.CompanionBaseFeeAdapter;
import com.belvitro.companion.adapter.CooperationApplyFlowAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.manager.CompanionBaseFeeManager;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.companion.widget.CooperationApplyMoreDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 合作申请详情
 *
 */
public class CompanionCooperationApplyDetailActivity extends BaseActivity implements MyOnClickListener {

    private RoundImageView mIconIv;
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mShopkeeperTv;
    private TextView mAddressTv;
    private TextView mPerformNameTv;
    private TextView mTalentNameTv;
    private LinearLayout mIncomeStandardLl;
    private RecyclerView mBaseFeeRv;
    /**
     * Created with null data in initView so it exists before the first bind. bindData fills it.
     */
    private CompanionBaseFeeAdapter mCompanionBaseFeeAdapter;
    /**
     * A new dialog is built on every tap of the title's right icon.
     */
    private CooperationApplyMoreDialog mCooperationApplyMoreDialog;
    private ImageView mFlowChangeIv;
    private LinearLayout mFlowLl;
    private RecyclerView mFlowRv;
    private LinearLayout mUploadMaterialsLl;
    private Button mUploadMaterialsBtn;
    private CooperationApplyFlowAdapter mCooperationApplyFlowAdapter;
    /**
     * Stays null when the activity has no intent. bindData, loadData, cancelApply,
     * removeCooperationApply and onTitleRight all return early while it is null.
     */
    private CompanionApplyInfo mCompanionApplyInfo;

    /**
     * onActivityResult reloads the detail only when this code comes back with RESULT_OK.
     */
    private final int REQUEST_CODE_UPLOAD_MATERIALS = 101;

    /**
     * Serialises the application to JSON under the "data" key. initView reads that same key back
     * as CompanionApplyInfo, so the key and type must change together on both sides.
     */
    public static void start(Context context, CompanionApplyInfo companionApplyInfo) {
        Intent starter = new Intent(context, CompanionCooperationApplyDetailActivity.class);
        starter.putExtra("data", ObjUtils.obj2Json(companionApplyInfo));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.companion_activity_cooperation_apply_detail);
        initView();
    }

    private void initView() {
        setTitleTv(R.string.companion_apply_detail);
        setTitleRightIcon(R.drawable.icon_more_menu);

        mIconIv = findViewById(R.id.icon_iv);
        mNameTv = findViewById(R.id.name_tv);
        mTypeTv = findViewById(R.id.type_tv);
        mShopkeeperTv = findViewById(R.id.shopkeeper_tv);
        mAddressTv = findViewById(R.id.address_tv);
        mPerformNameTv = findViewById(R.id.perform_name_tv);
        mTalentNameTv = findViewById(R.id.talent_name_tv);
        mIncomeStandardLl = findViewById(R.id.income_standard_ll);
        mBaseFeeRv = findViewById(R.id.base_fee_rv);
        mFlowChangeIv = findViewById(R.id.flow_change_iv);
        mFlowLl = findViewById(R.id.flow_ll);
        mFlowRv = findViewById(R.id.flow_rv);
        mUploadMaterialsLl = findViewById(R.id.upload_materials_ll);
        mUploadMaterialsBtn = findViewById(R.id.upload_materials_btn);
        mBaseFeeRv.setLayoutManager(new LinearLayoutManager(this));
        mCompanionBaseFeeAdapter = new CompanionBaseFeeAdapter(null);
        mBaseFeeRv.setAdapter(mCompanionBaseFeeAdapter);

        mFlowRv.setLayoutManager(new LinearLayoutManager(this));
        // The activity passes itself as the flow adapter's MyOnClickListener, and onClick routes
        // upload_materials_tv taps from that list to the upload screen.
        mCooperationApplyFlowAdapter = new CooperationApplyFlowAdapter(null, this);
        mFlowRv.setAdapter(mCooperationApplyFlowAdapter);

        // On creation the page is bound only from the intent copy and no fetch runs. loadData is
        // reached only through the result and event handlers.
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            mCompanionApplyInfo = ObjUtils.json2Obj(data, CompanionApplyInfo.class);
        }
        bindData(mCompanionApplyInfo);
    }

    /**
     * Refetches this application by wrapping its id in a single-element list, then rebinds the
     * first result. A null or empty result leaves the current object and views as they are. The
     * loading indicator shown here is dismissed in onComplete.
     */
    private void loadData() {
        if (mCompanionApplyInfo == null) {
            return;
        }
        List<Long> applyIdList = new ArrayList<>();
        applyIdList.add(mCompanionApplyInfo.getApplyId());
        showLoading();
        CovenantHttpHelper.getInstance().getCompanionApplyDetails(this, applyIdList, new RxSubscriber<List<CompanionApplyInfo>>() {
            @Override
            public void onSucc(List<CompanionApplyInfo> t) {
                if (t != null && t.size() > 0) {
                    mCompanionApplyInfo = t.get(0);
                    bindData(mCompanionApplyInfo);
                }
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

    /**
     * A null argument is ignored, so the views keep whatever they showed before.
     */
    private void bindData(CompanionApplyInfo companionApplyInfo) {
        if (companionApplyInfo == null) {
            return;
        }
        ShopInfo shopInfo = companionApplyInfo.getResSimpleShop();
        bindShopData(shopInfo);

        mTalentNameTv.setText(companionApplyInfo.getTalentName());

        List<FeeItem> feeItemList = companionApplyInfo.getFeeItemList();
        // The fee list is passed through CompanionBaseFeeManager.calaPriceStr before the adapter
        // receives it.
        CompanionBaseFeeManager.calaPriceStr(feeItemList);
        mCompanionBaseFeeAdapter.setData(feeItemList, false);

        // 操作项展示处理（申请流程上传资料）
        if (!companionApplyInfo.isNeedUploadMaterials() && !companionApplyInfo.isNeedReSubmitMaterials()) {
            mUploadMaterialsLl.setVisibility(View.GONE);
            // The flow adapter's upload flag is kept in step with the bottom upload row in both
            // branches.
            mCooperationApplyFlowAdapter.setIsShowUploadMaterials(false);
        } else {
            mUploadMaterialsLl.setVisibility(View.VISIBLE);
            // If both flags are true, the upload label wins. For example, needUpload=true with
            // needResubmit=true shows companion_upload_materials, and only needResubmit=true shows
            // companion_resubmit_materials.
            if (companionApplyInfo.isNeedUploadMaterials()) {
                mUploadMaterialsBtn.setText(R.string.companion_upload_materials);
            } else {
                mUploadMaterialsBtn.setText(R.string.companion_resubmit_materials);
            }
            mCooperationApplyFlowAdapter.setIsShowUploadMaterials(true);
        }

        mCooperationApplyFlowAdapter.setData(companionApplyInfo.getFlowInfoList(), false);
    }

    /**
     * A null shop leaves the header unchanged. An empty icon URL sets the default drawable
     * directly without calling ImageLoader, which otherwise also receives that drawable as its
     * fallback.
     */
    public void bindShopData(ShopInfo shopInfo) {
        if (shopInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(shopInfo.getShopIcon())) {
            mIconIv.setImageResource(R.drawable.covenant_default_icon_shop);
        } else {
            ImageLoader.loadImage(this, shopInfo.getShopIcon(), mIconIv, R.drawable.covenant_default_icon_shop);
        }
        mNameTv.setText(shopInfo.getShopName());

        String cateName = shopInfo.getCategoryName();
        if (TextUtils.isEmpty(cateName)) {
            mTypeTv.setVisibility(View.GONE);
        } else {
            mTypeTv.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden, so a later bind with a category shows the
        // current value.
        mTypeTv.setText(cateName);
        // This method always hides the shopkeeper row, and INVISIBLE keeps its layout space.
        mShopkeeperTv.setVisibility(View.INVISIBLE);
        mAddressTv.setText(shopInfo.getAddressDetail());

        // The label is the talent title configured for the shop's category id, followed by the
        // name_colon string.
        mPerformNameTv.setText(ConfigManager.getInstance().getCategoryTalentTitle(shopInfo.getCategoryId()) + getString(R.string.name_colon));
    }

    /**
     * On success, posts ACTION_COOPERATION_SHOP_CANCEL_APPLY with the apply id for other listeners
     * and closes this page. On error the page stays open with a toast.
     */
    private void cancelApply() {
        if (mCompanionApplyInfo == null) {
            return;
        }
        showLoading();
        // The id is captured before the request, so the event carries the id that was cancelled
        // even if loadData replaces mCompanionApplyInfo while the call is in flight.
        final long applyId = mCompanionApplyInfo.getApplyId();
        CompanionHttpHelper.getInstance().stopCooperationApply(this, applyId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String o) {
                new CompanionEvent(CompanionEvent.ACTION_COOPERATION_SHOP_CANCEL_APPLY, applyId).post();
                toast(R.string.companion_cancel_apply_success);
                finish();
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

    /**
     * Mirrors cancelApply, but posts ACTION_COOPERATION_SHOP_REMOVE_APPLY after the delete succeeds.
     */
    private void removeCooperationApply() {
        if (mCompanionApplyInfo == null) {
            return;
        }
        showLoading();
        // The captured id is used the same way as in cancelApply: the removal event names the
        // application that was deleted.
        final long applyId = mCompanionApplyInfo.getApplyId();
        CompanionHttpHelper.getInstance().removeCooperationApply(this, applyId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String o) {
                new CompanionEvent(CompanionEvent.ACTION_COOPERATION_SHOP_REMOVE_APPLY, applyId).post();
                toast(R.string.companion_delete_apply_form_success);
                finish();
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

    /**
     * 标题右侧按钮（更多）
     *
     * @param view
     */
    public void onTitleRight(View view) {
        if (mCompanionApplyInfo == null) {
            return;
        }
        // This flag is read once here and passed to the dialog when it is built.
        boolean isDeleteApplyForm = mCompanionApplyInfo.isDeleteApplyForm();
        // 弹出更多弹窗
        mCooperationApplyMoreDialog = new CooperationApplyMoreDialog(this, isDeleteApplyForm, new MyOnClickListener() {
            @Override
            public void onClick(int id, Object o) {
                // The flag is read again at tap time, so a reload between opening the menu and
                // tapping an item is respected. Delete is allowed only when the flag is true, and
                // cancel only when it is false. The other choice shows a refusal toast, for
                // example flag=false and delete_apply_form_tv toasts
                // companion_not_delete_apply_form and opens no confirm dialog.
                boolean isDeleteApplyForm = mCompanionApplyInfo.isDeleteApplyForm();
                String msg = null;
                if (id == R.id.delete_apply_form_tv) {
                    if (isDeleteApplyForm) {
                        msg = getString(R.string.companion_whether_delete_apply_form);
                    } else {
                        toast(R.string.companion_not_delete_apply_form);
                        return;
                    }
                } else if (id == R.id.cancel_apply_tv) {
                    if (isDeleteApplyForm) {
                        toast(R.string.companion_not_cancel_apply);
                        return;
                    } else {
                        msg = getString(R.string.companion_whether_cancel_apply);
                    }
                }

                // Any other item id leaves msg null, and nothing further happens.
                if (msg == null) {
                    return;
                }
                String confirm = getString(R.string.confirm);
                String cancel = getString(R.string.cancel);
                showConfirmDialog(msg, confirm, cancel, new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        // After confirmation, the same item id chooses the server call. Pressing
                        // cancel does nothing.
                        if (id == R.id.delete_apply_form_tv) {
                            removeCooperationApply();
                        } else if (id == R.id.cancel_apply_tv) {
                            cancelApply();
                        }
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
            }
        });
        mCooperationApplyMoreDialog.showDialog();
    }

    /**
     * 收入标准（？）
     *
     * @param view
     */
    public void onIncomeStandard(View view) {
        // This is an information-only dialog with a title, a message and a single confirm button,
        // and no listener is attached.
        String title = getString(R.string.companion_what_receipt_income);
        String msg = getString(R.string.companion_receipt_income_complete_service);
        String positive = getString(R.string.confirm);
        showConfirmDialog(title, msg, positive, null, null);
    }

    /**
     * 申请流程（？）
     *
     * @param view
     */
    public void onApplyProcess(View view) {
        // This is an information-only dialog about the apply process, built the same way as
        // onIncomeStandard.
        String title = getString(R.string.companion_platform_audit_sumbit_material);
        String msg = getString(R.string.companion_apply_material_photos);
        String positive = getString(R.string.confirm);
        showConfirmDialog(title, msg, positive, null, null);
    }

    /**
     * 收入标准展开/收起
     *
     * @param view
     */
    public void onFlowChange(View view) {
        // The visibility of mIncomeStandardLl is the only state read. The performer label, talent
        // name, fee list and arrow all follow it: the down icon when collapsed, the up icon when
        // expanded.
        if (mIncomeStandardLl.getVisibility() == View.VISIBLE) {
            mPerformNameTv.setVisibility(View.GONE);
            mTalentNameTv.setVisibility(View.GONE);
            mIncomeStandardLl.setVisibility(View.GONE);
            mBaseFeeRv.setVisibility(View.GONE);
            mFlowChangeIv.setImageResource(R.drawable.icon_down);
        } else {
            mPerformNameTv.setVisibility(View.VISIBLE);
            mTalentNameTv.setVisibility(View.VISIBLE);
            mIncomeStandardLl.setVisibility(View.VISIBLE);
            mBaseFeeRv.setVisibility(View.VISIBLE);
            mFlowChangeIv.setImageResource(R.drawable.icon_up);
        }
    }

    /**
     * 上传资料
     *
     * @param view
     */
    public void onUploadMaterials(View view) {
        // Opens the upload screen for a result. Returning RESULT_OK with
        // REQUEST_CODE_UPLOAD_MATERIALS triggers loadData.
        CompanionApplyUploadMeterialsActivity.start(this, mCompanionApplyInfo, REQUEST_CODE_UPLOAD_MATERIALS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(int id, Object o) {
        // Only upload_materials_tv is handled, and other ids are ignored.
        if (id == R.id.upload_materials_tv) {
            onUploadMaterials(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_UPLOAD_MATERIALS) {
            // 上传资料成功
            // 1.刷新详情
            loadData();
        }
    }

    /**
     * Delivered on the main thread, so loadData and the views it touches are driven from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanionEvent(CompanionEvent event) {
        if (event == null) {
            return;
        }
        // ACTION_COOPERATION_SHOP_APPLY_STATUS_CHANGE must carry a Long apply id. Any other
        // payload type fails the cast below.
        if (event.getAction() == CompanionEvent.ACTION_COOPERATION_SHOP_APPLY_STATUS_CHANGE) {
            // Events that arrive while the page is finishing or before an application is held are
            // dropped.
            if (isFinishing() || mCompanionApplyInfo == null) {
                return;
            }
            Long applyId = (Long) event.getData();
            // Only a matching id triggers a reload. For example, data 42 with a current apply id
            // of 42 reloads, and 43 does not.
            if (applyId != null && applyId == mCompanionApplyInfo.getApplyId()) {
                // 刷新页面数据
                loadData();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Every user-info update reloads the detail unless the page is finishing. loadData itself
        // returns if no application is held.
        if (event == null || isFinishing()) {
            return;
        }
        if (event.getAction() == UserEvent.ACTION_USER_INFO_UPDATE) {
            loadData();
        }
    }
}
