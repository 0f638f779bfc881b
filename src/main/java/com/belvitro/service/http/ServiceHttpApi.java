/*
 * Declares the customer-service center endpoints as Retrofit POST calls relative to the base URL
 * that ServiceHttpHelper supplies, each emitting one HttpMessage wrapper whose payload type the
 * helper later unwraps. Except for the parameterless index call, every request sends a
 * RequestParam built by the helper as its body.
 */
package com.belvitro.service.http;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.CommonIdList;
import com.belvitro.service.model.CustomerCenterIndex;
import com.belvitro.service.model.GuessAskInfo;
import com.belvitro.service.model.OrderComplaintInfo;
import com.belvitro.service.model.OrderIsComplaintInfo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit's RxJava adapter returns cold Flowables, so nothing is sent until something subscribes;
 * ServiceHttpHelper adds scheduling, lifecycle binding and payload unwrapping on top.
 */
public interface ServiceHttpApi {

    /**
     * 客服中心 - 首页
     */
    @POST("customer_center/index")
    Flowable<HttpMessage<CustomerCenterIndex>> index();

    /**
     * 根据id获得问题和服务信息
     */
    @POST("customer_center/get_customer_problem_cfg_detail")
    Flowable<HttpMessage<GuessAskInfo>> getProblemCfgDetail(@Body RequestParam queryParam);


    /**
     * 判断该订单是否投诉
     */
    @POST("customer_center/check_order_is_compensate")
    Flowable<HttpMessage<OrderIsComplaintInfo>> checkOrderIsComplaint(@Body RequestParam queryParam);

    /**
     * 提交客诉
     */
    @POST("customer_center/submit_order_compensate")
    Flowable<HttpMessage<String>> submitOrderCompensate(@Body RequestParam queryParam);

    /**
     * 获得我的订单的投诉id列表
     */
    @POST("customer_center/get_my_order_compensate_id_list")
    Flowable<HttpMessage<CommonIdList>>  getMyOrderComplaintIdList(@Body RequestParam queryParam);

    /**
     * 根据id获得投诉的详细信息
     */
    @POST("customer_center/get_submit_order_compensate_by_ids")
    Flowable<HttpMessage<List<OrderComplaintInfo>>> getOrderComplaintList(@Body RequestParam queryParam);
}
