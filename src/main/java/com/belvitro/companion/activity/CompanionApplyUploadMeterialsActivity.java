/*
 * Shows five fixed photo slots for a companion application, prefilled from pictures already on the
 * application, lets the user replace each one by picking or shooting an image, and submits the
 * final set for platform review. The apply info arrives as JSON in the launching intent, and
 * bindData turns it into ApplyUploadMaterialsInfo rows held by the adapter. Picking, uploading and
 * submitting all read and write those rows. A pick first stores the local file path as the row's
 * new URL, and uploadImage then swaps in the server's returned string. onSubmitNow refuses to send
 * while any slot is empty or still points at local storage, and on success returns RESULT_OK and
 * posts an update event.
 */
package com.belvitro.companion.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.utils.FileUtils;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.companion.adapter.ApplyUploadMaterialsAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.model.ApplyUploadMaterialsInfo;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.companion.model.FlowInfo;
import com.belvitro.covenant.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请材料上传界面
 */
public class CompanionApplyUploadMeterialsActivity extends BaseActivity implements MyOnClickListener<ApplyUploadMaterialsInfo> {

    private RecyclerView mRecyclerView;
    private ApplyUploadMaterialsAdapter mApplyUploadMaterialsAdapter;

    /**
     * Parsed from the "data" extra in initView; while it is null, bindData shows no rows and
     * onSubmitNow does nothing.
     */
    private CompanionApplyInfo mCompanionApplyInfo;

    /**
     * Passes the apply info as a JSON string because initView reads it back with
     * ObjUtils.json2Obj; the caller gets RESULT_OK under requestCode only after a successful
     * submission.
     */
    public static void start(Activity activity, CompanionApplyInfo companionApplyInfo, int requestCode) {
        Intent intent = new Intent(activity, CompanionApplyUploadMeterialsActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(companionApplyInfo));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.companion_activity_apply_upload_materials);
        initView();
    }

    private void initView() {
        setTitleTv(R.string.companion_apply_form_details);

        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and reports row clicks back to this activity through onClick;
        // its rows are filled by bindData.
        mApplyUploadMaterialsAdapter = new ApplyUploadMaterialsAdapter(null, this);
        mRecyclerView.setAdapter(mApplyUploadMaterialsAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            mCompanionApplyInfo = ObjUtils.json2Obj(data, CompanionApplyInfo.class);
        }
        bindData(mCompanionApplyInfo);
    }

    private void bindData(final CompanionApplyInfo data) {
        if (data == null) {
            return;
        }
        // Only the first FlowInfo with a non-empty picture list is used; later flows are ignored
        // even if they also carry pictures.
        List<String> picList = null;
        List<FlowInfo> flowInfoList = data.getFlowInfoList();
        if (flowInfoList != null && flowInfoList.size() > 0) {
            int length = flowInfoList.size();
            for (int i = 0; i < length; i++) {
                FlowInfo flowInfo = flowInfoList.get(i);
                if (flowInfo == null) {
                    continue;
                }
                List<String> flowPicList = flowInfo.getFlowPicList();
                if (flowPicList == null || flowPicList.isEmpty()) {
                    continue;
                }
                picList = flowInfo.getFlowPicList();
                break;
            }
        }
        // Pictures map to slots by position: with three pictures, slots 0 to 2 get them as old
        // URLs and slots 3 and 4 stay empty; pictures past the fifth are dropped.
        int picSize = picList == null ? 0 : picList.size();
        // Keys are the slot sequence numbers that onSubmitNow switches on, so the label order here
        // must match its cases.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(0, R.string.companion_applicant_id_card);
        map.put(1, R.string.companion_applicant_shopkeeper_photo);
        map.put(2, R.string.companion_applicant_shop_facade_photo);
        map.put(3, R.string.companion_applicant_shop_counter_photo);
        map.put(4, R.string.companion_applicant_shop_interior_photo);
        List<ApplyUploadMaterialsInfo> materialsInfoList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ApplyUploadMaterialsInfo info = new ApplyUploadMaterialsInfo();
            info.setSeqno(i);
            info.setName(getString(map.get(i)));
            if (i < picSize) {
                String url = picList.get(i);
                info.setOldUrl(url);
            }
            materialsInfoList.add(info);
        }
        mApplyUploadMaterialsAdapter.setData(materialsInfoList, false);
    }

    public void onSubmitNow(View view) {
        if (mCompanionApplyInfo == null) {
            return;
        }
        List<ApplyUploadMaterialsInfo> list = mApplyUploadMaterialsAdapter.getData();
        if (list == null) {
            return;
        }
        String applyUserHoldIdCardPic = null;
        String applyUserRtoShopOwnerPic = null;
        String applyUserRtoShopFacePic = null;
        String applyUserRtoShopCounterPic = null;
        String applyUserRtoShopInsidePic = null;

        // Paths stored by selectImage are local files, and this base path is the prefix used below
        // to spot slots whose upload has not yet replaced the local path; "/storage" is the
        // fallback prefix when no base path is available.
        String sdcardPath = FileUtils.getBasePath();
        if (TextUtils.isEmpty(sdcardPath)) {
            sdcardPath = "/storage";
        }

        for (ApplyUploadMaterialsInfo info : list) {
            // A new URL wins; otherwise the old URL is kept unless the row is marked deleted, in
            // which case the slot ends up empty.
            String url = info.getNewUrl();
            if (TextUtils.isEmpty(url)) {
                if (!info.isDelete()) {
                    url = info.getOldUrl();
                }
            } else {
                if (url.equals(info.getOldUrl())) {
                }
            }
            // Stays null for a sequence number outside 0 to 4, so such a row is never checked
            // below.
            Integer msg = null;
            switch (info.getSeqno()) {
                case 0:
                    applyUserHoldIdCardPic = url;
                    msg = R.string.companion_please_applicant_id_card;
                    break;
                case 1:
                    applyUserRtoShopOwnerPic = url;
                    msg = R.string.companion_please_applicant_shopkeeper_photo;
                    break;
                case 2:
                    applyUserRtoShopFacePic = url;
                    msg = R.string.companion_please_applicant_shop_facade_photo;
                    break;
                case 3:
                    applyUserRtoShopCounterPic = url;
                    msg = R.string.companion_please_applicant_shop_counter_photo;
                    break;
                case 4:
                    applyUserRtoShopInsidePic = url;
                    msg = R.string.companion_please_applicant_shop_interior_photo;
                    break;
            }
            // Stops at the first slot in list order that is empty or still holds a local file
            // path, such as a pick whose upload failed or has not finished, and shows that slot's
            // prompt; nothing is sent unless all five slots hold non-local URLs.
            if (TextUtils.isEmpty(url) || url.startsWith(sdcardPath)) {
                if (msg != null) {
                    toast(msg);
                    return;
                }
            }
        }

        showLoading();
        // The five URLs go to the review call in slot order 0 to 4; loading is dismissed in
        // onComplete whether the call succeeds or fails.
        CompanionHttpHelper.getInstance().startPlatformReview(this, mCompanionApplyInfo.getApplyId(), applyUserHoldIdCardPic, applyUserRtoShopOwnerPic, applyUserRtoShopFacePic, applyUserRtoShopCounterPic, applyUserRtoShopInsidePic, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast(R.string.companion_submit_materials_success);

                // The result and ACTION_COOPERATION_SHOP_APPLY_UPDATE are set before finish so the
                // caller and listeners see the submission.
                setResult(Activity.RESULT_OK);
                new CompanionEvent(CompanionEvent.ACTION_COOPERATION_SHOP_APPLY_UPDATE).post();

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

    private RxPermissions mRxPermissions;
    /**
     * Holds the most recent pick; uploadImage reads it inside its callbacks rather than taking it
     * as a parameter.
     */
    private LocalMedia mLocalMedia;

    @Override
    public void onClick(int id, final ApplyUploadMaterialsInfo data) {
        // Only taps on a row's icon open the picker; other ids are ignored.
        if (id == R.id.icon_iv) {
            // From Android 6.0 storage and camera are runtime permissions, so both must be granted
            // before the picker opens; a refusal only shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统版本是否大于6.0
                if (mRxPermissions == null) {
                    mRxPermissions = new RxPermissions(this);
                }
                mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            CompanionApplyUploadMeterialsActivity.this.selectImage(data);
                        } else {
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });
            } else {//低于6.0直接选择图片
                selectImage(data);
            }
        }
    }

    private void selectImage(final ApplyUploadMaterialsInfo data) {
        if (data == null) {
            return;
        }
        // Opens the gallery for images only, with the camera allowed, compression on and preview;
        // minSelectNum and maxSelectNum are both 1, so exactly one item comes back.
        PictureSelector.create(CompanionApplyUploadMeterialsActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .compress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .previewImage(true)
                .selectionMode(2)
                .forResult(new OnResultCallbackListener() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            mLocalMedia = result.get(0);
                            if (mLocalMedia != null) {
                                // The compressed file is preferred, with the original path as the
                                // fallback when no compressed path was produced.
                                String newUrl = mLocalMedia.getCompressPath();
                                if (TextUtils.isEmpty(newUrl)) {
                                    newUrl = mLocalMedia.getPath();
                                }
                                // The row shows the local file at once; this value is what
                                // onSubmitNow rejects until uploadImage replaces it with the
                                // server's string.
                                data.setNewUrl(newUrl);
                                uploadImage(data);
                                mApplyUploadMaterialsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * 上传图片
     */
    private void uploadImage(final ApplyUploadMaterialsInfo applyUploadMaterialsInfo) {
        // Requires selectImage to have stored mLocalMedia first.
        if (mLocalMedia == null) {
            return;
        }
        if (applyUploadMaterialsInfo == null) {
            return;
        }
        showLoading();

        // Two steps: a new id is fetched first and then used as the key for the image upload. On
        // that path loading is dismissed by the inner onComplete, or by the outer onErr if the id
        // request fails.
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                String newUrl = mLocalMedia.getCompressPath();
                if (TextUtils.isEmpty(newUrl)) {
                    newUrl = mLocalMedia.getPath();
                }
                HttpHelper.getInstance().uploadImage(data, newUrl, mLocalMedia.getMimeType(), new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        // Replaces the local path with the returned string; on error the local
                        // path stays, which keeps the slot blocked in onSubmitNow.
                        applyUploadMaterialsInfo.setNewUrl(data);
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
            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
