/*
 * Wraps ServiceHttpApi in a lazily created singleton so callers pass plain arguments and a
 * subscriber instead of building requests. Each request method packs its arguments into a
 * RequestParam under fixed keys and issues the call on the io scheduler. It then binds the stream
 * to the caller's LifecycleProvider through RequestUtil, unwraps the HttpMessage payload with
 * handleDataResult, and delivers the result to the subscriber on the Android main thread. All of
 * them share the one proxy built in the constructor.
 */
package com.belvitro.service.http;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.CommonIdList;
import com.belvitro.service.model.CustomerCenterIndex;
import com.belvitro.service.model.GuessAskInfo;
import com.belvitro.service.model.OrderComplaintInfo;
import com.belvitro.service.model.OrderIsComplaintInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ServiceHttpHelper {

    /**
     * The instance is created when InstanceHolder is first initialized, on the first getInstance
     * call, and the JVM's class initialization makes that happen once even under concurrent first
     * calls.
     */
    public static ServiceHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ServiceHttpHelper instance = new ServiceHttpHelper();
    }

    /**
     * Assigned once in the constructor and reused by every request method.
     */
    private ServiceHttpApi httpApi;

    private ServiceHttpHelper() {
        // HttpApiManager builds the proxy from this base URL, so changing it redirects every
        // endpoint in ServiceHttpApi.
        httpApi = HttpApiManager.getInstance().create("https://server.example/api/", ServiceHttpApi.class);
    }

    public void index(LifecycleProvider lifecycleProvider, RxSubscriber<CustomerCenterIndex> subscriber) {
        // Order matters: io scheduling comes first, the lifecycle binding wraps the raw
        // HttpMessage stream, handleDataResult then turns HttpMessage<T> into T, and observeOn
        // comes last so only the subscriber's callbacks run on the main thread.
        httpApi.index()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CustomerCenterIndex>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CustomerCenterIndex>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getProblemCfgDetail(LifecycleProvider lifecycleProvider, long id, RxSubscriber<GuessAskInfo> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("id", id);

        httpApi.getProblemCfgDetail(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<GuessAskInfo>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<GuessAskInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void checkOrderIsComplaint(LifecycleProvider lifecycleProvider, long customerProblemTypeCfgId, long orderId, RxSubscriber<OrderIsComplaintInfo> subscriber) {
        RequestParam param = new RequestParam();
        // The key names here form the request contract with the endpoint, so renaming one changes
        // what is sent.
        param.addParam("customerProblemTypeCfgId", customerProblemTypeCfgId);
        param.addParam("orderId", orderId);

        httpApi.checkOrderIsComplaint(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderIsComplaintInfo>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<OrderIsComplaintInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void submitOrderCompensate(LifecycleProvider lifecycleProvider, long problemTypeId, long orderId,
                                      String title, String content,RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        // Unlike checkOrderIsComplaint, which sends customerProblemTypeCfgId, this request names
        // its type id problemTypeId.
        param.addParam("problemTypeId", problemTypeId);
        param.addParam("orderId", orderId);
        param.addParam("title", title);
        param.addParam("content", content);

        httpApi.submitOrderCompensate(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getMyOrderComplaintIdList(LifecycleProvider lifecycleProvider, int status, RxSubscriber<CommonIdList> subscriber) {
        RequestParam param = new RequestParam();
        // Passed through unchecked.
        param.addParam("status", status);

        httpApi.getMyOrderComplaintIdList(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CommonIdList>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CommonIdList>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getOrderComplaintList(LifecycleProvider lifecycleProvider, List<Long> ids, RxSubscriber<List<OrderComplaintInfo>> subscriber) {
        if (ids == null || ids.isEmpty()) {
            // A null or empty list returns before any request, so the subscriber receives no
            // callback at all, neither onNext nor onError nor onComplete.
            return;
        }

        RequestParam param = new RequestParam();
        // The whole list goes under one key, so ids [3, 7] produce a single request for both
        // entries.
        param.addParam("ids", ids);

        httpApi.getOrderComplaintList(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<OrderComplaintInfo>>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<List<OrderComplaintInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
