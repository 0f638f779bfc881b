/*
 * Declares the covenant module's HTTP endpoints as a Retrofit service, where each method is a POST
 * to a relative path, resolved against the base URL the Retrofit instance is built with. Every
 * call returns an RxJava Flowable of the shared HttpMessage envelope. With Retrofit's RxJava
 * adapter the request is sent only when the Flowable is subscribed to. Many reads come in two
 * steps: first fetch an id list (for example getCommodityIds or getShopNewsIds), then pass those
 * ids back to the matching detail call (getCommodityDetails, getShopNewsDetails). Most calls send
 * a RequestParam as the JSON body. A few send a model object directly (BusinessShopReq,
 * CommodityInfo, CommodityPkg, NewsInfo), and getMyShopDetail, getWorkerIds and deleteShop send
 * none.
 */
package com.belvitro.covenant.http;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.CommonIdList;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.business.BusinessLicenseInfo;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.commodity.CommodityPkg;
import com.belvitro.base.model.companion.CompanionApplyIds;
import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.model.news.NewsInfoIds;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.covenant.model.CompanionDetailInfo;
import com.belvitro.covenant.model.NearbyIds;
import com.belvitro.covenant.model.ShopInfoIds;
import com.belvitro.covenant.model.worker.AttendanceStatus;
import com.belvitro.covenant.model.worker.WorkerIds;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CovenantHttpApi {

    // 根据商家id获取搭伙人基本信息
    @POST("shop_chat_user/get_chat_user_info_list_by_shop_id")
    Flowable<HttpMessage<List<CompanionInfo>>> getCompanionsByShopId(@Body RequestParam param);

    // 获取商家首页ids
    @POST("index")
    Flowable<HttpMessage<ShopInfoIds>> getShopIndexs(@Body RequestParam param);

    // 获取商家基本信息
    @POST("shop/shop_simple_detail_by_shop_ids")
    Flowable<HttpMessage<List<ShopInfo>>> getShopInfoSimple(@Body RequestParam param);

    // 获取商家详细信息
    @POST("shop/shop_detail_by_shop_ids")
    Flowable<HttpMessage<List<ShopInfoDetail>>> getShopDetails(@Body RequestParam param);

    // 查询可关联的商家id
    @POST("wait_receive_shop/list_wait_receive_shop_ids")
    Flowable<HttpMessage<CommonIdList>> waitReceiveShopIds(@Body RequestParam param);

    // 查询可关联的商家详情
    @POST("wait_receive_shop/list_wait_receive_shop_by_ids")
    Flowable<HttpMessage<List<ShopInfoDetail>>> waitReceiveShopByIds(@Body RequestParam param);

    // 解除工作人员与商家的关联
    @POST("shopworker/relieve_worker_and_shop_relation")
    Flowable<HttpMessage<String>> exitShop(@Body RequestParam param);

    // 更改营业状态
    @POST("shop/set_bussiness_status")
    Flowable<HttpMessage<String>> updateBusinessStatus(@Body RequestParam param);

    // 更改营业时间
    @POST("shop/set_bussiness_time")
    Flowable<HttpMessage<String>> updateBusinessTime(@Body RequestParam param);

    // 获得用于签到判断的用户状态
    @POST("shopworker/shop_worker_sign_in_status")
    Flowable<HttpMessage<AttendanceStatus>> attendanceStatus(@Body RequestParam param);

    // 签到
    @POST("shopworker/shop_worker_sign_in")
    Flowable<HttpMessage<String>> attendance(@Body RequestParam param);

    // 获取我的商家详情
    @POST("shop_owner/get_my_shop_detail")
    Flowable<HttpMessage<MyShopInfoDetail>> getMyShopDetail();

    // 获取接单人员id列表
    @POST("shop_owner/get_shop_worker_list")
    Flowable<HttpMessage<WorkerIds>> getWorkerIds();

    // 上传商家头像
    @POST("shop/update_shop_icon")
    Flowable<HttpMessage<String>> modifyShopIcon(@Body RequestParam param);

    // 商户营业执照识别
    @POST("aliocr/bis_lic_recognition")
    Flowable<HttpMessage<BusinessLicenseInfo>> indentityBusinessLicense(@Body RequestParam param);

    // 提交商家申请
    @POST("shop_apply/apply_form")
    Flowable<HttpMessage<String>> submitBusinessShopReq(@Body BusinessShopReq info);

    // 解除商家下的工作人员
    @POST("shop_owner/remove_shop_worker")
    Flowable<HttpMessage<String>> deleteWorker(@Body RequestParam param);

    // 添加商品
    @POST("shopgoods/save_shop_goods")
    Flowable<HttpMessage<String>> addCommodity(@Body CommodityInfo param);

    // 获取商品id列表
    @POST("shopgoods/get_shop_goods_ids")
    Flowable<HttpMessage<CommodityIds>> getCommodityIds(@Body RequestParam param);

    // 获取指定id的商品详情
    @POST("shopgoods/get_shop_goods_detail_by_ids")
    Flowable<HttpMessage<List<CommodityInfo>>> getCommodityDetails(@Body RequestParam param);

    // 获取商品包id列表
    @POST("shopgoods_package/get_shop_goods_package_id_list")
    Flowable<HttpMessage<CommodityIds>> getCommodityPkgIds(@Body RequestParam param);

    // 添加商品包
    @POST("shopgoods_package/save_goods_package")
    Flowable<HttpMessage<String>> addCommodityPkg(@Body CommodityPkg pkg);

    // 获取低价低使用费商品包信息
    @POST("shopgoods_package/shop_low_fee_goods_package_cfg_info")
    Flowable<HttpMessage<CommodityIds>> getShopPkgInfo(@Body RequestParam param);

    // 获取附近的人列表(ids)
    @POST("index/near_people")
    Flowable<HttpMessage<NearbyIds>> getNearbyIds(@Body RequestParam param);

    // 获取搭伙人详情
    @POST("index/chat_people_user_index")
    Flowable<HttpMessage<CompanionDetailInfo>> getCompanionDetails(@Body RequestParam param);

    // 根据用户id获取搭伙人列表（simple）
    @POST("index/chat_user_simple_info_by_userids")
    Flowable<HttpMessage<List<CompanionUserInfo>>> getCompanions(@Body RequestParam param);

    // 获取附近搭伙人列表
    @POST("index/near_chat_user_simple_info_by_postids")
    Flowable<HttpMessage<List<CompanionUserInfo>>> getNearByNews(@Body RequestParam param);

    // 获取关联的招聘帖子ids（ids）
    @POST("shop_chat_coop/get_shop_coop_apply_form_ids")
    Flowable<HttpMessage<CompanionApplyIds>> getCompanionApplyIds(@Body RequestParam param);

    // 获取关联的招聘帖子ids（detail）
    @POST("shop_chat_coop/view_coop_apply_form_detail_by_ids")
    Flowable<HttpMessage<List<CompanionApplyInfo>>> getCompanionApplyDetails(@Body RequestParam param);

    // 回复关联该招聘帖的搭伙人员
    @POST("shop_chat_coop/shop_owner_review_apply")
    Flowable<HttpMessage<String>> replyCompanion(@Body RequestParam param);

    // 获取商家新闻id列表
    @POST("shop_owner/list_shop_post_ids")
    Flowable<HttpMessage<NewsInfoIds>> getShopNewsIds(@Body RequestParam param);

    // 获取商家新闻detail列表
    @POST("shop_owner/list_shop_post_detail_by_ids")
    Flowable<HttpMessage<List<NewsInfo>>> getShopNewsDetails(@Body RequestParam param);

    // 获取搭伙人新闻id列表
    @POST("shop_chat/list_user_post_ids")
    Flowable<HttpMessage<NewsInfoIds>> getCompanionNewsIds(@Body RequestParam param);

    // 获取搭伙人新闻detail列表
    @POST("shop_chat/list_user_post_detail_by_ids")
    Flowable<HttpMessage<List<NewsInfo>>> getCompanionNewsDetails(@Body RequestParam param);

    // 投诉
    @POST("report/report")
    Flowable<HttpMessage<String>> report(@Body RequestParam param);

    // 删除我的商家新闻帖子
    @POST("shop_owner/remove_shop_post_by_id")
    Flowable<HttpMessage<String>> deleteShopNews(@Body RequestParam param);

    // 添加商家新闻帖子
    @POST("shop_owner/add_shop_post")
    Flowable<HttpMessage<String>> publishShopNews(@Body NewsInfo news);

    // 更新商品状态
    @POST("shopgoods/update_goods_status")
    Flowable<HttpMessage<String>> updateCommodity(@Body RequestParam param);

    /**
     * Removes commodities through the same RequestParam body style as updateCommodity just above.
     * Only the reply envelope comes back, typed as a String, so callers that show the goods list
     * must fetch it again. They would call getCommodityIds and then getCommodityDetails to see the
     * change.
     */
    @POST("shopgoods/remove_shop_goods")
    Flowable<HttpMessage<String>> deleteCommodity(@Body RequestParam param);

    // 删除搭伙人新闻帖子
    @POST("shop_chat/remove_user_post_by_id")
    Flowable<HttpMessage<String>> deleteCompanionNews(@Body RequestParam param);

    // 发布搭伙人新闻帖子
    @POST("shop_chat/add_user_post")
    Flowable<HttpMessage<String>> publishCompanionNews(@Body NewsInfo news);

    // 删除我的商家
    @POST("shop_owner/cancel_shop")
    Flowable<HttpMessage<String>> deleteShop();

    // 删除搭伙人员
    @POST("shop_owner/remove_shop_chat_user")
    Flowable<HttpMessage<String>> deleteCompanion(@Body RequestParam param);

    // 修改商家地址坐标
    @POST("shop/set_gps")
    Flowable<HttpMessage<String>> updateShopGps(@Body RequestParam param);

    // 根据id获取商家详情
    @POST("index/shop_index")
    Flowable<HttpMessage<MyShopInfoDetail>> getShopDetailById(@Body RequestParam param);

    // 根据商家id获取搭伙商家简要信息列表
    @POST("shop_chat_user/get_chat_shop_info_by_shop_ids")
    Flowable<HttpMessage<List<ShopInfo>>> getShopInfoByCompanionId(@Body RequestParam param);
}
