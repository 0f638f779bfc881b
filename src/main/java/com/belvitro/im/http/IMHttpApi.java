/*
 * Declares the Retrofit endpoints for the friend and chat features. Each method is a POST to a
 * path relative to the client's base URL and returns a Flowable of the server's HttpMessage
 * envelope. Request bodies come from a RequestParam sent as the POST body, and IMHttpHelper builds
 * these parameters and subscribes to the results.
 */
package com.belvitro.im.http;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.CommonUserIds;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.im.FriendApplyInfo;
import com.belvitro.im.model.SearchPhoneRsp;

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IMHttpApi {

    /**
     * 获取好友列表
     * @return
     */
    @POST("userfriend/friend_list")
    Flowable<HttpMessage<ArrayList<FriendInfo>>> getFriends();

    /**
     * 添加好友
     * @param requestParam
     * @return
     */
    @POST("userfriend/start_friend_apply")
    Flowable<HttpMessage<String>> addFriend(@Body RequestParam requestParam);

    /**
     * 移除好友
     * @param requestParam
     * @return
     */
    @POST("userfriend/remove_user_friend")
    Flowable<HttpMessage<String>> deleteFriend(@Body RequestParam requestParam);

    /**
     * 获取添加好友请求
     * @return
     */
    @POST("userfriend/get_receive_friend_apply_form_list")
    Flowable<HttpMessage<ArrayList<FriendApplyInfo>>> getFriendRequests();

    /**
     * 回复好友请求，通过或拒绝
     * @param requestParam
     * @return
     */
    @POST("userfriend/replay_user_friend_apply_form")
    Flowable<HttpMessage<String>> replyFriendRequest(@Body RequestParam requestParam);

    /**
     * 手机号查询用户信息
     * @param requestParam
     * @return
     */
    @POST("user/search_user")
    Flowable<HttpMessage<SearchPhoneRsp>> searchUserByPhone(@Body RequestParam requestParam);

    /**
     * 店员邀请回复，通过或拒绝
     * @param requestParam
     * @return
     */
    @POST("shopworker/reply_add_shop_worker_apply")
    Flowable<HttpMessage<String>> replyWorkerInvite(@Body RequestParam requestParam);

    /**
     * 获取当前用户可以与哪些用户聊天的ID列表
     * @return
     */
    @POST("userfriend/get_can_send_message_user_ids")
    Flowable<HttpMessage<CommonUserIds>> getCanSendMessageUserIds();
}
