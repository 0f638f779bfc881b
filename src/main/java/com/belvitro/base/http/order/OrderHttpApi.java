/*
 * Declares the Retrofit service for the order flow: each method maps one POST path to a Flowable
 * that emits the server's HttpMessage wrapper around a typed payload. Paths fall into customer
 * (order_for_customer), companion (order_for_chatuser) and shop (order_for_shop) groups, plus
 * shared order, payment and rule-config paths. Many actions, such as detail, cancel and finish,
 * exist once per group. Request bodies are an OrderReq for the settlement view and for placing an
 * order, an OrderSearchConfig for the two searches, or a generic RequestParam elsewhere, and
 * several calls send no body at all. Id-list calls return an OrderIds wrapper, while the separate
 * simple_by_ids calls in each group return OrderInfo lists.
 */
package com.belvitro.base.http.order;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.order.CancelOrderInfo;
import com.belvitro.base.model.order.OrderCompanionId;
import com.belvitro.base.model.order.OrderConfirmInfo;
import com.belvitro.base.model.order.OrderFeeInfo;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime. With the Flowable return type, nothing is sent
 * until the returned Flowable is subscribed, and each subscription sends its own request. Paths
 * are relative, so they resolve against the base URL of the Retrofit instance that creates this
 * service.
 */
public interface OrderHttpApi {

    /*创建订单结算页内部详情*/
    @POST("order_for_customer/view_before_issued_order")
    Flowable<HttpMessage<OrderConfirmInfo>> getOrderConfirm(@Body OrderReq requestParam);

    /*订单基础服务费*/
    @POST("order_rule_cfg/order_base_service_fee")
    Flowable<HttpMessage<OrderFeeInfo>> getOrderFee();

    /*下单*/
    @POST("order_for_customer/issued_order")
    Flowable<HttpMessage<OrderInfo>> confirmOrder(@Body OrderReq requestParam);

    /*获取上次订单*/
    @POST("order_for_customer/last_order_info")
    Flowable<HttpMessage<OrderInfo>> customerLastOrderInfo();

    /*评价订单*/
    @POST("order_for_customer/comment_order")
    Flowable<HttpMessage<String>> customComment(@Body RequestParam param);

    /*获取订单id列表*/
    @POST("order_for_customer/order_id_list")
    Flowable<HttpMessage<OrderIds>> orderIdList(@Body RequestParam param);

    /**
     * Shop order search posts an OrderSearchConfig under the shared order path and gets a plain
     * list of OrderShopId. This differs from getShopOrderIds below, which takes a RequestParam and
     * returns an OrderIds wrapper.
     */
    @POST("order/search_shop_order")
    Flowable<HttpMessage<List<OrderShopId>>> getOrderShopIds(@Body OrderSearchConfig requestParam);

    /*获取订单id列表*/
    @POST("order_for_shop/order_id_list_by_order_status")
    Flowable<HttpMessage<OrderIds>> getShopOrderIds(@Body RequestParam param);

    /*伙伴获取订单*/
    @POST("order/search_chat_user_order")
    Flowable<HttpMessage<List<OrderCompanionId>>> getOrderCompanionIds(@Body OrderSearchConfig requestParam);

    /*抢单*/
    @POST("order_for_chatuser/reply_order_verify")
    Flowable<HttpMessage<String>> replyOrderVerify(@Body RequestParam param);

    /*伙伴获取订单列表*/
    @POST("order_for_chatuser/order_id_list_by_order_status")
    Flowable<HttpMessage<OrderIds>> getCompanionOrderIds(@Body RequestParam param);

    /**
     * Takes no parameter, so the POST is sent without a body. The shop counterpart below posts a
     * RequestParam to the matching order_for_shop path instead.
     */
    @POST("order_for_chatuser/order_id_list_for_wait_verify")
    Flowable<HttpMessage<OrderIds>> getCompanionOrderWaitVerifyIds();

    /**
     * Shop-side list of order ids waiting for verification. The shop group's get_order_verify_info
     * and shop_verify_order paths further down deal with a single order.
     */
    @POST("order_for_shop/order_id_list_for_wait_verify")
    Flowable<HttpMessage<OrderIds>> getShopOrderWaitVerifyIds(@Body RequestParam param);

    /*正在进行中的订单列表*/
    @POST("order_for_customer/ing_order_list")
    Flowable<HttpMessage<List<OrderInfo>>> inOrderList();

    /*订单详情*/
    @POST("order_for_customer/order_detail_by_id")
    Flowable<HttpMessage<OrderInfoDetail>> orderDetail(@Body RequestParam param);

    /**
     * Companion counterpart of orderDetailSimpleList, with the same RequestParam request shape. It
     * is answered as a list of OrderInfo rather than the fuller OrderInfoDetail returned by the
     * order_detail_by_id calls.
     */
    @POST("order_for_chatuser/order_detail_simple_by_ids")
    Flowable<HttpMessage<List<OrderInfo>>> orderDetailSimpleListCompanion(@Body RequestParam param);

    /*订单详情*/
    @POST("order_for_chatuser/order_detail_by_id")
    Flowable<HttpMessage<OrderInfoDetail>> orderDetailCompanion(@Body RequestParam param);

    /*订单详情*/
    @POST("order_for_shop/order_detail_by_id")
    Flowable<HttpMessage<OrderInfoDetail>> orderDetailShop(@Body RequestParam param);

    /*订单详情*/
    @POST("order_for_customer/order_detail_simple_by_ids")
    Flowable<HttpMessage<List<OrderInfo>>> orderDetailSimpleList(@Body RequestParam param);

    /**
     * Shop version of the same batch call. The three simple_by_ids methods differ only in path
     * group, so a change to the OrderInfo payload affects all of them.
     */
    @POST("order_for_shop/order_detail_simple_by_ids")
    Flowable<HttpMessage<List<OrderInfo>>> orderDetailSimpleListShop(@Body RequestParam param);

    /*首页订单信息*/
    @POST("order_for_customer/index_order_info")
    Flowable<HttpMessage<OrderNoticeInfo>> getOrderNotice();
    /*订单取消*/
    @POST("order_for_customer/cancel_order")
    Flowable<HttpMessage<String>> cancelOrder(@Body RequestParam param);

    /*客户确认到店*/
    @POST("order_for_customer/confirm_arrive_shop")
    Flowable<HttpMessage<String>> customerConfirmToShop(@Body RequestParam param);

    /*伙伴确认到店*/
    @POST("order_for_chatuser/confirm_arrive_shop")
    Flowable<HttpMessage<String>> confirmArriveShop(@Body RequestParam param);

    /*保存商品*/
    @POST("order_for_chatuser/save_order_goods")
    Flowable<HttpMessage<String>> saveOrderGoods(@Body RequestParam param);

    /*增加商品优惠*/
    @POST("order_for_chatuser/add_order_goods_discount")
    Flowable<HttpMessage<String>> addGoodsDiscount(@Body RequestParam param);

    /*客户完成订单*/
    @POST("order_for_customer/finish_order")
    Flowable<HttpMessage<String>> finishOrderCustomer(@Body RequestParam param);

    /*伙伴完成订单*/
    @POST("order_for_chatuser/finish_order")
    Flowable<HttpMessage<String>> finishOrderCompanion(@Body RequestParam param);

    /*订单取消*/
    @POST("order_for_chatuser/cancel_order")
    Flowable<HttpMessage<String>> cancelOrderCompanion(@Body RequestParam param);

    /*删除订单*/
    @POST("order_for_customer/del_order")
    Flowable<HttpMessage<String>> deleteOrder(@Body RequestParam param);

    /*获取订单核销详情*/
    @POST("order_for_shop/get_order_verify_info")
    Flowable<HttpMessage<OrderWriteOff>> getOrderVerifyInfo(@Body RequestParam param);

    /*核销*/
    @POST("order_for_shop/shop_verify_order")
    Flowable<HttpMessage<String>> shopVerifyOrder(@Body RequestParam param);

    /*商店端接受或者拒绝*/
    @POST("order_for_shop_accept_or_reject/shop_accept_order")
    Flowable<HttpMessage<String>> shopAcceptOrder(@Body RequestParam param);

    /*取消*/
    @POST("order_for_shop/cancel_order")
    Flowable<HttpMessage<String>> cancelOrderShop(@Body RequestParam param);

    /*完成*/
    @POST("order_for_shop/finish_order")
    Flowable<HttpMessage<String>> finishOrderShop(@Body RequestParam param);

    /* 客户支付 获取支付参数*/
    @POST("pay/create_pay_info")
    Flowable<HttpMessage<PayInfo>> createPay(@Body RequestParam param);

    /* 余额充值 获取支付参数*/
    @POST("user_account_money/start_bound_recharge")
    Flowable<HttpMessage<PayInfo>> createDepositPay(@Body RequestParam param);

    /* 查询支付结果*/
    @POST("pay_result_query/query")
    Flowable<HttpMessage<String>> getPayResult(@Body RequestParam param);

    /* 虚拟电话*/
    @POST("order/get_user_virtual_tel")
    Flowable<HttpMessage<VirtualTelInfo>> getUserVirtualTel(@Body RequestParam param);

    /*客户订单规则说明*/
    @POST("order_rule_cfg/customer_order_desc")
    Flowable<HttpMessage<List<CancelOrderInfo>>> customerOrderDesc(@Body RequestParam param);

    /*伙伴提前离店规则*/
    @POST("order_rule_cfg/chat_user_leave_early_rule_desc")
    Flowable<HttpMessage<List<CancelOrderInfo>>> companionLeaveEarlyRule(@Body RequestParam param);

    /*订单申请加时*/
    @POST("order/start_add_time_apply")
    Flowable<HttpMessage<String>> addTimeApply(@Body RequestParam param);

    /*加时续单决策*/
    @POST("order/reply_order_add_time_apply")
    Flowable<HttpMessage<String>> replyAddTimeApply(@Body RequestParam param);
}
