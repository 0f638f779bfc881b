/*
 * Collects the first page of a shop sign-up: category, map-picked location, house number, shop
 * name, contact, a cover image and two groups of up to three photos each, then passes the request
 * on to BusinessShopTwoActivity. On start the form is either filled from a JSON request in the
 * "info" extra or only the shop id from "id" is recorded. In edit mode, next validates the fields
 * and then runs a chain of uploads, each started by the previous one's callback: cover image (only
 * if a new one was picked), front photos, interior photos. The chain ends in toStepTwo, which
 * copies the form into the request, submits it with status 0 and opens the second page. In browse
 * mode next opens the second page at once.
 */
package com.belvitro.covenant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ShopCategoryDialog;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 店铺入驻信息页
 */
@Route(path = "/covenant/BusinessShopOneActivity")
public class BusinessShopOneActivity extends BaseActivity {
    private EditText addrEt;
    private TextView addrTv;
    private EditText shopNameEt;
    private EditText contactEt;
    private EditText phoneEt;
    private TextView shopCategoryTv;
    private ImageView coverImg;

    /**
     * Category picked in the dialog or looked up from a loaded request; toStepTwo copies its id
     * only when it is non-null.
     */
    private ShopCategory shopCategory;
    /**
     * Set only by selectAddr; toStepTwo parses it as an integer area id and derives the province
     * and city ids from it.
     */
    private String areaCode;//高德地图区域编码
    /**
     * These stay 0 until an address is picked, and toStepTwo writes them into the request only
     * when lat > 0, so a loaded request keeps its coordinates.
     */
    private double lat,lng;//高德地图纬度，经度

    /**
     * Newly picked cover image that has not been uploaded yet; null means the request's existing
     * shopIcon is kept.
     */
    private LocalMedia localMedia;
    /**
     * Front photos; when this fragment's upload finishes, pictureSelectorFragment2's upload
     * starts.
     */
    private PictureSelectorFragment pictureSelectorFragment1;
    private PictureSelectorFragment pictureSelectorFragment2;

    /**
     * Request built up over the sign-up pages; initData replaces the whole object when "info" JSON
     * is supplied.
     */
    private BusinessShopReq businessShopReq = new BusinessShopReq();

    /**
     * Stays true unless an "info" JSON is passed, in which case the "isEdit" extra decides and a
     * missing key reads as false.
     */
    private boolean isEdit = true;//是否为编辑模式

    /**
     * Passes only the shop id, so initData takes the "id" branch and the page stays in edit mode.
     */
    public static void start(Context context, long shopId){
        Intent intent = new Intent(context, BusinessShopOneActivity.class);
        intent.putExtra("id", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_business_shop_one);
        // initView must run before initData, because loadData writes into the views and picture
        // fragments that initView creates.
        initView();
        initData();
    }

    /**
     * A non-empty "info" extra means an existing request is shown, and it replaces
     * businessShopReq. Otherwise only the id is stored, and a missing "id" reads as 0.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String json = bundle.getString("info");
            if (StringUtils.isNotEmpty(json)){
                isEdit = bundle.getBoolean("isEdit");
                businessShopReq = ObjUtils.json2Obj(json, BusinessShopReq.class);
                loadData();
            }else {
                long shopId = bundle.getLong("id");
                businessShopReq.setId(shopId);
            }
        }

        //浏览时屏蔽点击事件
        if (!isEdit){
            // In browse mode a no-op listener is set on the one_clickPanel view.
            findViewById(R.id.one_clickPanel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        }
    }

    /**
     * Fills the form from the loaded request; the category name is shown only if the cached config
     * can resolve the request's category id.
     */
    private void loadData() {
        if (businessShopReq != null){
            shopCategory = ConfigManager.getInstance().getShopCategoryById(businessShopReq.getCategoryId());
            if (shopCategory != null){
                shopCategoryTv.setText(shopCategory.getShopCategoryName());
            }
            addrEt.setText(businessShopReq.getShopHouseNumber());
            addrTv.setText(businessShopReq.getAddressDetail());
            shopNameEt.setText(businessShopReq.getShopName());
            // A positive waitReceiveShopId makes the name field unfocusable, so the user cannot
            // type into it.
            if (businessShopReq.getWaitReceiveShopId() > 0) {//不允许修改店名
                shopNameEt.setFocusable(false);
                shopNameEt.setFocusableInTouchMode(false);
            }
            ImageLoader.loadCornerImage(this, businessShopReq.getShopIcon(), coverImg, R.drawable.default_shop_corner);
            phoneEt.setText(businessShopReq.getContactTel());
            contactEt.setText(businessShopReq.getContactUserName());

            // Previously uploaded photo lists are handed to the fragments so they appear as
            // already uploaded.
            pictureSelectorFragment1.loadUploadedImg(businessShopReq.getShopFrontPicList());
            pictureSelectorFragment2.loadUploadedImg(businessShopReq.getShopInEnvPicList());
        }
    }

    private void initView() {
        setTitleTv("店铺入驻");
        shopCategoryTv = findViewById(R.id.business_shop_one_categoryTv);
        addrEt = findViewById(R.id.business_shop_one_addrEt);
        shopNameEt = findViewById(R.id.business_shop_one_shopNameEt);
        contactEt = findViewById(R.id.business_shop_one_contactEt);
        phoneEt = findViewById(R.id.business_shop_one_phoneEt);
        addrTv = findViewById(R.id.business_shop_one_addrTv);
        coverImg = findViewById(R.id.business_shop_one_coverImg);

        initPicSelectorFragment();
    }

    /**
     * Both fragments are added with commit(), which runs later, while the listeners are set right
     * away. Together the two listeners form the tail of the upload chain: front list stored,
     * interior upload started, interior list stored, then toStepTwo.
     */
    private void initPicSelectorFragment() {
        pictureSelectorFragment1 = new PictureSelectorFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.business_shop_one_fl1, pictureSelectorFragment1).show(pictureSelectorFragment1).commit();
        pictureSelectorFragment1.setMaxPicNum(3);
        pictureSelectorFragment1.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> uploadedList) {
                businessShopReq.setShopFrontPicList(uploadedList);
                pictureSelectorFragment2.uploadImage(businessShopReq.getId());
            }
        });
        pictureSelectorFragment2 = new PictureSelectorFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.business_shop_one_fl2, pictureSelectorFragment2).show(pictureSelectorFragment2).commit();
        pictureSelectorFragment2.setMaxPicNum(3);
        pictureSelectorFragment2.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> uploadedList) {
                businessShopReq.setShopInEnvPicList(uploadedList);
                toStepTwo();
            }
        });
    }

    /**
     * Runs only after all uploads have finished, so the request already holds the icon and both
     * photo lists when it is copied and submitted.
     */
    private void toStepTwo() {
        if (shopCategory != null) businessShopReq.setCategoryId(shopCategory.getShopCategoryId());
        // An empty areaCode means no new address was picked, so the area, province and city ids
        // from a loaded request are kept.
        if (StringUtils.isNotEmpty(areaCode)) {
            businessShopReq.setAreaid(Integer.parseInt(areaCode));
            businessShopReq.setProvinceid(StringUtils.getProvinceIdByAreaId(areaCode));
            businessShopReq.setCityid(StringUtils.getCityIdByAreaId(areaCode));
        }
        if (lat > 0) {
            businessShopReq.setLat(lat);
            businessShopReq.setLng(lng);
        }
        businessShopReq.setAddressDetail(addrTv.getText().toString());
        businessShopReq.setShopName(shopNameEt.getText().toString());
        businessShopReq.setContactUserName(contactEt.getText().toString());
        businessShopReq.setContactTel(phoneEt.getText().toString());
        businessShopReq.setShopHouseNumber(addrEt.getText().toString());
        // Status 0 marks this submission as the first-page save; BusinessShopThreeActivity submits
        // with status 1.
        businessShopReq.setStatus(0);

        // The result is handled asynchronously: success is ignored and a failure only shows a
        // toast.
        CovenantHttpHelper.getInstance().submitBusinessShopReq(businessShopReq, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {

            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });

        // The second page opens straight away, without waiting for the submit response, and
        // carries the request as it is at this point.
        BusinessShopTwoActivity.start(this, businessShopReq, isEdit);
    }

    /**
     * The picker callback stores the area code and coordinates for toStepTwo and shows the address
     * text; the house number stays in addrEt.
     */
    public void selectAddr(View view) {
        AMapLocationManager.getInstance().startSelectLoc(this, new AMapLocationManager.SelectLocListener() {
            @Override
            public void onSelectLoc(String addr, double lat, double lng, String areaCode) {
                BusinessShopOneActivity.this.areaCode = areaCode;
                BusinessShopOneActivity.this.lat = lat;
                BusinessShopOneActivity.this.lng = lng;
                addrTv.setText(addr);
            }
        });
    }

    /**
     * The selection replaces shopCategory and updates the label; its id reaches the request only
     * in toStepTwo.
     */
    public void shopCategory(View view) {
        ShopCategoryDialog dialog = new ShopCategoryDialog(this);
        dialog.setOnCategorySelectedListener(new ShopCategoryDialog.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(ShopCategory shopCategory) {
                BusinessShopOneActivity.this.shopCategory = shopCategory;
                shopCategoryTv.setText(BusinessShopOneActivity.this.shopCategory.getShopCategoryName());
            }
        });
        dialog.show();
    }

    /**
     * Asks for storage and camera permissions. When they are granted, it opens a single-image
     * picker with compression at quality 50, keeps the first result in localMedia and shows it as
     * the cover preview. The upload waits for uploadShopAvtar.
     */
    public void takeAvatarImg(View view) {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    PictureSelector.create(BusinessShopOneActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(true)
                            .compress(true)
                            .compressQuality(50)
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
                                        ImageLoader.loadLocalCornerImage(BusinessShopOneActivity.this, localMedia.getPath(), coverImg);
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
     * First link of the upload chain. With a newly picked cover it shows loading, uploads it,
     * stores the returned string as shopIcon and then starts the front-photo upload. An upload
     * error shows a toast and the chain stops there. With no new cover it goes straight to the
     * front photos.
     */
    private void uploadShopAvtar(){
        if (localMedia != null) {
            showLoading();
            HttpHelper.getInstance().uploadImage(businessShopReq.getId(), localMedia, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    businessShopReq.setShopIcon(s);
                    pictureSelectorFragment1.uploadImage(businessShopReq.getId());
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
        }else {
            pictureSelectorFragment1.uploadImage(businessShopReq.getId());
        }
    }

    /**
     * Browse mode skips all checks; edit mode stops at the first failing check and shows a toast
     * for it.
     */
    public void next(View view) {
        if (!isEdit){
            BusinessShopTwoActivity.start(this, businessShopReq, isEdit);
        }else {
            // Either an icon already on the request or a newly picked image satisfies this check.
            if (StringUtils.isEmpty(businessShopReq.getShopIcon()) && localMedia == null) {
                toast("请设置店铺头像");
                return;
            }
            // A loaded category id or a category chosen on this page is enough.
            if (businessShopReq.getCategoryId() == 0 && shopCategory == null){
                toast("店铺类型不能为空");
                return;
            }
            // A loaded area id or an area code from selectAddr is enough.
            if (businessShopReq.getAreaid() == 0 && StringUtils.isEmpty(areaCode)){
                toast("店铺地址不能为空");
                return;
            }
            if (StringUtils.isEmpty(addrEt.getText().toString())) {
                toast("门牌号不能为空");
                return;
            }
            if (StringUtils.isEmpty(shopNameEt.getText().toString())) {
                toast("店铺名称不能为空");
                return;
            }
            // Photo checks use each fragment's selected list, which can include images loaded
            // through loadUploadedImg.
            if (pictureSelectorFragment1.getSelectedList().isEmpty()) {
                toast("门店照片不能为空");
                return;
            }
            if (pictureSelectorFragment2.getSelectedList().isEmpty()) {
                toast("店内照片不能为空");
                return;
            }
            if (StringUtils.isEmpty(contactEt.getText().toString())) {
                toast("联系人不能为空");
                return;
            }
            if (StringUtils.isEmpty(phoneEt.getText().toString())) {
                toast("请输入联系号码");
                return;
            }

            // Starts the chain that ends in toStepTwo.
            uploadShopAvtar();
        }


    }

    /**
     * Shows a sample image from a drawable through ImageActivity, passing an empty string as its
     * first argument.
     */
    public void sampleFront(View view) {
        ImageActivity.start(this, "", R.drawable.covenant_explanation_1);
    }

    public void sampleDetail(View view) {
        ImageActivity.start(this, "", R.drawable.covenant_explanation_2);
    }
}
