/*
 * Helpers that build RxLifecycle transformers from a screen object and OkHttp multipart parts for
 * text and files. Both lifecycle helpers take a plain Object and throw IllegalArgumentException
 * when it is not a LifecycleProvider, so callers must pass a lifecycle-aware Activity or Fragment.
 */
package com.belvitro.base.http;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestUtil {

    /**
     * Rxjava 绑定生命周期
     */
    public static <T> LifecycleTransformer<T> lifecycleTransform(Object env) {

        if (env instanceof LifecycleProvider) {
            // bindToLifecycle lets the provider choose the ending event that matches its current
            // state.
            return ((LifecycleProvider) env).bindToLifecycle();
        }
        throw new IllegalArgumentException("Lifecycle not match");
    }

    /**
     * Rxjava 绑定生命周期
     */
    public static <T> LifecycleTransformer<T> bindUntilEventOnDestroy(Object env) {

        if (env instanceof LifecycleProvider) {

            // An Activity's stream ends on DESTROY. Framework and AndroidX fragments both end on
            // DESTROY_VIEW, so a fragment's request stops when its view goes, even if the fragment
            // itself lives on. A LifecycleProvider of any other kind also reaches the throw below.
            if (env instanceof Activity) {
                return ((LifecycleProvider) env).bindUntilEvent(ActivityEvent.DESTROY);
            } else if (env instanceof android.app.Fragment) {
                return ((LifecycleProvider) env).bindUntilEvent(FragmentEvent.DESTROY_VIEW);
            } else if (env instanceof androidx.fragment.app.Fragment) {
                return ((LifecycleProvider) env).bindUntilEvent(FragmentEvent.DESTROY_VIEW);
            }

        }
        throw new IllegalArgumentException("Lifecycle not match");
    }


    /**
     * 创建表单本文
     */
    public static MultipartBody.Part toMultipartBodyOfText(String name, String text) {
        return MultipartBody.Part.createFormData(name, text);
    }

    /**
     * 创建表单文件
     */
    public static MultipartBody.Part toMultipartBodyOfFile(String name, String fileName, File file) {
        // Every file part is labelled multipart/form-data, whatever the file's real type.
        return MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }
}
