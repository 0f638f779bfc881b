// A small working stand-in for PictureSelector (com.luck.picture.lib), not the real one. Written
// from its callers in this project: the chain of options they call, ending in forResult.
package com.luck.picture.lib;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Options that only shape the real picker's own screen (camera button, columns, preview,
 * compression and its quality, single or multiple choice, image engine) are accepted and have no
 * effect: the stand-in shows no screen and compresses nothing.
 */
public class PictureSelectionModel {

    private final Context mContext;
    private final int mChooseMode;
    private int mMaxSelectNum = 9;
    private int mMinSelectNum;
    private long mQueryMaxFileSizeKb;
    private final List<LocalMedia> mSelectionMedia = new ArrayList<>();

    PictureSelectionModel(Context context, int chooseMode) {
        mContext = context;
        mChooseMode = chooseMode;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        return this;
    }

    public PictureSelectionModel compressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine imageEngine) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        mMinSelectNum = minSelectNum;
        return this;
    }

    /**
     * Only images up to this size in KB are offered; 0 means no limit.
     */
    public PictureSelectionModel queryMaxFileSize(int kb) {
        mQueryMaxFileSizeKb = kb;
        return this;
    }

    /**
     * Images already chosen; they come back first in the result.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        mSelectionMedia.clear();
        if (selectionMedia != null) {
            mSelectionMedia.addAll(selectionMedia);
        }
        return this;
    }

    /**
     * After this call returns, on the main thread, the listener gets the images already chosen
     * followed by the newest images on the device that are not among them, at most maxSelectNum
     * in all. The device's images are those the media store lists; where it lists none, the
     * files under the shared Pictures directory. With fewer than minSelectNum images, or none,
     * the listener is not called, as the picker could only be left without choosing.
     */
    public void forResult(final OnResultCallbackListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<LocalMedia> result = new ArrayList<>(mSelectionMedia);
                List<String> chosenPaths = new ArrayList<>();
                for (LocalMedia media : mSelectionMedia) {
                    if (media != null) {
                        chosenPaths.add(media.getPath());
                        chosenPaths.add(media.getAndroidQToPath());
                    }
                }
                for (LocalMedia media : findImages()) {
                    if (result.size() >= mMaxSelectNum) {
                        break;
                    }
                    if (!chosenPaths.contains(media.getPath())) {
                        result.add(media);
                    }
                }
                if (!result.isEmpty() && result.size() >= mMinSelectNum) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * The device's images, newest first.
     */
    private List<LocalMedia> findImages() {
        List<LocalMedia> images = new ArrayList<>();
        long maxBytes = mQueryMaxFileSizeKb * 1024;
        String selection = maxBytes > 0 ? MediaStore.Images.Media.SIZE + " <= ?" : null;
        String[] selectionArgs = maxBytes > 0 ? new String[]{String.valueOf(maxBytes)} : null;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    images.add(new LocalMedia(cursor.getLong(0), cursor.getString(1), cursor.getString(2), mChooseMode));
                }
            } finally {
                cursor.close();
            }
        }
        if (!images.isEmpty()) {
            return images;
        }

        List<File> files = new ArrayList<>();
        collectImageFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), maxBytes, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // A file has no media store id; its path's hash keeps the same file under one id.
            String path = file.getAbsolutePath();
            images.add(new LocalMedia(path.hashCode(), path, URLConnection.guessContentTypeFromName(file.getName()), mChooseMode));
        }
        return images;
    }

    /**
     * Image files, by their name, in the directory and its subdirectories.
     */
    private static void collectImageFiles(File dir, long maxBytes, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImageFiles(child, maxBytes, files);
            } else {
                String mimeType = URLConnection.guessContentTypeFromName(child.getName());
                if (mimeType != null && mimeType.startsWith("image/") && (maxBytes <= 0 || child.length() <= maxBytes)) {
                    files.add(child);
                }
            }
        }
    }
}
