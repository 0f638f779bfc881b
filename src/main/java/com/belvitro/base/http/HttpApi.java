/*
 * Retrofit service for the backend. Every endpoint is a POST returning a Flowable of an
 * HttpMessage envelope. Paths are relative to the base URL given to HttpApiManager.create, while
 * customPath takes its address per call. Most calls send a RequestParam body and some send none.
 * updateUser sends a PersonalInfo and qryVersionInfo a raw String. getUserRemarks returns remark
 * names in a Map keyed by Long ids. HttpApiManager.handleDataResult unwraps the envelope, yielding
 * its data only when the code is 0000.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.CityJoinInfo;
import com.belvitro.base.model.InsideQRCodeInfo;
import com.belvitro.base.model.SystemMessageInfo;
import com.belvitro.base.model.TokenInfo;
import com.belvitro.base.model.VersionUpgradeInfo;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.DepositInfo;
import com.belvitro.base.model.account.FollowIds;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.account.RealInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.model.sys.SysConfigs;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Each method maps to one request. Retrofit builds the implementation, and HttpApiManager caches
 * it per base URL.
 */
public interface HttpApi {

    @POST
    Flowable<HttpMessage<String>> customPath(@Url String url, @Body() RequestParam param);

    // 创建新ID
    @POST("common/create_new_id")
    Flowable<HttpMessage<Long>> createNewId();

    //获取系统配置
    @POST("common/get_sys_cfg_info_list")
    Flowable<HttpMessage<SysConfigs>> getSysConfigs();

    // 获取chengxiaoyue版本更新信息
    @POST("common/version_upgrade_cfg")
    Flowable<HttpMessage<VersionUpgradeInfo>> getVersionUpgrade();


    //----------------------------------account------------------------------------------------------------------------

    //初始化用户数据
    @POST("user/init")
    Flowable<HttpMessage<PersonalInfo>> initUser(@Body() RequestParam param);

    //获取实名认证的token
    @POST("user/start_real_name_auth_apply")
    Flowable<HttpMessage<TokenInfo>> getVerifyToken(@Body() RequestParam param);

    //通知服务端已验证身份
    @POST("user/real_name_auth_apply_end")
    Flowable<HttpMessage<Void>> uploadVerifyResult(@Body() RequestParam param);

    //获取实名制结果信息
    @POST("user/real_name_auth_info")
    Flowable<HttpMessage<RealInfo>> getRealInfo();

    /**
     * Unlike most calls here, the body is the PersonalInfo object itself, serialized by Gson,
     * rather than a RequestParam.
     */
    @POST("user/update_user_info")
    Flowable<HttpMessage<PersonalInfo>> updateUser(@Body() PersonalInfo param);

    //通过userids批量获取用户信息
    @POST("user/get_user_info_by_ids")
    Flowable<HttpMessage<ArrayList<UserInfo>>> getUsers(@Body() RequestParam param);

    // 获取商家分类列表
    @POST("common/get_shop_category_list")
    Flowable<HttpMessage<ArrayList<ShopCategory>>> getShopCategory();

    // 根据当前城市获取商家分类列表
    @POST("common/get_shop_category_list_by_cityid")
    Flowable<HttpMessage<ArrayList<ShopCategory>>> getShopCategoryByCity(@Body() RequestParam param);

    //----------------------------------------------BD-------------------------------------------------

    //关注陪玩
    @POST("userfollower/follow")
    Flowable<HttpMessage<String>> followCompanion(@Body() RequestParam param);

    //取消关注陪玩
    @POST("userfollower/cancel_follow")
    Flowable<HttpMessage<String>> unFollowCompanion(@Body() RequestParam param);

    //获取关注陪玩列表IDS
    @POST("userfollower/follow_list")
    Flowable<HttpMessage<FollowIds>> getCompanionFollowIds();

    //关注门店
    @POST("shopfollower/follow")
    Flowable<HttpMessage<String>> followShop(@Body() RequestParam param);

    //取消关注门店
    @POST("shopfollower/cancel_follow")
    Flowable<HttpMessage<String>> unFollowShop(@Body() RequestParam param);

    //获取关注门店列表IDS
    @POST("shopfollower/follow_list")
    Flowable<HttpMessage<FollowIds>> getShopFollowIds();

    //获取门店基本信息列表
    @POST("shop/shop_simple_detail_by_shop_ids")
    Flowable<HttpMessage<List<ShopInfo>>> getShopInfoSimple(@Body() RequestParam param);

    // 获取系统地区
    @POST("common/get_sys_china_by_pid")
    Flowable<HttpMessage<List<AreaInfo>>> getAreaInfos(@Body() RequestParam param);

    // 获取已开通地区
    @POST("common/get_open_service_sys_china_cfg")
    Flowable<HttpMessage<List<AreaInfo>>> getOpenedAreaInfos(@Body() RequestParam param);


    //--------------------------------------------Common----------------------------------------------------

    @POST("sys/oApi/qryAppVersionInfo")
    Flowable<HttpMessage<String>> qryVersionInfo(@Body() String param);

    //开始添加员工申请
    @POST("shop/start_add_worker_apply_form")
    Flowable<HttpMessage<String>> addWorker(@Body() RequestParam param);

    /**
     * Sends no body; the reply data is parsed as SystemMessageInfo.
     */
    @POST("common/sysmessage")
    Flowable<HttpMessage<SystemMessageInfo>> sysmessage();

    /**
     * Looks up simplified chat-user info for the user ids in the RequestParam and returns a list
     * of CompanionUserInfo.
     */
    @POST("index/chat_user_simple_info_by_userids")
    Flowable<HttpMessage<List<CompanionUserInfo>>> getCompanions(@Body() RequestParam param);

    /**
     * Sends no body; the reply data is parsed as DepositInfo.
     */
    @POST("user_account_money/bound_change_log_list")
    Flowable<HttpMessage<DepositInfo>> getDepositInfo();

    //获取城市加盟信息
    @POST("common/get_city_join_info")
    Flowable<HttpMessage<CityJoinInfo>> getCityJoinInfo(@Body() RequestParam param);

    /**
     * Removes a shop application form chosen by the RequestParam; the reply data is a plain
     * String.
     */
    @POST("shop_apply/remove_apply_form")
    Flowable<HttpMessage<String>> deleteBusinessShopReq(@Body() RequestParam param);

    //获取chengxiaoyue内部切换页面配置
    @POST("common/inside_qr_code_action_cfg")
    Flowable<HttpMessage<List<InsideQRCodeInfo>>> getInsideQrCode();

    //设置用户备注名
    @POST("user_remark_name/set_remark_name")
    Flowable<HttpMessage<String>> setUserRemark(@Body() RequestParam param);

    //获取用户备注名
    @POST("user_remark_name/remark_name_list")
    Flowable<HttpMessage<Map<Long, String>>> getUserRemarks();
}
