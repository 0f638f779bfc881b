/*
 * Retrofit endpoint that fetches the ids of the shop applications the user started, wrapped in an
 * HttpMessage envelope.
 */
package com.belvitro.mine.http;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.model.companion.CompanionApplyIds;

import io.reactivex.Flowable;

import retrofit2.http.POST;

public interface CompanionHttpApi {
    /**获取他申请的商户信息列表(只取Ids字段)*/
    @POST("shop_chat_coop/i_start_apply_list")
    Flowable<HttpMessage<CompanionApplyIds>> cooperationShopApplyList();
}
