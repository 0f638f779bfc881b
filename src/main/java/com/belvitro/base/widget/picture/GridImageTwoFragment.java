/*
 * Hosts a grid of images that the user picks from the gallery or camera, previews and removes,
 * then uploads one by one. The shared mSelectList holds all state. The adapter reads it and
 * deletes from it, the picker result and loadUploadedImg append to it, and the preview result
 * prunes it. The upload chain writes each returned URL back into it. An entry with a URL counts as
 * uploaded, which lets uploadImage(long) resume from the first entry without one and finally give
 * the URL list to the finish listener. Arguments from newInstance take effect in onViewCreated.
 */
package com.belvitro.base.widget.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belvitro.base.activity.PreviewImageActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.SpaceItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridImageTwoFragment extends BaseFragment implements GridImageTwoAdapter.onAddPicClickListener {
    /**
     * Ties the preview activity's result back to updateData in onActivityResult.
     */
    private final int REQUEST_CODE_PREVIEW_IMAGE = 101;
    private GridImageTwoAdapter mGridImageTwoAdapter;
    private RecyclerView mRecyclerView;
    private int mMaxPicNum = 9;
    private int mSpanCount = 3;
    private boolean mIsShowLoading = true;
    private List<MediaInfo> mSelectList = new ArrayList<>();

    /**
     * Convenience factory that keeps the loading indicator on.
     */
    public static GridImageTwoFragment newInstance(int maxPicNum, int spanCount) {
        return newInstance(maxPicNum, spanCount, true);
    }
    public static GridImageTwoFragment newInstance(int maxPicNum, int spanCount, boolean isShowLoading) {
        Bundle bundle = new Bundle();
        // These values travel in the arguments bundle and are read back in onViewCreated under the
        // same keys.
        bundle.putInt("maxPicNum", maxPicNum);
        bundle.putInt("spanCount", spanCount);
        bundle.putBoolean("isShowLoading", isShowLoading);
        GridImageTwoFragment fragment = new GridImageTwoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid_image_two, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, and the checks below turn that into the
            // defaults. Example: maxPicNum 0 becomes 9, and spanCount -1 becomes 3.
            mMaxPicNum = bundle.getInt("maxPicNum");
            mSpanCount = bundle.getInt("spanCount");
            mIsShowLoading = bundle.getBoolean("isShowLoading", true);

            if (mMaxPicNum <= 0) {
                mMaxPicNum = 9;
            }
            if (mSpanCount <= 0) {
                mSpanCount = 3;
            }
        }
        initRecyclerView();
    }
    private void initRecyclerView() {
        // Columns follow mSpanCount, and cells are spaced by 4 dp converted to pixels for the
        // device.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(getContext(), mSpanCount, GridLayoutManager.VERTICAL, false));
        int spacing = ScreenUtils.dp2px(getContext(), 4);
        SpaceItemDecoration decoration = new SpaceItemDecoration(spacing);
        mRecyclerView.addItemDecoration(decoration);

        mGridImageTwoAdapter = new GridImageTwoAdapter(getContext(), this);
        // The adapter gets this fragment's own list, so its deletes and this fragment's additions
        // act on the same entries.
        mGridImageTwoAdapter.setList(mSelectList);
        mGridImageTwoAdapter.setSelectMax(mMaxPicNum);
        mRecyclerView.setAdapter(mGridImageTwoAdapter);
        mGridImageTwoAdapter.setOnItemClickListener(new GridImageTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                List<MediaInfo> selectList = mSelectList;
                //预览图片
                ArrayList<String> imgUrls = new ArrayList<>();

                // Builds the preview list in selection order, preferring the Android Q path over
                // the original path. Null entries are skipped.
                for (MediaInfo media : selectList) {
                    if (media != null) {
                        String path;
                        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                            path = media.getAndroidQToPath();
                        } else {
                            path = media.getPath();
                        }

                        imgUrls.add(path);
                    }
                }
                // Started for a result so the preview can report which images remain; updateData
                // applies that report.
                PreviewImageActivity.startActivityForResult(GridImageTwoFragment.this, imgUrls, position, true, REQUEST_CODE_PREVIEW_IMAGE);
            }
        });
    }
    @Override
    public void onAddPicClick() {
        // Storage and camera are requested together. The consumer gets true only when all are
        // granted; otherwise a toast asks for storage permission.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // 进入相册
                    PictureSelector.create(GridImageTwoFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(true)// 是否显示拍照按钮
                            .compress(true)// 是否压缩
                            .selectionMedia(getSelectedList())// 是否传入已选图片
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(mMaxPicNum)// 最大图片选择数量 int
                            .queryMaxFileSize(4 * 1024)// 仅查询指定大小以内的图片、视频，int 单位kb
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .previewImage(true)
                            .selectionMode(2)// 多选 or 单选
                            .forResult(new OnResultCallbackListener() {
                                @Override
                                public void onResult(List<LocalMedia> result) {

                                    // Merges the picker result by media id: entries already listed
                                    // stay as they are, and only new ids are appended. Entries
                                    // deselected in the picker are not removed here. Example: the
                                    // list holds ids 5 and 7, and the picker returns 7 and 9, so
                                    // only 9 is added. Each new LocalMedia is copied into a
                                    // MediaInfo by a JSON round trip.
                                    Map<Long, Long> uidMap = new HashMap<>();
                                    for (MediaInfo media : mSelectList) {
                                        if (media != null) {
                                            uidMap.put(media.getId(), media.getId());
                                        }
                                    }
                                    for (LocalMedia media : result) {
                                        if (media != null) {
                                            if (uidMap.get(media.getId()) == null) {
                                                String json = ObjUtils.obj2Json(media);
                                                mSelectList.add(ObjUtils.json2Obj(json, MediaInfo.class));
                                            }
                                        }
                                    }
                                    // Uses a full refresh, since any number of items may have been
                                    // appended.
                                    mGridImageTwoAdapter.notifyDataSetChanged();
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
        // Each URL becomes an entry with only its URL set, so the upload chain treats it as
        // already uploaded and skips it. The list is iterated directly and must not be null.
        for (String url : list) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setUrl(url);
            mSelectList.add(mediaInfo);
        }
        // The view may not exist yet. The entries still land in mSelectList and show once the
        // adapter is built on it.
        if (mGridImageTwoAdapter != null) {
            mGridImageTwoAdapter.notifyDataSetChanged();
        }
    }

    public void uploadImage() {
        if (mIsShowLoading) {
            showLoading();
        }
        // Fetches a fresh id from the server and starts the upload chain with it. On failure the
        // chain never starts.
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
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
     * Each call uploads at most one file and re-enters from its success callback, so files go up
     * one at a time in list order. Example: entries A (URL set), B and C upload B, then C. The
     * third call finds none left and reports the URLs of A, B and C.
     */
    public void uploadImage(long id) {
        // An empty selection reports an empty list at once.
        if (mSelectList.size() == 0) {
            if (onPicUploadFinishListener != null) {
                onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            }
            return;
        }
        MediaInfo localMedia = getUploadMedia();
        if (localMedia == null) {
            if (onPicUploadFinishListener != null) {
                onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            }
        } else {
            uploadFile(localMedia, id);
        }
    }

    /**
     * Returns the first entry whose URL is empty, meaning not yet uploaded, or null when all are
     * done.
     */
    private MediaInfo getUploadMedia() {
        for (MediaInfo localMedia : mSelectList) {
            if (StringUtils.isEmpty(localMedia.getUrl())) {
                return localMedia;
            }
        }
        return null;
    }

    private void uploadFile(MediaInfo localMedia, Long id) {
        // Shown again for each file when enabled.
        if (mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().uploadImage(id, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String url) {
                // Writing the URL back marks this entry done, so the next pass picks the following
                // one.
                localMedia.setUrl(url);
                uploadImage(id);
            }

            @Override
            public void onErr(AppException e) {
                // An error stops the chain. Entries uploaded so far keep their URLs, so a later
                // uploadImage call sends only the rest.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Collects one URL per entry in list order. It runs only after no entry lacks a URL.
     */
    private ArrayList<String> getUploadList() {
        ArrayList<String> uploadList = new ArrayList<>();
        for (MediaInfo media : mSelectList) {
            uploadList.add(media.getUrl());
        }
        return uploadList;
    }

    /**
     * Converts each entry to the picker's LocalMedia by a JSON round trip, so the picker opens
     * with the current selection marked.
     */
    public List<LocalMedia> getSelectedList() {
        List<LocalMedia> localMediaList = new ArrayList<>();
        for (MediaInfo mediaInfo : mSelectList) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the preview request changes the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PREVIEW_IMAGE) {
                updateData(data);
            }
        }
    }

    private void updateData(Intent data) {
        if (data == null || isFinishing()) {
            return;
        }
        // The extra holds the paths that remain after the preview.
        ArrayList<String> list = data.getStringArrayListExtra("data");
        if (list != null && !list.isEmpty()) {
            // An unchanged size means nothing was removed in the preview, so the list and grid are
            // left as they are.
            if (list.size() == mSelectList.size()) {
                return;
            }
            // Builds a map of the remaining paths for constant-time lookup.
            Map<String, String> map = new HashMap<>();
            for (String s : list) {
                map.put(s, s);
            }
            try {
                String path;
                for (Iterator<MediaInfo> iterator = mSelectList.iterator(); iterator.hasNext(); ) {
                    MediaInfo media = iterator.next();
                    if (media == null) {
                        continue;
                    }
                    // Uses the same path choice as the preview list, so the comparison matches
                    // what was sent. Example: paths a, b and c with a returned list [a, c] remove
                    // b.
                    if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                        path = media.getAndroidQToPath();
                    } else {
                        path = media.getPath();
                    }
                    // Entries with no path, such as URL-only ones, are always kept.
                    if (path != null && map.get(path) == null) {
                        // Removing through the iterator avoids a concurrent modification error
                        // during the loop.
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                Logs.e(e);
            }
        } else {
            // An empty or missing list means every image was removed in the preview.
            mSelectList.clear();
        }
        mGridImageTwoAdapter.notifyDataSetChanged();
    }
}
