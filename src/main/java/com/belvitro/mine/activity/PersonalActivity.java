/*
 * Personal profile screen: avatar, nickname, gender, birthday and address come from the profile
 * cached in UserManager and each can be edited. Every editor changes fields on that cached
 * PersonalInfo and passes it to updateUserInfo. updateUserInfo sends it to the server, stores the
 * returned profile back in UserManager and posts a UserEvent. The avatar path is longer:
 * permission request, then image picker, then uploadImage (new id, then file upload), and only
 * then updateUserInfo with the returned avatar string. Click handlers take a View, in the style of
 * layout onClick bindings.
 */
package com.belvitro.mine.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.AddrDialog;
import com.belvitro.base.widget.ModifyRemarkDialog;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.mine.R;
import com.belvitro.mine.widget.SexSetDialog;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * <p> 个人资料
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Filled once from the cached profile in initView. The gender, birthday and address handlers
     * then overwrite their label as soon as a value is chosen, before the server replies.
     */
    private ImageView avatarImg;
    private TextView nickNameTv;
    private TextView sexTv;
    private TextView ageTv;
    private TextView addrTv;

    /**
     * Built on the first address click and reused afterwards, so its select listener is attached
     * only once.
     */
    private AddrDialog addrDialog;
    /**
     * The image picked most recently; uploadImage reads it, so it must be set before uploadImage
     * runs.
     */
    private LocalMedia localMedia;
    /**
     * Made on the first birthday click and never moved afterwards, so the picker always opens on
     * the day of that first click, not on the stored birthday.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_personal);
        enableFullScreen();
        // Must run after setContentView, because initView looks up views in that layout.
        initView();
    }

    private void initView() {
        setTitleTv("个人资料");
        avatarImg = findViewById(R.id.personal_avatarImg);
        nickNameTv = findViewById(R.id.personal_nickNameTv);
        sexTv = findViewById(R.id.personal_sexTv);
        addrTv = findViewById(R.id.personal_addrTv);
        ageTv = findViewById(R.id.personal_ageTv);

        // Reads the locally cached profile; no request is made to fill the screen.
        PersonalInfo info = UserManager.getInstance().getUserInfo();

        ImageLoader.loadCircleImage(this, info.getAvatar(), avatarImg, R.drawable.default_avatar);
        nickNameTv.setText(info.getNickname());
        // 1 = 男
        if (info.getGender() == 1) {
            sexTv.setText("男");
        } else {
            // Any gender value other than 1 lands here, so 0 or any unknown code also shows 女.
            sexTv.setText("女");
        }
        ageTv.setText(info.getBirthday());
        // Only non-empty names are joined, each after a single space. Example: province P, empty
        // city, district D gives "P D". With an empty province the text starts with a space.
        String addr = "";
        if (StringUtils.isNotEmpty(info.getProvincename())) {
            addr = info.getProvincename();
        }
        if (StringUtils.isNotEmpty(info.getCityname())) {
            addr += " " + info.getCityname();
        }
        if (StringUtils.isNotEmpty(info.getAreaname())) {
            addr += " " + info.getAreaname();
        }
        addrTv.setText(addr);
    }

    /**
     * 修改头像
     */
    public void onAvatarClicked(View view) {
        // Both storage and camera permissions are requested together before the picker opens.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // RxPermissions emits true only when every requested permission is
                        // granted; if either is refused, the toast below is shown instead.
                        if (aBoolean) {
                            // Opens a gallery that shows images only and includes a camera entry,
                            // compresses the pick, and allows exactly one image (min and max both
                            // 1).
                            PictureSelector.create(PersonalActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(true)
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .compress(true)
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .previewImage(true)
                                    .selectionMode(2)
                                    .forResult(new OnResultCallbackListener() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // With the selection limited to one, the first entry
                                            // is the picked image.
                                            if (result != null && result.size() > 0) {
                                                localMedia = result.get(0);
                                                // Shows the local file at once as the circular
                                                // avatar, before the upload finishes.
                                                ImageLoader.loadLocalCircleImage(PersonalActivity.this, localMedia.getPath(), avatarImg);
                                                // 上传
                                                uploadImage();
                                            }
                                        }
                                    });
                        } else {
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });
    }

    /**
     * 修改昵称
     */
    public void onNickNameClicked(View view) {
        ModifyRemarkDialog dialog = new ModifyRemarkDialog(this);
        dialog.setTitleTv("修改昵称");
        dialog.setDialogListener(new ModifyRemarkDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked(String str) {
                // Only the nickname is changed here. Its label is refreshed inside updateUserInfo
                // from the server reply, so a failed save leaves the old name shown.
                PersonalInfo info = UserManager.getInstance().getUserInfo();
                info.setNickname(str);
                updateUserInfo(info);
            }
        });
        dialog.show();
    }

    /**
     * 二维码
     */
    public void onQRCodeClicked(View view) {
        MyQRCodeActivity.startPersonalCode(this);
    }

    /**
     * 性别
     */
    public void onSexClicked(View view) {
        SexSetDialog dialog = new SexSetDialog(this);
        dialog.setOnSexSelectListener(new SexSetDialog.OnSexSelectListener() {
            @Override
            public void onSexSelected(int sex) {
                PersonalInfo info = UserManager.getInstance().getUserInfo();
                // The label below changes whatever the outcome of the request.
                info.setGender(sex);
                updateUserInfo(info);
                if (sex == 1) {
                    sexTv.setText("男");
                } else {
                    sexTv.setText("女");
                }
            }
        });
        dialog.show();
    }

    /**
     * 生日
     */
    public void onAgeClicked(View view) {
        if (calendar == null) {
            calendar = Calendar.getInstance(Locale.CHINA);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                PersonalInfo info = UserManager.getInstance().getUserInfo();
                // monthOfYear is zero-based, hence the +1. Neither part is zero-padded, so month
                // index 2 and day 5 give year-3-5.
                String birthDay = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                ageTv.setText(birthDay);
                info.setBirthday(birthDay);
                updateUserInfo(info);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 地址
     */
    public void onAddrClicked(View view) {
        if (addrDialog == null) {
            addrDialog = new AddrDialog(this, false);
            addrDialog.setOnAddrSelectListener(new AddrDialog.OnAddrSelectListener() {

                @Override
                public void onAddressSelected(AreaInfo province, AreaInfo city, AreaInfo district) {
                    PersonalInfo info = UserManager.getInstance().getUserInfo();
                    //省市县
                    String addr = "";
                    // Each level present adds " " plus its name, so the label starts with a space:
                    // province P, city C and null district give " P C". The id and name of a null
                    // level stay as they were in info.
                    if (province != null) {
                        addr += " " + province.getName();
                        info.setProvinceid(province.getId());
                        info.setProvincename(province.getName());
                    }
                    if (city != null) {
                        addr += " " + city.getName();
                        info.setCityid(city.getId());
                        info.setCityname(city.getName());
                    }
                    if (district != null) {
                        addr += " " + district.getName();
                        info.setAreaid(district.getId());
                        info.setAreaname(district.getName());
                    }
                    addrTv.setText(addr);
                    updateUserInfo(info);
                }

            });
        }
        addrDialog.show();
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Nothing happens when no image has been picked.
        if (localMedia != null) {
            showLoading();
            // Two steps: the server first issues a new id, then the image is uploaded under that
            // id. The returned string becomes the avatar and is saved through updateUserInfo,
            // which shows its own loading.
            HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
                @Override
                public void onSucc(Long data) {
                    HttpHelper.getInstance().uploadImage(data, localMedia, new RxSubscriber<String>() {
                        @Override
                        public void onSucc(String data) {
                            PersonalInfo info = UserManager.getInstance().getUserInfo();
                            info.setAvatar(data);
                            updateUserInfo(info);
                        }

                        @Override
                        public void onErr(AppException e) {
                            toast(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // On the path where the id request succeeds, this is where the loading
                            // shown at the start of uploadImage is dismissed.
                            dismissLoading();
                        }
                    });
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    // If the id request fails, the upload never starts, so the loading must be
                    // dismissed here.
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 修改用户信息
     */
    private void updateUserInfo(PersonalInfo data) {
        // Shared save path for every editor; the loading stays up until onComplete.
        showLoading();
        HttpHelper.getInstance().updateUser(data, new RxSubscriber<PersonalInfo>() {
            @Override
            public void onSucc(PersonalInfo data) {
                // The server reply replaces the cached profile. Only the nickname label is
                // refreshed from it, because the other labels were already set by their handlers.
                UserManager.getInstance().updateUserInfo(data);
                nickNameTv.setText(data.getNickname());
                // Tells subscribers of ACTION_USER_INFO_UPDATE that the profile changed so they
                // can reload it.
                new UserEvent(UserEvent.ACTION_USER_INFO_UPDATE).post();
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

}
