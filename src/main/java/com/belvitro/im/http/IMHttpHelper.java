/*
 * Wraps IMHttpApi in a single shared instance whose methods build the request parameters, start
 * the call and hand the result to the caller's RxSubscriber. Every call uses the same chain: the
 * request runs on the IO scheduler, HttpApiManager.handleDataResult turns the HttpMessage envelope
 * into the payload type the subscriber expects, and only delivery moves to the Android main
 * thread. The subscriber is the only way to see success or error.
 */
package com.belvitro.im.http;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.CommonUserIds;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.im.FriendApplyInfo;
import com.belvitro.im.model.SearchPhoneRsp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class IMHttpHelper {

    /**
     * Created once, together with the singleton, and shared by every request method below.
     */
    private IMHttpApi httpApi = HttpApiManager.getInstance().create("https://server.example/server/", IMHttpApi.class);

    private IMHttpHelper() {

    }

    /**
     * The JVM initializes this nested class, and so the single instance, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static IMHttpHelper instance = new IMHttpHelper();
    }

    public static IMHttpHelper getInstance() {
        return IMHttpHelper.InstanceHolder.instance;
    }

    /**
     * 获取好友列表
     * @param subscriber
     */
    public void getFriends(RxSubscriber<ArrayList<FriendInfo>> subscriber) {
        // Subscribing starts the request. observeOn comes after handleDataResult, so unwrapping
        // runs on the IO thread and only the subscriber's callbacks run on the main thread.
        // unsubscribeOn keeps cancellation work off the main thread.
        httpApi.getFriends()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 添加好友，申请
     * @param userId
     * @param remark
     * @param subscriber
     */
    public void addFriend(Long userId, String remark,  RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        // These keys are the server's field names, so renaming them breaks the request.
        requestParam.addParam("userId", userId);
        requestParam.addParam("remark", remark);
        httpApi.addFriend(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 删除好友
     * @param userId
     * @param subscriber
     */
    public void deleteFriend(Long userId, RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("userId", userId);
        httpApi.deleteFriend(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取收到的好友申请
     * @param subscriber
     */
    public void getFriendRequests(RxSubscriber<ArrayList<FriendApplyInfo>> subscriber) {
        httpApi.getFriendRequests()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 回复好友请求，通过或拒绝
     * @param applyId
     * @param replyStatus
     * @param subscriber
     */
    public void replyFriendRequest(Long applyId, int replyStatus, RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        // replyStatus is sent unchanged as replyResultStatus, so the caller must pass the accept
        // or reject code the server expects.
        requestParam.addParam("friendApplyId", applyId);
        requestParam.addParam("replyResultStatus", replyStatus);
        httpApi.replyFriendRequest(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * This is the only request here that takes a LifecycleProvider; the others run to completion
     * whatever happens to the calling screen.
     */
    public void searchUserByPhone(LifecycleProvider lifecycleProvider, String phone, RxSubscriber<SearchPhoneRsp> subscriber) {
        RequestParam requestParam = new RequestParam();
        // The phone string is sent as keyWord without any local validation or formatting.
        requestParam.addParam("keyWord", phone);
        httpApi.searchUserByPhone(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                // 页面销毁时停止请求
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 回复店员邀请，通过或拒绝
     * @param applyId
     * @param replyStatus
     * @param subscriber
     */
    public void replyWorkerInvite(Long applyId, int replyStatus, RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        // This has the same shape as replyFriendRequest, but the id goes under
        // addShopWorkerApplyId to the shop worker endpoint.
        requestParam.addParam("addShopWorkerApplyId", applyId);
        requestParam.addParam("replyResultStatus", replyStatus);
        httpApi.replyWorkerInvite(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取当前用户可以与哪些用户聊天的ID列表
     * @param subscriber
     */
    public void getCanSendMessageUserIds(RxSubscriber<CommonUserIds> subscriber) {
        // CanSendMessageUserManager calls this to fill its set of user ids that may be messaged.
        httpApi.getCanSendMessageUserIds()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
