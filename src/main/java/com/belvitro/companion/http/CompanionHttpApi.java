/*
 * Declares the POST endpoints for shop search, cooperation applications and their platform review,
 * cooperating-shop management, agent goods lists, and work status and work-time settings. Each
 * method maps one relative path to a Flowable of HttpMessage that wraps the typed result.
 * CompanionHttpHelper creates the single proxy with its base URL, then adds threading and result
 * unwrapping to every call. Most methods send a RequestParam as the request body. The apply-list,
 * cooperating-shop-list and business-status calls take no body.
 */
package com.belvitro.companion.http;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.companion.CompanionApplyIds;
import com.belvitro.companion.model.CompanionAgentGoodInfo;
import com.belvitro.companion.model.CompanionBusinessStatus;
import com.belvitro.covenant.model.SearchShopInfo;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * With Flowable return types the request is made when the returned stream is subscribed, once per
 * subscription, and CompanionHttpHelper subscribes each one. The parameter key names are not
 * declared here; every body's keys are chosen in CompanionHttpHelper, so renaming a key belongs
 * there. The set and remove work-time endpoints return the same CompanionBusinessStatus type as
 * the status query. The action endpoints, such as start, stop, remove and relieve, are typed with
 * a String payload.
 */
public interface CompanionHttpApi {

    /**
     * 搜索的店铺id
     */
    @POST("shop/search_shop_ids")
    Flowable<HttpMessage<SearchShopInfo>> searchShopIds(@Body RequestParam requestParam);

    /**
     * 获取基础费用信息
     */
    @POST("shop_chat_coop/base_fee_info")
    Flowable<HttpMessage<ShopBaseFeeInfo>> getShopBaseFeeInfo(@Body RequestParam requestParam);

    /**
     * 发起申请
     */
    @POST("shop_chat_coop/start_apply")
    Flowable<HttpMessage<String>> startApply(@Body RequestParam requestParam);

    /**
     * 当前所有的合作申请列表
     */
    @POST("shop_chat_coop/i_start_apply_list")
    Flowable<HttpMessage<CompanionApplyIds>> cooperationShopApplyList();

    /**
     * 停止申请
     */
    @POST("shop_chat_coop/stop_coop_apply")
    Flowable<HttpMessage<String>> stopCooperationApply(@Body RequestParam requestParam);

    /**
     * 删除申请
     */
    @POST("shop_chat_coop/remove_coop_apply")
    Flowable<HttpMessage<String>> removeCooperationApply(@Body RequestParam requestParam);

    /**
     * 平台审核
     */
    @POST("shop_chat_coop/start_platform_review")
    Flowable<HttpMessage<String>> startPlatformReview(@Body RequestParam requestParam);

    /**
     * 合作店铺列表
     */
    @POST("shop_chat/shop_coop_list")
    Flowable<HttpMessage<List<ShopBaseFeeInfo>>> shopCoopList();

    /**
     * 解除合作
     */
    @POST("shop_chat/relieve_shop_coop")
    Flowable<HttpMessage<String>> relieveShopCoop(@Body RequestParam requestParam);

    /**
     * 代播商品列表
     */
    @POST("shop_chat/chat_user_agent_goods_list")
    Flowable<HttpMessage<CompanionAgentGoodInfo>> agentGoodsList(@Body RequestParam requestParam);

    /**
     * 添加商品
     */
    @POST("shop_chat/chat_user_agent_goods_add")
    Flowable<HttpMessage<String>> agentGoodsAdd(@Body RequestParam requestParam);

    /**
     * 删除商品
     */
    @POST("shop_chat/chat_user_agent_goods_remove")
    Flowable<HttpMessage<String>> agentGoodsRemove(@Body RequestParam requestParam);

    /**
     * 搜索商品
     */
    @POST("shopgoods/search_shop_goods_ids")
    Flowable<HttpMessage<CommodityIds>> searchShopGoods(@Body RequestParam requestParam);

    /**
     * 更新接单状态
     */
    @POST("shop_chat_work_set/set_work_status")
    Flowable<HttpMessage<String>> updateWorkStatus(@Body RequestParam requestParam);

    /**
     * 代播业务状态
     */
    @POST("shop_chat_work_set/list_work_time")
    Flowable<HttpMessage<CompanionBusinessStatus>> getCompanionBusinessStatus();

    /**
     * 添加工作时间
     */
    @POST("shop_chat_work_set/set_work_time")
    Flowable<HttpMessage<CompanionBusinessStatus>> setBuisnessTime(@Body RequestParam requestParam);

    /**
     * 删除工作时间
     */
    @POST("shop_chat_work_set/remove_work_time")
    Flowable<HttpMessage<CompanionBusinessStatus>> deleteBuisnessTime(@Body RequestParam requestParam);

}
