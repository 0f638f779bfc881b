/*
 * Wraps the order, payment and write-off HTTP endpoints for callers that hold an RxSubscriber.
 * Each public method either passes a request object straight through or packs its arguments into a
 * RequestParam, then calls the matching OrderHttpApi method. The result runs on the RxJava IO
 * scheduler and passes through HttpApiManager.handleDataResult, which turns the Flowable of
 * HttpMessage into the payload type the subscriber declares. It is then delivered on the Android
 * main thread. Several operations choose a shop, companion or default endpoint from a role string,
 * either passed in or read from UserManager at call time. The one shared instance holds the only
 * OrderHttpApi object and no other state, so calls need no particular order.
 */
package com.belvitro.base.http.order;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.CancelOrderInfo;
import com.belvitro.base.model.order.OrderCompanionId;
import com.belvitro.base.model.order.OrderConfirmInfo;
import com.belvitro.base.model.order.OrderFeeInfo;
import com.belvitro.base.model.order.OrderGoodsReq;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.model.order.OrderNoticeInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderSearchConfig;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.model.order.OrderWriteOff;
import com.belvitro.base.model.order.PayInfo;
import com.belvitro.base.model.order.VirtualTelInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderHttpHelper {


    /**
     * Endpoint interface instance built by HttpApiManager in the constructor. Every request method
     * calls through it, and nothing reassigns it after construction.
     */
    private OrderHttpApi httpApi;

    /**
     * Private, so the only instance is the one InstanceHolder creates. The base URL string is
     * handed to HttpApiManager together with the interface type.
     */
    private OrderHttpHelper() {
        httpApi = HttpApiManager.getInstance().create("https://app-server.example/server/", OrderHttpApi.class);
    }

    /**
     * Initialization-on-demand holder. The JVM initializes this nested class, and so constructs
     * the helper, on the first getInstance call. Class initialization guarantees this happens
     * exactly once, even when several threads call getInstance at the same time.
     */
    private static class InstanceHolder {
        private static OrderHttpHelper instance = new OrderHttpHelper();
    }

    /**
     * Returns the same helper on every call. The first call is the one that triggers construction
     * of the API object.
     */
    public static OrderHttpHelper getInstance() {
        return OrderHttpHelper.InstanceHolder.instance;
    }


    // ---------------------------------------------------- 订单相关  -----------------------------------------------//

    /**
     * 获取用户订单 ID 列表
     *
     * @param provider
     * @param subscriber
     */
    public void getOrderShopIds(LifecycleProvider provider, OrderSearchConfig config, RxSubscriber<List<OrderShopId>> subscriber) {
        // The request object is sent as is. subscribeOn puts the network call on the IO scheduler.
        // The lifecycle binding is composed before handleDataResult, and observeOn comes last so
        // that only the subscriber's callbacks move to the main thread. Most methods below repeat
        // this exact chain and differ only in endpoint, parameters and payload type.
        httpApi.getOrderShopIds(config)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 获取用户订单 ID 列表
     *
     * @param provider
     * @param subscriber
     */
    public void getOrderCompanionIds(LifecycleProvider provider, OrderSearchConfig config, RxSubscriber<List<OrderCompanionId>> subscriber) {
        // Same chain as getOrderShopIds, sending the same OrderSearchConfig shape, but it hits the
        // companion endpoint and yields OrderCompanionId elements.
        httpApi.getOrderCompanionIds(config)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取下单费用列表
     *
     * @param provider
     * @param subscriber
     */
    public void getOrderFee(LifecycleProvider provider, RxSubscriber<OrderFeeInfo> subscriber) {
        // Takes no request arguments. The provider only controls lifecycle binding.
        httpApi.getOrderFee()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取下单订单预览
     *
     * @param req
     * @param subscriber
     */
    public void getOrderConfirm(OrderReq req, RxSubscriber<OrderConfirmInfo> subscriber) {
        // This chain has no LifecycleProvider parameter and no lifecycle binding. Nothing here
        // cancels the request when a screen is destroyed, so the subscriber still gets the result
        // or error whenever the server answers.
        httpApi.getOrderConfirm(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 提交订单
     *
     * @param req
     * @param subscriber
     */
    public void confirmOrder(OrderReq req, RxSubscriber<OrderInfo> subscriber) {
        // Unbound like getOrderConfirm and takes the same OrderReq type. The subscriber receives
        // the OrderInfo the server returns for the submitted order.
        httpApi.confirmOrder(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 陪聊师获取订单 ID 列表
     *
     * @param orderStatusList
     * @param startTime
     * @param endTime
     * @param orderByDescType
     * @param subscriber
     */
    public void getCompanionOrderIdsByStatus(List<Integer> orderStatusList, long startTime, long endTime, int orderByDescType, RxSubscriber<OrderIds> subscriber) {
        // Builds the companion query. The status list is always sent, even when empty.
        RequestParam param = new RequestParam();
        param.addParam("orderStatusList", orderStatusList);
        // The two times are sent as a pair, and only when at least one is positive. For example,
        // (0, 0) omits both keys, while (0, 5000) sends startTime 0 and endTime 5000. Negative
        // values alone also omit both.
        if (startTime > 0 || endTime > 0) {
            param.addParam("startTime", startTime);
            param.addParam("endTime", endTime);
        }
        // orderByDescType is always sent, including 0.
        param.addParam("orderByDescType", orderByDescType);

        // There is no provider parameter, so unlike the shop variant this request is never
        // lifecycle-bound.
        httpApi.getCompanionOrderIds(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取订单 ID 列表
     *
     * @param subscriber
     */
    public void getCompanionOrderIds(RxSubscriber<OrderIds> subscriber) {
        // Delegates with the defaults: an empty status list, both times 0 (so no time keys are
        // sent), and orderByDescType 0.
        getCompanionOrderIdsByStatus(new ArrayList<Integer>(), 0, 0, 0, subscriber);
    }

    /**
     * 商家获取订单 ID 列表
     *
     * @param orderStatusList
     * @param startTime
     * @param endTime
     * @param orderByDescType
     * @param subscriber
     */
    public void getShopOrderIdsByStatus(LifecycleProvider provider, List<Integer> orderStatusList, long shopId, long startTime, long endTime, int orderByDescType, RxSubscriber<OrderIds> subscriber) {
        // Same parameter rules as the companion query, plus the shop ID.
        RequestParam param = new RequestParam();
        param.addParam("orderStatusList", orderStatusList);
        // shopId is sent unconditionally, including 0 or negative values. Only the time pair is
        // conditional.
        param.addParam("shopId", shopId);
        if (startTime > 0 || endTime > 0) {
            param.addParam("startTime", startTime);
            param.addParam("endTime", endTime);
        }
        param.addParam("orderByDescType", orderByDescType);


        // The endpoint Flowable is created before the branch so both paths share it. The only
        // difference between the branches is whether bindUntilEventOnDestroy is composed in.
        Flowable<HttpMessage<OrderIds>> flowable = httpApi.getShopOrderIds(param);

        // A null provider is how callers skip the lifecycle binding. getShopOrderIds and
        // getOrderIdsByStatus (when called with null) take this path.
        if (provider == null) {
            flowable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(HttpApiManager.handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            flowable
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                    .compose(HttpApiManager.handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * 获取订单 ID 列表
     *
     * @param subscriber
     */
    public void getShopOrderIds(RxSubscriber<OrderIds> subscriber, long id) {
        // Passes null as the provider, so the request is never lifecycle-bound. The trailing id
        // argument becomes shopId, and the empty list and zero times match the companion default.
        getShopOrderIdsByStatus(null, new ArrayList<Integer>(), id, 0, 0, 0, subscriber);
    }

    /**
     * 获取订单取消规则
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void customerOrderDesc(LifecycleProvider provider, int orderType, String roleId, long orderId, RxSubscriber<List<CancelOrderInfo>> subscriber) {
        // roleId is sent to the server as given. Unlike the role-dispatching methods, no endpoint
        // is chosen locally here.
        RequestParam param = new RequestParam();
        param.addParam("orderType", orderType);
        param.addParam("roleId", roleId);
        param.addParam("orderId", orderId);
        // The result is a list of CancelOrderInfo entries, the same element type
        // companionLeaveEarlyRule returns.
        httpApi.customerOrderDesc(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 获取订单列表
     *
     * @param provider
     * @param subscriber
     */
    public void inOrderList(LifecycleProvider provider, RxSubscriber<List<OrderInfo>> subscriber) {
        // Takes no request arguments and returns the list of OrderInfo directly rather than IDs.
        httpApi.inOrderList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取订单 ID 列表
     *
     * @param provider
     * @param orderStatusList
     * @param startTime
     * @param endTime
     * @param orderByDescType
     * @param subscriber
     */
    public void orderIdList(LifecycleProvider provider, List<Integer> orderStatusList, long startTime, long endTime, int orderByDescType, RxSubscriber<OrderIds> subscriber) {
        // Default-role counterpart of the shop and companion ID queries. It uses the same
        // parameter rules: the status list and orderByDescType are always sent, and the time pair
        // only when either value is positive.
        RequestParam param = new RequestParam();
        param.addParam("orderStatusList", orderStatusList);
        if (startTime > 0 || endTime > 0) {
            param.addParam("startTime", startTime);
            param.addParam("endTime", endTime);
        }
        param.addParam("orderByDescType", orderByDescType);
        httpApi.orderIdList(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取订单列表(订单详细的简单列表）
     *
     * @param provider
     * @param orderIds
     * @param subscriber
     */
    public void orderDetailSimpleList(LifecycleProvider provider, List<Long> orderIds, RxSubscriber<List<OrderInfo>> subscriber) {
        // Reads the current role at call time, so the endpoint follows whatever role UserManager
        // reports at that moment, then delegates to the role-taking overload.
        String role = UserManager.getInstance().getCurrentRole();
        orderDetailSimpleList(provider, orderIds, role, subscriber);
    }

    /**
     * 获取订单列表(订单详细的简单列表）
     *
     * @param provider
     * @param orderIds
     * @param subscriber
     */
    public void orderDetailSimpleList(LifecycleProvider provider, List<Long> orderIds, String role, RxSubscriber<List<OrderInfo>> subscriber) {
        // A null or empty ID list returns before any request is made. The subscriber then receives
        // no callback at all, neither result nor error, so callers that wait on it must handle
        // this case themselves.
        if (orderIds == null || orderIds.isEmpty()) {
            return;
        }
        RequestParam param = new RequestParam();
        param.addParam("orderIds", orderIds);

        Flowable<HttpMessage<List<OrderInfo>>> flowable;
        // The role picks the endpoint. shop_owner or shop_worker uses the shop endpoint,
        // shop_chat_user uses the companion one, and any other string falls through to the default
        // endpoint. A null role also falls through, because equals is called on the literal. The
        // same three-way choice recurs in orderDetail, cancelOrder, finishOrder and
        // getOrderIdsByStatus.
        if ("shop_owner".equals(role) || "shop_worker".equals(role)) {
            flowable = httpApi.orderDetailSimpleListShop(param);
        } else if ("shop_chat_user".equals(role)) {
            flowable = httpApi.orderDetailSimpleListCompanion(param);
        } else {
            flowable = httpApi.orderDetailSimpleList(param);
        }
        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取订单详细
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void orderDetail(LifecycleProvider provider, Long orderId, RxSubscriber<OrderInfoDetail> subscriber) {
        // Same pattern as the orderDetailSimpleList overload: the role is read from UserManager
        // now and passed to the explicit-role version. Note that the parameter order here puts
        // role before orderId.
        String role = UserManager.getInstance().getCurrentRole();
        orderDetail(provider, role, orderId, subscriber);
    }

    /**
     * 获取订单详细
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void orderDetail(LifecycleProvider provider, String role, Long orderId, RxSubscriber<OrderInfoDetail> subscriber) {
        // The boxed orderId is added exactly as passed. Unlike the list query, there is no early
        // return for a missing value.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);

        Flowable<HttpMessage<OrderInfoDetail>> flowable;
        // Uses the same role-to-endpoint mapping as orderDetailSimpleList.
        if ("shop_owner".equals(role) || "shop_worker".equals(role)) {
            flowable = httpApi.orderDetailShop(param);
        } else if ("shop_chat_user".equals(role)) {
            flowable = httpApi.orderDetailCompanion(param);
        } else {
            flowable = httpApi.orderDetail(param);
        }

        // Same null-provider branch as getShopOrderIdsByStatus: a null provider skips
        // bindUntilEventOnDestroy, and any other provider binds the request to it.
        if (provider == null) {
            flowable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(HttpApiManager.handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            flowable
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                    .compose(HttpApiManager.handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * 获取订单虚拟手机号码
     *
     * @param provider
     * @param orderId
     * @param userId
     * @param subscriber
     */
    public void getUserVirtualTel(LifecycleProvider provider, long orderId, long userId, RxSubscriber<VirtualTelInfo> subscriber) {
        // Sends both the order ID and the user ID. The result for that pair arrives as a
        // VirtualTelInfo.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("userId", userId);
        httpApi.getUserVirtualTel(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据当前角色，取消订单
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void cancelOrder(LifecycleProvider provider, long orderId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);

        Flowable<HttpMessage<String>> flowable;
        // The role is read from UserManager at call time. There is no overload that takes the role
        // explicitly, so cancelling as another role requires changing the current role first.
        String role = UserManager.getInstance().getCurrentRole();
        if ("shop_owner".equals(role) || "shop_worker".equals(role)) {
            // Shop roles use the shop endpoint, the chat-user role uses the companion endpoint,
            // and any other or null role uses the plain cancelOrder endpoint.
            flowable = httpApi.cancelOrderShop(param);
        } else if ("shop_chat_user".equals(role)) {
            flowable = httpApi.cancelOrderCompanion(param);
        } else {
            flowable = httpApi.cancelOrder(param);
        }

        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 消费者确认接单
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void customerConfirmToShop(LifecycleProvider provider, long orderId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);

        // A single customer endpoint with no role dispatch. The only parameter is orderId.
        httpApi.customerConfirmToShop(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 完成订单
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void finishOrder(LifecycleProvider provider, long orderId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);

        Flowable<HttpMessage<String>> flowable;
        // Same role lookup as cancelOrder. Here the fallback for other and null roles is
        // finishOrderCustomer.
        String role = UserManager.getInstance().getCurrentRole();
        if ("shop_owner".equals(role) || "shop_worker".equals(role)) {
            flowable = httpApi.finishOrderShop(param);
        } else if ("shop_chat_user".equals(role)) {
            flowable = httpApi.finishOrderCompanion(param);
        } else {
            flowable = httpApi.finishOrderCustomer(param);
        }
        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 申请延时
     *
     * @param provider
     * @param orderId
     * @param addTimeHour
     * @param subscriber
     */
    public void addTimeApply(LifecycleProvider provider, long orderId, int addTimeHour, RxSubscriber<String> subscriber) {
        // A non-positive hour count returns without a request and without notifying the
        // subscriber. For example, 0 or -1 is dropped silently, while 2 is sent as addTimeHour 2.
        if (addTimeHour <= 0) {
            return;
        }
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("addTimeHour", addTimeHour);
        httpApi.addTimeApply(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 回复延时申请
     *
     * @param addTimeApplyId
     * @param subscriber
     * @param result
     */
    public void replyAddTimeApply(long addTimeApplyId, int result, RxSubscriber<String> subscriber) {
        // An ID of 0 or less returns silently with no callback. The result value itself is not
        // checked and is sent as given.
        if (addTimeApplyId <= 0) {
            return;
        }
        RequestParam param = new RequestParam();
        param.addParam("addTimeApplyId", addTimeApplyId);
        param.addParam("result", result);
        // There is no provider parameter, so the reply is never lifecycle-bound.
        httpApi.replyAddTimeApply(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取陪聊师提前离开规则
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void companionLeaveEarlyRule(LifecycleProvider provider, long orderId, RxSubscriber<List<CancelOrderInfo>> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);

        // Only orderId is sent. The rules come back as CancelOrderInfo entries.
        httpApi.companionLeaveEarlyRule(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 添加商品
     *
     * @param orderId
     * @param orderGoodsInfoList
     * @param subscriber
     */
    public void saveOrderGoods(long orderId, List<OrderGoodsReq> orderGoodsInfoList, RxSubscriber<String> subscriber) {
        // Overload without a LifecycleProvider. The parameters are identical to the bound version
        // below, but this chain keeps running regardless of any screen's lifecycle.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("orderGoodsInfoList", orderGoodsInfoList);
        httpApi.saveOrderGoods(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 添加商品
     *
     * @param orderId
     * @param orderGoodsInfoList
     * @param subscriber
     */
    public void saveOrderGoods(LifecycleProvider provider, long orderId, List<OrderGoodsReq> orderGoodsInfoList, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("orderGoodsInfoList", orderGoodsInfoList);
        // Bound variant: the same orderId and goods list, plus bindUntilEventOnDestroy on the
        // given provider.
        httpApi.saveOrderGoods(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 添加订单优惠金额
     *
     * @param orderId
     * @param discountPrice
     * @param subscriber
     */
    public void addGoodsDiscount(LifecycleProvider provider, long orderId, int discountPrice, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // discountPrice has no range check. Zero or negative values are sent as given.
        param.addParam("discountPrice", discountPrice);
        httpApi.addGoodsDiscount(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 商家接单状态
     *
     * @param orderId
     * @param acceptType 接单结果
     * @param subscriber
     */
    public void shopAcceptOrder(LifecycleProvider provider, long orderId, int acceptType, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // acceptType goes out under the key result, not acceptType. Keep this key if the parameter
        // is renamed.
        param.addParam("result", acceptType);
        httpApi.shopAcceptOrder(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 到店开始配台
     *
     * @param orderId
     * @param subscriber
     */
    public void confirmArriveShop(LifecycleProvider provider, long orderId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // Only orderId is sent. The server's String reply reaches the subscriber on the main
        // thread.
        httpApi.confirmArriveShop(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 申请核销回复
     *
     * @param provider
     * @param orderId
     * @param result      结果
     * @param remark      拒绝原因
     * @param subscriber
     */
    public void replyOrderVerify(LifecycleProvider provider, long orderId, int result, String remark, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("result", result);
        // The remark is added whatever the result value is, so it is sent even when the reply is
        // not a rejection.
        param.addParam("remark", remark);
        httpApi.replyOrderVerify(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取某订单核销信息
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void getOrderVerifyInfo(LifecycleProvider provider, long orderId, RxSubscriber<OrderWriteOff> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // Only orderId is sent. The write-off details come back as an OrderWriteOff.
        httpApi.getOrderVerifyInfo(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 店家核销订单
     *
     * @param orderId
     * @param chatUserGainPrice ：陪聊师实收金额
     * @param subscriber
     */
    public void shopVerifyOrder(LifecycleProvider provider, long orderId, int chatUserGainPrice, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // chatUserGainPrice is forwarded without any check alongside the order ID.
        param.addParam("chatUserGainPrice", chatUserGainPrice);
        httpApi.shopVerifyOrder(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 删除订单
     *
     * @param provider
     * @param orderId
     * @param subscriber
     */
    public void deleteOrder(LifecycleProvider provider, long orderId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // Only orderId is sent. This method does no role dispatch, unlike cancelOrder and
        // finishOrder.
        httpApi.deleteOrder(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // ---------------------------------------------------- 订单支付 --------------------------------------------//
    // 创建订单支付
    public void createPay(LifecycleProvider provider, long orderId, int payType, RxSubscriber<PayInfo> subscriber) {
        // Both the order ID and the payment type are sent. The server's answer arrives as a
        // PayInfo.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("payType", payType);
        httpApi.createPay(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 查询支付结果
    public void getPayResult(LifecycleProvider provider, long orderId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // Only orderId is sent. The payment result comes back as a String.
        httpApi.getPayResult(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 创建押金支付
    public void createDepositPay(LifecycleProvider provider, int payType, int money, RxSubscriber<PayInfo> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("payType", payType);
        // Not tied to any order: only the payment type and the amount are sent. The amount is an
        // int passed through unchecked.
        param.addParam("money", money);
        httpApi.createDepositPay(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getDepositPayResult(LifecycleProvider provider, long orderId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        httpApi.getPayResult(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    // ---------------------------------------------------- 订单核销 --------------------------------------------//

    /**
     * 获取待核销订单 ID 列表
     *
     * @param provider
     * @param subscriber
     */
    public void getShopOrderWaitVerifyIds(LifecycleProvider provider, long shopId, RxSubscriber<OrderIds> subscriber) {
        // Because addParam's return value is passed directly, the one-key parameter set holding
        // shopId is built inline.
        httpApi.getShopOrderWaitVerifyIds(new RequestParam().addParam("shopId", shopId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取待核销订单 ID 列表
     *
     * @param provider
     * @param subscriber
     */
    public void getCompanionOrderWaitVerifyIds(LifecycleProvider provider, RxSubscriber<OrderIds> subscriber) {
        // Takes no arguments. The companion variant sends no shop ID.
        httpApi.getCompanionOrderWaitVerifyIds()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 客人点评
     *
     * @param provider
     * @param orderId
     * @param shopStar
     * @param shopCommentContent
     * @param shopCommentPicList
     * @param chatUserStar
     * @param chatUserCommentContent
     * @param chatUserCommentPicList
     * @param subscriber
     */
    public void customComment(LifecycleProvider provider, long orderId, int shopStar, String shopCommentContent, List<String> shopCommentPicList
            , int chatUserStar, String chatUserCommentContent, List<String> chatUserCommentPicList, RxSubscriber<String> subscriber) {
        // The shop rating and the companion rating travel in one request. Each group of star, text
        // and picture list is added without checks, so an empty list or empty text is forwarded as
        // given.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("shopStar", shopStar);
        param.addParam("shopCommentContent", shopCommentContent);
        param.addParam("shopCommentPicList", shopCommentPicList);
        param.addParam("chatUserStar", chatUserStar);
        param.addParam("chatUserCommentContent", chatUserCommentContent);
        param.addParam("chatUserCommentPicList", chatUserCommentPicList);
        httpApi.customComment(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Routes an ID query by the role argument. Shop roles look up the shop ID from UserManager and
     * use getShopOrderIdsByStatus. The chat-user role uses getCompanionOrderIdsByStatus, which
     * drops the provider, so that path is never lifecycle-bound. Any other or null role uses
     * orderIdList.
     */
    public void getOrderIdsByStatus(String role, LifecycleProvider provider, List<Integer> orderStatusList, long startTime, long endTime, int orderByDescType, RxSubscriber<OrderIds> subscriber) {
        if ("shop_owner".equals(role) || "shop_worker".equals(role)) {
            // The shop ID comes from UserManager at call time rather than from the caller.
            long shopId = UserManager.getInstance().getMyShopId();
            getShopOrderIdsByStatus(provider, orderStatusList, shopId, startTime, endTime, orderByDescType, subscriber);
        } else if ("shop_chat_user".equals(role)) {
            getCompanionOrderIdsByStatus(orderStatusList, startTime, endTime, orderByDescType, subscriber);
        } else {
            orderIdList(provider, orderStatusList, startTime, endTime, orderByDescType, subscriber);
        }
    }

    public void customerLastOrderInfo(LifecycleProvider provider, RxSubscriber<OrderInfo> subscriber) {
        // Takes no arguments and returns a single OrderInfo.
        httpApi.customerLastOrderInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取订单提示
     *
     * @param provider
     * @param subscriber
     */
    public void getOrderNotice(LifecycleProvider provider, RxSubscriber<OrderNoticeInfo> subscriber) {
        // Takes no arguments. The notice comes back as an OrderNoticeInfo through the usual bound
        // chain.
        httpApi.getOrderNotice().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
