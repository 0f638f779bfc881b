/*
 * Shows a fixed three-column grid of selected images through GridImageAdapter, lets the user
 * replace the selection from the gallery or camera, and uploads the images one at a time.
 * selectList is shared with the adapter. The picker result replaces it wholesale, loadUploadedImg
 * appends URL-only entries, and the upload chain fills in each entry's URL. Entries with a URL
 * count as uploaded, so the chain sends only the rest and then gives the full URL list to the
 * finish listener. The loading indicator is dismissed on every finish or error path.
 */
package com.belvitro.base.widget.picture;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.R;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器
 */
public class PictureSelectorFragment extends BaseFragment implements GridImageAdapter.onAddPicClickListener {
    private GridImageAdapter imgAdapter;
    /**
     * Defaults to 9. setMaxPicNum changes it and passes it on to the adapter once the adapter is
     * built.
     */
    private int maxPicNum = 9;
    private List<MediaInfo> selectList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_picture_selector, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.picListView);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        imgAdapter = new GridImageAdapter(getContext(), this);
        // The adapter receives this list itself, so later changes to selectList show after a
        // notify.
        imgAdapter.setList(selectList);
        imgAdapter.setSelectMax(maxPicNum);
        recyclerView.setAdapter(imgAdapter);
    }
    /**
     * Can be called before the view exists; onViewCreated then applies the stored value when it
     * builds the adapter.
     */
    public void setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
        if (imgAdapter != null) {
            imgAdapter.setSelectMax(maxPicNum);
        }
    }
    /**
     * 添加图片
     */
    @Override
    public void onAddPicClick() {
        // Storage and camera are requested together, and the gallery opens only when both are
        // granted.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // 进入相册
                    PictureSelector.create(PictureSelectorFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(true)// 是否显示拍照按钮
                            .compress(true)// 是否压缩
                            .compressQuality(60)// 图片压缩后输出质量 0~ 100
                            .selectionMedia(getSelectedList())// 是否传入已选图片
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(maxPicNum)// 最大图片选择数量 int
                            .minSelectNum(1)// 最小选择数量 int
                            .imageSpanCount(4)
                            .previewImage(true)
                            .selectionMode(2)// 多选 or 单选
                            .forResult(new OnResultCallbackListener() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // The picker result replaces the whole selection; the picker
                                    // was opened with the current entries pre-selected. Each
                                    // returned LocalMedia is copied into a MediaInfo by a JSON
                                    // round trip.
                                    selectList.clear();
                                    for (LocalMedia media : result) {
                                        String json = ObjUtils.obj2Json(media);
                                        selectList.add(ObjUtils.json2Obj(json, MediaInfo.class));
                                    }
                                    imgAdapter.notifyDataSetChanged();
                                }
                            });
                } else {
                    toast("请允许使用存储权限");
                }
            }
        });
    }

    /**
     * 加载已上传图片
     */
    public void loadUploadedImg(List<String> list) {
        // Null or empty input is ignored.
        if (list == null || list.isEmpty()) {
            return;
        }
        // getUploadMedia treats these URL-only entries as already uploaded.
        for (String url : list) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setUrl(url);
            selectList.add(mediaInfo);
        }
        if (imgAdapter != null) {
            imgAdapter.notifyDataSetChanged();
        }
    }

    public void uploadImage() {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                // The indicator is dropped here and shown again by uploadImage(long) only if a
                // file remains to upload.
                dismissLoading();
                uploadImage(data);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }


    /**
     * Uploads one file per call and re-enters from the success callback, so files go up in
     * sequence. When no entry lacks a URL, it reports all URLs in list order. Example: two new
     * images and one loaded URL give two uploads, then a list of three URLs.
     */
    public void uploadImage(long id) {
        if (selectList.size() == 0) {
            dismissLoading();
            if (onPicUploadFinishListener != null) {
                onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            }
            return;
        }
        MediaInfo localMedia = getUploadMedia();
        if (localMedia == null) {
            dismissLoading();
            if (onPicUploadFinishListener != null) {
                onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            }
        } else {
            showLoading();
            uploadFile(localMedia, id);
        }
    }

    /**
     * Returns the first entry without a URL, or null when every entry is uploaded.
     */
    private MediaInfo getUploadMedia() {
        for (MediaInfo localMedia : selectList) {
            if (StringUtils.isEmpty(localMedia.getUrl())) {
                return localMedia;
            }
        }
        return null;
    }

    private void uploadFile(MediaInfo localMedia, Long id) {
        HttpHelper.getInstance().uploadImage(id, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String url) {
                // Marks this entry uploaded before moving on, so the next call picks the following
                // entry.
                localMedia.setUrl(url);
                uploadImage(id);
            }

            @Override
            public void onErr(AppException e) {
                // A failure ends the chain. Entries already uploaded keep their URLs, so a later
                // attempt skips them.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private ArrayList<String> getUploadList() {
        ArrayList<String> uploadList = new ArrayList<>();
        for (MediaInfo media : selectList) {
            uploadList.add(media.getUrl());
        }
        return uploadList;
    }

    /**
     * Converts each entry to the picker's type by a JSON round trip, so the gallery opens with
     * these entries selected.
     */
    public List<LocalMedia> getSelectedList() {
        List<LocalMedia> localMediaList = new ArrayList<>();
        for (MediaInfo mediaInfo : selectList) {
            String json = ObjUtils.obj2Json(mediaInfo);
            localMediaList.add(ObjUtils.json2Obj(json, LocalMedia.class));
        }
        return localMediaList;
    }



    private OnPicUploadFinishListener onPicUploadFinishListener;

    public void setOnPicUploadFinishListener(OnPicUploadFinishListener onPicUploadFinishListener) {
        this.onPicUploadFinishListener = onPicUploadFinishListener;
    }

    public interface OnPicUploadFinishListener {
        void onPicUploadFinish(ArrayList<String> list);
    }
}
