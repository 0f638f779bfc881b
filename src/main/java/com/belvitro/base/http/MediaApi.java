/*
 * Declares the multipart upload call: the target id fills the path relative to the upload base
 * URL, and the image goes as a single part.
 */
package com.belvitro.base.http;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 图片上传接口
 */
public interface MediaApi {

    @POST("{targetid}")
    @Multipart
    Flowable<HttpMessage<String>> uploadImage(@Path("targetid") Long targetId, @Part MultipartBody.Part image);
}
