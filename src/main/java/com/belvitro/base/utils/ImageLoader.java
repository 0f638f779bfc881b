/*
 * Loads images into ImageViews through Glide from files, drawable resources, local paths and
 * remote or server-relative URLs, optionally with center crop, rounded corners, a circle crop or a
 * blur. String URLs in most loaders pass through getUrl, which keeps http URLs and paths under the
 * storage base path and resolves anything else through ConfigManager's media URL. The overloads
 * that take a drawable id build the placeholder and error images as separate Glide requests with
 * the same options, so they take the same shape as the final image. The class also clears Glide's
 * disk cache and reports its size as a readable string through getFolderSize and getFormatSize.
 */
package com.belvitro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvitro.base.managers.ConfigManager;

import java.io.File;
import java.math.BigDecimal;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    /**
     * An empty url returns an empty string at once, so ConfigManager is not consulted; the prefix
     * test also accepts "https" because it only checks "http".
     */
    private static String getUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        String basePath = FileUtils.getBasePath();
        if (TextUtils.isEmpty(basePath)) {
            // When FileUtils has no base path, "/storage" stands in as the local-file prefix, so
            // "/storage/emulated/0/a.jpg" is kept as it is while "avatar/1.png" is handed to
            // getMediaUrl.
            basePath = "/storage";
        }
        // Remote URLs and local files are used as they are; anything else is a media path on the server
        if (url != null && (url.startsWith("http") || url.startsWith(basePath))) {
            return url;
        } else {
            return ConfigManager.getInstance().getMediaUrl(url);
        }
    }

    public static void loadImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public static void loadImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Goes through getUrl, so a relative server path is turned into a full media URL before Glide
     * sees it.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(getUrl(url)).apply(new RequestOptions()).into(imageView);
    }

    public static void loadGif(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * The path reaches Glide unchanged, with no getUrl resolution, so it must already be a full
     * path or URL that Glide can load.
     */
    public static void loadLocalImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(new RequestOptions()).into(imageView);
    }

    public static void loadLocalImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(new RequestOptions()).into(imageView);
    }

    public static void loadLocalCornerImage(Context context, int resId, ImageView imageView) {
        // Center crop runs first, then 12-pixel rounded corners with zero margin, so the corners
        // are cut on the already cropped bitmap and sit on the visible edges.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(12, 0));
        RequestOptions options = RequestOptions.bitmapTransform(multi);
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    public static void loadLocalCornerImage(Context context, String path, ImageView imageView) {
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(12, 0));
        RequestOptions options = RequestOptions.bitmapTransform(multi);
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    public static void loadLocalCircleImage(Context context, String path, ImageView imageView) {
        // circleCrop is added on top of the center-crop options, so the image is cropped to a
        // circle.
        RequestOptions options = RequestOptions.centerCropTransform()
                .circleCrop();
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    /**
     * The same drawable is used for both the placeholder and the error image, so a failed load
     * looks the same as one still loading.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeHolder) {
        Glide.with(context).load(getUrl(url))
                .apply(new RequestOptions()
                        .placeholder(placeHolder)
                        .error(placeHolder)).into(imageView);
    }

    public static void loadImageView(Context context, String url, ImageView imageview) {
        Glide.with(context).load(getUrl(url)).apply(new RequestOptions()).into(imageview);
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so on the main looper the work moves
     * to a new thread; in both branches r is posted to the UI thread only after clearing finishes.
     */
    public static void clearCache(final Activity activity, final Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread() {
                public void run() {
                    Glide.get(activity).clearDiskCache();
                    activity.runOnUiThread(r);
                }
            }.start();
        } else {
            Glide.get(activity).clearDiskCache();
            activity.runOnUiThread(r);
        }
    }

    /**
     * Measures Glide's default internal disk cache folder under the app cache dir; any exception
     * gives an empty string instead of a size.
     */
    public static String getCacheSize(Context context) {
        try {
            return getFormatSize(getFolderSize(new File(context.getCacheDir() + File
                    .separator + InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 at each step and stops at the first unit whose next step would fall
        // below 1, rounding half-up to two decimals: 1536 gives 1.5 KB, then 0.0015 MB, which is
        // below 1, so the result is "1.50 KB". Sizes under 1024 print the raw double, such as
        // "512.0 Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + " Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString builds the BigDecimal from the short decimal form of
            // the double, so rounding works on that value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + " TB";
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    private static long getFolderSize(File f) throws Exception {
        // Adds up file lengths, recursing into subfolders. Exceptions are caught inside, so a
        // failure returns the sum gathered so far; a folder that doesn't exist makes listFiles
        // return null, the loop throws, and the result is 0.
        long size = 0;
        try {
            File[] fileList = f.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void loadCropImage(Context context, String url, ImageView imageView, @DrawableRes int defaultResId) {
        loadCropImage(context, url, imageView, defaultResId, defaultResId);
    }

    /**
     * The main request uses thumbnail to show the default drawable while loading and error to swap
     * in the error drawable on failure, with every request center-cropped the same way.
     */
    public static void loadCropImage(Context context, String url, ImageView imageView, @DrawableRes int defaultResId, @DrawableRes int errorResId) {
        RequestOptions options = RequestOptions.centerCropTransform();
        RequestBuilder<Drawable> placeBuild = Glide.with(context).load(defaultResId).apply(options);
        RequestBuilder<Drawable> errorBuild = Glide.with(context).load(errorResId).apply(options);
        Glide.with(context).load(getUrl(url)).apply(options).thumbnail(placeBuild).error(errorBuild).into(imageView);

    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, @DrawableRes int defaultResId) {
        loadCircleImage(context, url, imageView, defaultResId, defaultResId);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, @DrawableRes int defaultResId, @DrawableRes int errorResId) {
        // Placeholder, error and main image all get the same circle crop, so the shape stays the
        // same when the real image replaces the placeholder.
        RequestOptions options = RequestOptions.centerCropTransform().circleCrop();
        RequestBuilder<Drawable> placeBuild = Glide.with(context).load(defaultResId).apply(options);
        RequestBuilder<Drawable> errorBuild = Glide.with(context).load(errorResId).apply(options);
        Glide.with(context).load(getUrl(url)).apply(options).thumbnail(placeBuild).error(errorBuild).into(imageView);
    }

    //下载bitmap
    public static void downloadBitmap(Context context, String url) {
        CustomTarget target = new CustomTarget() {
            @Override
            public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }
        };

        // The url is loaded as given, without getUrl, and decoded as a Bitmap into the target
        // above.
        Glide.with(context).asBitmap().load(url).into(target);
    }

    public static void loadCornerTopImage(Context context, String url, ImageView imageView, @DrawableRes int placeHolderId) {
        // Only the top two corners are rounded, with a 12-pixel radius after the center crop.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(12, 0, RoundedCornersTransformation.CornerType.TOP));
        RequestOptions options = RequestOptions.bitmapTransform(multi);
        options.optionalCenterCrop();
        options.transform(multi);
        // The placeholder and the error image both use placeHolderId with the same top-corner
        // options.
        RequestBuilder<Drawable> placeBuild = Glide.with(context).load(placeHolderId).apply(options);
        RequestBuilder<Drawable> errorBuild = Glide.with(context).load(placeHolderId).apply(options);
        Glide.with(context).load(getUrl(url)).apply(options).thumbnail(placeBuild).error(errorBuild).into(imageView);
    }

    public static void loadCornerTopImage(Context context, String url, ImageView imageView) {
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(12, 0, RoundedCornersTransformation.CornerType.TOP));
        RequestOptions options = RequestOptions.bitmapTransform(multi);

        Glide.with(context).load(getUrl(url)).apply(options).into(imageView);
    }


    /**
     * dpInt is passed directly as the corner radius, with no unit conversion in this method.
     */
    public static void loadCornerTopImage(Context context, String url, ImageView imageView, int dpInt, @DrawableRes int placeHolderId) {
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(dpInt, 0, RoundedCornersTransformation.CornerType.TOP));
        RequestOptions options = RequestOptions.bitmapTransform(multi);

        RequestBuilder<Drawable> placeBuild = Glide.with(context).load(placeHolderId).apply(options);
        RequestBuilder<Drawable> errorBuild = Glide.with(context).load(placeHolderId).apply(options);
        Glide.with(context).load(getUrl(url)).apply(options).thumbnail(placeBuild).error(errorBuild).into(imageView);
    }


    public static void loadCornerImage(Context context, String url, ImageView imageView, @DrawableRes int placeHolderId) {
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(12, 0));
        RequestOptions options = RequestOptions.bitmapTransform(multi);


        RequestBuilder<Drawable> placeBuild = Glide.with(context).load(placeHolderId).apply(options);
        RequestBuilder<Drawable> errorBuild = Glide.with(context).load(placeHolderId).apply(options);
        Glide.with(context).load(getUrl(url)).apply(options).thumbnail(placeBuild).error(errorBuild).into(imageView);
    }

    public static void loadBlurImage(Context context, String url, ImageView imageView, @DrawableRes int placeHolderId) {
        // A blur radius of 30 is applied to the placeholder and error requests as well, so every
        // stage shows a blurred image.
        BlurTransformation multi = new BlurTransformation(30);
        RequestOptions options = RequestOptions.bitmapTransform(multi);

        RequestBuilder<Drawable> placeBuild = Glide.with(context).load(placeHolderId).apply(options);
        RequestBuilder<Drawable> errorBuild = Glide.with(context).load(placeHolderId).apply(options);
        Glide.with(context).load(getUrl(url)).apply(options).thumbnail(placeBuild).error(errorBuild).into(imageView);
    }
}
