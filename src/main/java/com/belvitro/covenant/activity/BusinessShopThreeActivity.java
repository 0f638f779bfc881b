/*
 * Final page of the shop sign-up: it collects a business licence image and its place, legal
 * representative, number and expiry, then submits the request with status 1. The request arrives
 * as JSON in the "req" extra with an "isEdit" flag that defaults to true, and any existing licence
 * details pre-fill the form. In edit mode, next validates the fields, uploads a newly picked
 * licence image if there is one, then submit writes the text fields into licenseInfo, attaches it
 * to the request and posts it, returning to main on success. In browse mode the submit button is
 * relabelled and next returns to main directly.
 */
package com.belvitro.covenant.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.model.business.LicenseInfo;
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
 * Describe: 店铺入驻--提交营业执照信息
 */
public class BusinessShopThreeActivity extends BaseActivity {

    private EditText addrEt;
    private EditText legalNameEt;
    private EditText numEt;
    private TextView expDateTv;
    private ImageView licenseImg;
    private View tipView;
    private View contentView;

    /**
     * Newly picked licence image that has not been uploaded yet; deleteImage sets it back to null.
     */
    private LocalMedia localMedia;

    /**
     * Request passed on from the earlier pages; submit adds the licence details to it.
     */
    private BusinessShopReq businessShopReq;
    /**
     * When the intent has extras, initData leaves this non-null, so submit can write into it.
     */
    private LicenseInfo licenseInfo;

    private boolean isEdit = true;//是否为编辑模式

    /**
     * The request travels as JSON, and initData parses it back.
     */
    public static void start(Context context, BusinessShopReq req, boolean isEdit){
        Intent intent = new Intent(context, BusinessShopThreeActivity.class);
        intent.putExtra("req", ObjUtils.obj2Json(req));
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_business_shop_three);

        initView();
        initData();
    }

    /**
     * If the JSON cannot be parsed to a request, fresh request and licence objects are used.
     * loadData runs only when the request already has licence details.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String json = bundle.getString("req");
            isEdit = bundle.getBoolean("isEdit", true);
            businessShopReq = ObjUtils.json2Obj(json, BusinessShopReq.class);
            if (businessShopReq == null){
                licenseInfo = new LicenseInfo();
                businessShopReq = new BusinessShopReq();
            }else {
                licenseInfo = businessShopReq.getLicenseContentDetail();
                if (licenseInfo == null){
                    licenseInfo = new LicenseInfo();
                }else {
                    loadData();
                }
            }
        }

        //浏览时屏蔽点击事件
        if (!isEdit){
            findViewById(R.id.three_clickPanel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            // In browse mode the submit button reads "确定", and next only returns to main.
            Button submitBtn = findViewById(R.id.three_sumitBtn);
            submitBtn.setText("确定");
        }
    }

    /**
     * Shows the content area with the stored remote licence image, and makes both the delete and
     * add buttons visible.
     */
    private void loadData() {
        //加载已上传数据
        tipView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        findViewById(R.id.business_shop_two_deleteImg).setVisibility(View.VISIBLE);
        findViewById(R.id.business_shop_three_addImg).setVisibility(View.VISIBLE);
        ImageLoader.loadImage(this, businessShopReq.getLicensePic(), licenseImg);

        // Reads the details again from the request; if they are null, an empty LicenseInfo is used
        // so submit still has an object to fill.
        licenseInfo = businessShopReq.getLicenseContentDetail();
        if (licenseInfo != null){
            addrEt.setText(licenseInfo.getBussinessPlace());
            legalNameEt.setText(licenseInfo.getLegalEntity());
            numEt.setText(licenseInfo.getLicNo());
            expDateTv.setText(licenseInfo.getLicTerm());
        }else {
            licenseInfo = new LicenseInfo();
        }
    }

    private void initView() {
        setTitleTv("店铺入驻");
        tipView = findViewById(R.id.business_shop_three_takeTipView);
        contentView = findViewById(R.id.business_shop_three_contentView);
        licenseImg = findViewById(R.id.business_shop_three_licenseImg);
        legalNameEt = findViewById(R.id.business_shop_three_legalNameEt);
        numEt = findViewById(R.id.business_shop_three_numEt);
        addrEt = findViewById(R.id.business_shop_three_addrEt);
        expDateTv = findViewById(R.id.business_shop_three_expDateTv);
    }

    /**
     * Stops at the first failing check. If no new image was picked it submits directly; otherwise
     * it uploads first, and that upload then calls submit.
     */
    public void next(View view) {
        if (!isEdit){
            toMain();
        }else {
            // A licence picture already on the request or a newly picked one is enough.
            if (StringUtils.isEmpty(businessShopReq.getLicensePic()) && localMedia == null) {
                toast("请上传营业执照");
                return;
            }
            if (StringUtils.isEmpty(legalNameEt.getText().toString())) {
                toast("法定代表人不能为空");
                return;
            }
            if (StringUtils.isEmpty(numEt.getText().toString())) {
                toast("许可证编号不能为空");
                return;
            }
            if (StringUtils.isEmpty(addrEt.getText().toString())) {
                toast("经营场所不能为空");
                return;
            }
            if (StringUtils.isEmpty(expDateTv.getText().toString())) {
                toast("有效期不能为空");
                return;
            }

            if (localMedia == null){
                submit();
            }else {
                uploadImage();
            }

        }

    }

    /**
     * Called only after localMedia has been set. Unlike loadData, it hides the add button and
     * previews the local file.
     */
    private void showContentView() {
        tipView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        findViewById(R.id.business_shop_two_deleteImg).setVisibility(View.VISIBLE);
        findViewById(R.id.business_shop_three_addImg).setVisibility(View.GONE);

        ImageLoader.loadLocalImage(this, localMedia.getPath(), licenseImg);
    }

    /**
     * Shows loading. On success it stores the returned string as licensePic and calls submit,
     * whose onComplete dismisses the loading. On error it dismisses the loading here.
     */
    private void uploadImage() {
        showLoading();
        HttpHelper.getInstance().uploadImage(businessShopReq.getId(), localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                businessShopReq.setLicensePic(s);
                submit();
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

    /**
     * Copies the four text fields into licenseInfo and attaches it before posting, so the server
     * receives the values shown on screen.
     */
    private void submit() {
        licenseInfo.setBussinessPlace(addrEt.getText().toString());
        licenseInfo.setLegalEntity(legalNameEt.getText().toString());
        licenseInfo.setLicNo(numEt.getText().toString());
        licenseInfo.setLicTerm(expDateTv.getText().toString());

        businessShopReq.setLicenseContentDetail(licenseInfo);

        // Status 1, against 0 on the first page's submission.
        businessShopReq.setStatus(1);

        CovenantHttpHelper.getInstance().submitBusinessShopReq(businessShopReq, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                toast("提交成功");
                toMain();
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
     * Clears only the pending pick and the preview. A licensePic already on the request stays, so
     * next's first check still passes for a loaded request.
     */
    public void deleteImage(View view) {
        localMedia = null;
        licenseImg.setImageDrawable(null);
        findViewById(R.id.business_shop_two_deleteImg).setVisibility(View.GONE);
        findViewById(R.id.business_shop_three_addImg).setVisibility(View.VISIBLE);
    }

    /**
     * Same permission and single-image flow as the cover picker on the first page, but without
     * compression. The first result goes to localMedia and is shown through showContentView.
     */
    public void takeLicensePic(View view) {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    PictureSelector.create(BusinessShopThreeActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .previewImage(true)
                            .selectionMode(2)
                            .forResult(new OnResultCallbackListener(){
                                @Override
                                public void onResult(List<LocalMedia> result) {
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

    /**
     * Created once, on first use, with Locale.CHINA, so the dialog always opens on that first date
     * rather than on the text field's value.
     */
    private Calendar calendar;
    public void setDate(final View view) {
        if (calendar == null)
            calendar = Calendar.getInstance(Locale.CHINA);

        // DatePicker months are 0-based, so the month gets +1: month index 0 is written as 1. The
        // text is year/month/day with no zero padding.
        DatePickerDialog dialog = new DatePickerDialog(BusinessShopThreeActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                ((TextView)view).setText(year + "/" + (month+1) + "/"+dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * Shows a sample licence image from a drawable through ImageActivity.
     */
    public void sampleLicense(View view) {
        ImageActivity.start(this, "", R.drawable.covenant_explanation_4);
    }
}
