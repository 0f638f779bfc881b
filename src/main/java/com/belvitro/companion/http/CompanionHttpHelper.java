/*
 * Wraps each CompanionHttpApi endpoint in a method that builds the RequestParam body from plain
 * arguments, issues the call and delivers the unwrapped result to the caller's RxSubscriber. Every
 * call follows one chain: it subscribes and disposes on the IO scheduler, binds to the caller's
 * LifecycleProvider through RequestUtil, and converts HttpMessage<T> to T with
 * HttpApiManager.handleDataResult. It then switches to the Android main thread before the
 * subscriber sees anything. The one shared instance holds the single API proxy, created on first
 * use. Methods return nothing, and results reach the caller only through the subscriber; the two
 * search methods may return without ever calling it.
 */
package com.belvitro.companion.http;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.companion.CompanionApplyIds;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.companion.model.CompanionAgentGoodInfo;
import com.belvitro.companion.model.CompanionBusinessStatus;
import com.belvitro.covenant.model.SearchShopInfo;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CompanionHttpHelper {

    /**
     * Assigned once in the private constructor and used by every request method, so the base URL
     * chosen there applies to all endpoints.
     */
    private CompanionHttpApi httpApi;

    private CompanionHttpHelper() {
        // HttpApiManager turns the interface into a callable proxy for this fixed base URL, and
        // the relative @POST paths in CompanionHttpApi are resolved against it.
        httpApi = HttpApiManager.getInstance().create("https://app-server.example/server/", CompanionHttpApi.class);
    }

    /**
     * Returns the same instance on every call; it is built when InstanceHolder is first touched,
     * which happens only here.
     */
    public static CompanionHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this nested class once, on first access, so construction is lazy and
     * concurrent first calls still get a single instance.
     */
    private static class InstanceHolder {
        private static CompanionHttpHelper instance = new CompanionHttpHelper();
    }

    /**
     * Sends only the filters that are set: a non-empty keyword, and city or area ids above zero.
     * For example, keyword null, cityId 0 and areaId 12 produce a body with just areaid=12.
     */
    public void searchShopIds(LifecycleProvider provider, String keyword, int cityId, int areaId, RxSubscriber<SearchShopInfo> subscriber) {
        RequestParam requestParam = new RequestParam();
        if (!TextUtils.isEmpty(keyword)) {
            requestParam.addParam("keyWord", keyword);
        }
        if (cityId > 0) {
            requestParam.addParam("cityid", cityId);
        }
        if (areaId > 0) {
            requestParam.addParam("areaid", areaId);
        }
        // With no filter at all the method returns before any request, and the subscriber is never
        // called, so callers should not wait on it for a reply in that case.
        if (requestParam.size() == 0) {
            return;
        }
        // subscribeOn and unsubscribeOn keep the network work and its disposal off the main
        // thread. The lifecycle binding comes before handleDataResult, which turns the HttpMessage
        // stream into a SearchShopInfo stream. observeOn comes last, so only the subscriber's
        // callbacks run on the main thread. Every method below repeats this order.
        httpApi.searchShopIds(requestParam).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<SearchShopInfo>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<SearchShopInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The body is built inline because addParam returns the RequestParam itself, so the call can
     * be chained.
     */
    public void getShopBaseFeeInfo(LifecycleProvider provider, long shopId, RxSubscriber<ShopBaseFeeInfo> subscriber) {
        httpApi.getShopBaseFeeInfo(new RequestParam().addParam("shopId", shopId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<ShopBaseFeeInfo>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<ShopBaseFeeInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * All four fields are added unconditionally, whatever the values of applydesc, talentName or
     * feeItems. The description goes out under the key applyRemark.
     */
    public void startApply(LifecycleProvider lifecycleProvider, long shopId, String applydesc, String talentName,
                           List<FeeItem> feeItems, RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("shopId", shopId);
        params.addParam("applyRemark", applydesc);
        params.addParam("talentName", talentName);
        // The FeeItem list is passed as one parameter value, not flattened into separate keys.
        params.addParam("feeItemList", feeItems);

        httpApi.startApply(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes only the lifecycle and the subscriber, because the endpoint has no request body.
     */
    public void cooperationShopApplyList(LifecycleProvider provider, RxSubscriber<CompanionApplyIds> subscriber) {
        httpApi.cooperationShopApplyList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CompanionApplyIds>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CompanionApplyIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Stop and remove build the same body, a single applyId, and differ only in the endpoint they
     * call.
     */
    public void stopCooperationApply(LifecycleProvider provider, long applyId, RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("applyId", applyId);
        httpApi.stopCooperationApply(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void removeCooperationApply(LifecycleProvider provider, long applyId, RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("applyId", applyId);
        httpApi.removeCooperationApply(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends applyId plus five picture fields, one parameter each, under keys equal to the
     * parameter names. All six are added whatever their values.
     */
    public void startPlatformReview(LifecycleProvider provider,
                                    long applyId,
                                    String applyUserHoldIdCardPic,
                                    String applyUserRtoShopOwnerPic,
                                    String applyUserRtoShopFacePic,
                                    String applyUserRtoShopCounterPic,
                                    String applyUserRtoShopInsidePic,
                                    RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("applyId", applyId);
        params.addParam("applyUserHoldIdCardPic", applyUserHoldIdCardPic);
        params.addParam("applyUserRtoShopOwnerPic", applyUserRtoShopOwnerPic);
        params.addParam("applyUserRtoShopFacePic", applyUserRtoShopFacePic);
        params.addParam("applyUserRtoShopCounterPic", applyUserRtoShopCounterPic);
        params.addParam("applyUserRtoShopInsidePic", applyUserRtoShopInsidePic);
        httpApi.startPlatformReview(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Has no request body; the subscriber receives the whole List of ShopBaseFeeInfo in one
     * result.
     */
    public void shopCoopList(LifecycleProvider provider, RxSubscriber<List<ShopBaseFeeInfo>> subscriber) {
        httpApi.shopCoopList().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<ShopBaseFeeInfo>>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<ShopBaseFeeInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Identifies the cooperation to end by shopId alone.
     */
    public void relieveShopCoop(LifecycleProvider provider, long shopId, RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("shopId", shopId);
        httpApi.relieveShopCoop(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void agentGoodsList(LifecycleProvider provider, long shopId, RxSubscriber<CompanionAgentGoodInfo> subscriber) {
        RequestParam params = new RequestParam();
        // shopId is sent only when it is above zero. With 0 or a negative id the request still
        // goes out with an empty body, whereas the two search methods return early in that case.
        if (shopId > 0) {
            params.addParam("shopId", shopId);
        }
        httpApi.agentGoodsList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CompanionAgentGoodInfo>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CompanionAgentGoodInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The whole id list goes out under goodsIds in one request; agentGoodsRemove builds the same
     * body for its own endpoint.
     */
    public void agentGoodsAdd(LifecycleProvider lifecycleProvider, List<Long> goodsIds, RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("goodsIds", goodsIds);
        httpApi.agentGoodsAdd(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void agentGoodsRemove(LifecycleProvider lifecycleProvider, List<Long> goodsIds, RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("goodsIds", goodsIds);
        httpApi.agentGoodsRemove(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Adds shopIds only when the list is non-null and non-empty, and keyWord only when it is
     * non-empty. For example, shopIds [7] with keyWord "" sends just shopIds.
     */
    public void searchShopGoods(LifecycleProvider provider, List<Long> shopIds, String keyWord,
                                RxSubscriber<CommodityIds> subscriber) {
        RequestParam requestParam = new RequestParam();
        if (shopIds != null && shopIds.size() > 0) {
            requestParam.addParam("shopIds", shopIds);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            requestParam.addParam("keyWord", keyWord);
        }
        // If neither criterion was added, the method returns with no request and no subscriber
        // callback.
        if (requestParam.size() == 0) {
            return;
        }
        httpApi.searchShopGoods(requestParam).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CommodityIds>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CommodityIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * status, lng and lat are always sent, including values of 0 or 0.0.
     */
    public void updateWorkStatus(LifecycleProvider lifecycleProvider, int status, double lng, double lat,
                                 List<Long> shopIds,
                                 RxSubscriber<String> subscriber) {
        RequestParam params = new RequestParam();
        params.addParam("status", status);
        params.addParam("lng", lng);
        params.addParam("lat", lat);

        // The shop id list goes out under openROShopIds and is left out entirely when it is null
        // or empty.
        if (shopIds != null && shopIds.size() > 0) {
            params.addParam("openROShopIds", shopIds);
        }

        httpApi.updateWorkStatus(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * No request body; the result is the same CompanionBusinessStatus type that the set and delete
     * work-time calls deliver.
     */
    public void getCompanionBusinessStatus(LifecycleProvider lifecycleProvider,
                                           RxSubscriber<CompanionBusinessStatus> subscriber) {
        httpApi.getCompanionBusinessStatus().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CompanionBusinessStatus>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CompanionBusinessStatus>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike most methods here, the lifecycle provider comes after the data arguments. startTime
     * and endTime are sent as given, without any checks.
     */
    public void setBusinessTime(String startTime, String endTime, LifecycleProvider lifecycleProvider,
                                RxSubscriber<CompanionBusinessStatus> subscriber) {
        httpApi.setBuisnessTime(new RequestParam().addParam("startTime", startTime).addParam("endTime", endTime)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CompanionBusinessStatus>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CompanionBusinessStatus>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Removes one work-time entry, sending its id under the key id; the reply is a
     * CompanionBusinessStatus, like setBusinessTime's.
     */
    public void deleteBusinessTime(long id, LifecycleProvider lifecycleProvider,
                                   RxSubscriber<CompanionBusinessStatus> subscriber) {
        httpApi.deleteBuisnessTime(new RequestParam().addParam("id", id)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CompanionBusinessStatus>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CompanionBusinessStatus>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
