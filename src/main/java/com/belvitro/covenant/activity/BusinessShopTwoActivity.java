/*
 * Drives the second step of shop registration: photographing a business license, having the server
 * read its fields, letting the user check or correct them, and saving them before moving on to
 * step three. The request object travels between steps as JSON in the launching intent and is read
 * back in initData, which also reads the read-only flag. onCreate must call initView before
 * initData, because loadData writes into views that initView looks up. A new photo flows from
 * takeLicensePic through the picker to showContentView, then uploadImage, then server recognition,
 * and finally initBusinessLicenseView fills the form. next copies the form back into the request,
 * submits it and opens step three.
 */
package com.belvitro.covenant.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.ImageActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.business.BusinessLicenseInfo;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 营业执照认证
 */
public class BusinessShopTwoActivity extends BaseActivity {

    /**
     * Shared request for the whole flow; uploadImage stores the uploaded license URL in it, and
     * next stores the edited license details and the status in it.
     */
    private BusinessShopReq businessShopReq;
    private View tipView, contentView;
    private ImageView licenseImg;
    private EditText creditCodeEt, businessNameEt, legalNameEt, addrEt, scopeEt, organEt, capitalEt;
    private TextView startDateTv, endDateTv, calibrationTv, buildDateTv;
    private RadioButton rb1, rb2;
    /**
     * Image picked in the gallery or camera; set by the picker callback, read by showContentView
     * and uploadImage, and cleared by deleteImage.
     */
    private LocalMedia localMedia;
    /**
     * Created on the first setDate call and never moved afterwards, so every date dialog opens on
     * the day it was first created, not on the last chosen date.
     */
    private Calendar calendar;
    /**
     * Comes from the saved request in loadData, or is created empty in loadData or next; next
     * fills it from the form before submitting.
     */
    private BusinessLicenseInfo businessLicenseInfo;
    /**
     * When false, the form ignores clicks and next skips all checks and the submit call.
     */
    private boolean isEdit = true;

    /**
     * Both extra keys, "req" and "isEdit", must match the keys that initData reads.
     */
    public static void start(Context context, BusinessShopReq businessShopReq, boolean isEdit) {
        Intent intent = new Intent(context, BusinessShopTwoActivity.class);
        intent.putExtra("req", ObjUtils.obj2Json(businessShopReq));
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_business_shop_two);
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String req = bundle.getString("req");
            isEdit = bundle.getBoolean("isEdit", true);
            businessShopReq = ObjUtils.json2Obj(req, BusinessShopReq.class);
            // If json2Obj gives null, an empty request is used and the form stays in its initial
            // "take photo" state.
            if (businessShopReq == null) {
                businessShopReq = new BusinessShopReq();
            } else {
                loadData();
            }
        }

        if (!isEdit) {
            // Swallow clicks so the form cannot be edited
            findViewById(R.id.two_clickPanel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Saved license details switch the screen from the tip view to the filled form, matching
     * showContentView except that the image comes from the stored URL rather than a local file.
     */
    private void loadData() {
        businessLicenseInfo = businessShopReq.getBlContentDetail();
        if (businessLicenseInfo == null) {
            businessLicenseInfo = new BusinessLicenseInfo();
        } else {
            findViewById(R.id.business_shop_two_indentityFailTipTv).setVisibility(View.GONE);
            findViewById(R.id.business_shop_two_deleteImg).setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(businessShopReq.getBusinessLicensePic())) {
                findViewById(R.id.business_shop_two_addImg).setVisibility(View.GONE);
                ImageLoader.loadImage(this, businessShopReq.getBusinessLicensePic(), licenseImg);
            } else {
                findViewById(R.id.business_shop_two_addImg).setVisibility(View.VISIBLE);
            }
            initBusinessLicenseView(businessLicenseInfo);
        }
    }

    private void initView() {
        setTitleTv("店铺入驻");
        tipView = findViewById(R.id.business_shop_two_takeTipView);
        contentView = findViewById(R.id.business_shop_two_contentView);
        licenseImg = (ImageView)findViewById(R.id.business_shop_two_licenseImg);
        rb1 = (RadioButton)findViewById(R.id.business_shop_two_rb1);
        rb2 = (RadioButton)findViewById(R.id.business_shop_two_rb2);
        creditCodeEt = (EditText)findViewById(R.id.business_shop_two_creditCodeEt);
        businessNameEt = (EditText)findViewById(R.id.business_shop_two_businessNameEt);
        legalNameEt = (EditText)findViewById(R.id.business_shop_two_legalName);
        addrEt = (EditText)findViewById(R.id.business_shop_two_addrEt);
        startDateTv = (TextView)findViewById(R.id.business_shop_two_startDateTv);
        endDateTv = (TextView)findViewById(R.id.business_shop_two_endDateTv);
        buildDateTv = (TextView)findViewById(R.id.business_shop_two_buildDateTv);
        organEt = (EditText)findViewById(R.id.business_shop_two_organEt);
        calibrationTv = (TextView)findViewById(R.id.business_shop_two_calibrationTv);
        scopeEt = (EditText)findViewById(R.id.business_shop_two_scopeEt);
        capitalEt = (EditText)findViewById(R.id.business_shop_two_capitalEt);
        // The two buttons are kept mutually exclusive by hand: each listener unchecks the other
        // and shows or hides the expiry date row. It checks the button's current state, so the
        // event fired when a button is unchecked does nothing.
        rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb1.isChecked()) {
                    rb2.setChecked(false);
                    findViewById(R.id.business_shop_two_expDateView).setVisibility(View.GONE);
                }
            }
        });
        rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb2.isChecked()) {
                    rb1.setChecked(false);
                    findViewById(R.id.business_shop_two_expDateView).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Takes a View so it can serve as a layout click handler; checking rb1 runs its listener,
     * which hides the expiry row.
     */
    public void expDateLongTerm(View v) {
        rb1.setChecked(true);
    }

    public void expDateFixed(View v) {
        rb2.setChecked(true);
    }

    /**
     * The clicked view must be a TextView, because the chosen date is written into it. The month
     * is zero-based in DatePicker, so month 2 and day 5 appear as ".../3/5", with no leading
     * zeros.
     */
    public void setDate(final View view) {
        if (calendar == null) {
            calendar = Calendar.getInstance(Locale.CHINA);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                ((TextView)view).setText(year + "/" + (month + 1) + "/" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Checks fields in a fixed order and stops at the first empty one with a toast. The credit
     * code, scope and capital may be left empty. Step three starts right after the submit call is
     * issued, without waiting for its result; an error only shows a toast.
     */
    public void next(View v) {
        if (businessLicenseInfo == null) {
            businessLicenseInfo = new BusinessLicenseInfo();
        }
        if (!isEdit) {
            BusinessShopThreeActivity.start(this, businessShopReq, isEdit);
            return;
        }
        // This URL is set only after a successful upload in uploadImage, so a photo that was
        // picked but failed to upload does not pass this check.
        if (StringUtils.isEmpty(businessShopReq.getBusinessLicensePic())) {
            toast("请上传营业执照");
            return;
        }
        if (StringUtils.isEmpty(businessNameEt.getText().toString())) {
            toast("名称不能为空");
            return;
        }
        if (StringUtils.isEmpty(legalNameEt.getText().toString())) {
            toast("法定代表人不能为空");
            return;
        }
        if (StringUtils.isEmpty(addrEt.getText().toString())) {
            toast("经营场所不能为空");
            return;
        }
        if (StringUtils.isEmpty(buildDateTv.getText().toString())) {
            toast("注册日期不能为空");
            return;
        }
        if (StringUtils.isEmpty(organEt.getText().toString())) {
            toast("登记机关不能为空");
            return;
        }
        if (StringUtils.isEmpty(calibrationTv.getText().toString())) {
            toast("校准日期不能为空");
            return;
        }
        businessLicenseInfo.setAddress(addrEt.getText().toString());
        businessLicenseInfo.setBuildDate(buildDateTv.getText().toString());
        businessLicenseInfo.setBusinessScope(scopeEt.getText().toString());
        businessLicenseInfo.setCalibrationDate(calibrationTv.getText().toString());
        businessLicenseInfo.setCertificateNo(creditCodeEt.getText().toString());
        businessLicenseInfo.setLegalEntity(legalNameEt.getText().toString());
        businessLicenseInfo.setNameOfBusiness(businessNameEt.getText().toString());
        businessLicenseInfo.setRegCapital(capitalEt.getText().toString());
        businessLicenseInfo.setRegOrg(organEt.getText().toString());
        businessShopReq.setBlContentDetail(businessLicenseInfo);
        // Status is reset to 0 on every submit from this step.
        businessShopReq.setStatus(0);
        CovenantHttpHelper.getInstance().submitBusinessShopReq(businessShopReq, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {

            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });
        BusinessShopThreeActivity.start(this, businessShopReq, isEdit);
    }

    /**
     * Called from the picker callback once localMedia is set; it shows the local file at once and
     * then starts the upload and recognition.
     */
    private void showContentView() {
        findViewById(R.id.business_shop_two_indentityFailTipTv).setVisibility(View.GONE);
        findViewById(R.id.business_shop_two_deleteImg).setVisibility(View.VISIBLE);
        findViewById(R.id.business_shop_two_addImg).setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        ImageLoader.loadLocalImage(this, localMedia.getPath(), licenseImg);
        indentityBusinessLicense();
    }

    private void indentityBusinessLicense() {
        // The loading dialog is dismissed in the upload error handler or in the recognition
        // subscriber's onComplete.
        showLoading();
        uploadImage(businessShopReq.getId());
    }

    /**
     * The two calls are chained: recognition runs only after the upload succeeds and uses the URL
     * it returns. The URL is stored on the request before recognition, so it is kept even if
     * recognition fails.
     */
    private void uploadImage(long shopId) {
        HttpHelper.getInstance().uploadImage(shopId, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                businessShopReq.setBusinessLicensePic(data);
                CovenantHttpHelper.getInstance().indentityBusinessLicense(data, new RxSubscriber<BusinessLicenseInfo>() {
                    @Override
                    public void onSucc(BusinessLicenseInfo data) {
                        initBusinessLicenseView(data);
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        // The fields keep whatever they held before, and the failure tip stays
                        // visible until a later showContentView or a saved-data load hides it.
                        findViewById(R.id.business_shop_two_indentityFailTipTv).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Overwrites all nine fields, including text the user typed; the validity dates and radio
     * buttons are not touched.
     */
    private void initBusinessLicenseView(BusinessLicenseInfo data) {
        creditCodeEt.setText(data.getCertificateNo());
        businessNameEt.setText(data.getNameOfBusiness());
        legalNameEt.setText(data.getLegalEntity());
        addrEt.setText(data.getAddress());
        buildDateTv.setText(data.getBuildDate());
        organEt.setText(data.getRegOrg());
        calibrationTv.setText(data.getCalibrationDate());
        scopeEt.setText(data.getBusinessScope());
        capitalEt.setText(data.getRegCapital());
    }

    /**
     * Clears only the local pick and the preview; the URL already stored on the request is left
     * unchanged.
     */
    public void deleteImage(View view) {
        localMedia = null;
        licenseImg.setImageDrawable(null);
        findViewById(R.id.business_shop_two_deleteImg).setVisibility(View.GONE);
        findViewById(R.id.business_shop_two_addImg).setVisibility(View.VISIBLE);
    }

    public void takeLicensePic(View v) {
        RxPermissions permissions = new RxPermissions(this);
        // RxPermissions emits true only when both storage and camera are granted.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    PictureSelector.create(BusinessShopTwoActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                            .maxSelectNum(1)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .previewImage(true)// 是否可预览图片
                            .selectionMode(2)
                            .forResult(new OnResultCallbackListener() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Only the first selected item is used; an empty or null
                                    // result leaves the screen unchanged.
                                    if (result != null && result.size() > 0) {
                                        localMedia = result.get(0);
                                        showContentView();
                                    }
                                }
                            });
                } else {
                    toast("请允许使用存储权限");
                }
            }
        });
    }

    public void sampleLicense(View v) {
        // Opens a full-screen viewer showing the bundled sample license drawable.
        ImageActivity.start(this, "", R.drawable.covenant_explanation_3);
    }
}
