/*
 * Sends shop, commodity, post, companion, worker, attendance and report requests to a remote HTTP
 * API through RxJava and returns the results to callers. One shared instance holds a single API
 * proxy built at construction. Every request that gets sent follows the same path: build a
 * RequestParam or pass a model object, call the matching proxy method, run it on the io scheduler,
 * turn the reply into the typed payload with HttpApiManager.handleDataResult, and deliver it to
 * the caller's RxSubscriber on the Android main thread. Methods that take a LifecycleProvider also
 * pass the stream through RequestUtil.bindUntilEventOnDestroy(provider) first. Location-based
 * calls read the shared location manager, and updateShopGps reads the user's own shop id from
 * UserManager.
 */
package com.belvitro.covenant.http;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.UserManager;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Stateless apart from the API proxy, so a caller can invoke any method in any order from any
 * thread; the subscriber callbacks still arrive on the main thread.
 */
public class CovenantHttpHelper {

    /**
     * The proxy that all request methods call. It is assigned once in the private constructor and
     * never reassigned, so every call goes to the same base address.
     */
    private CovenantHttpApi httpApi;

    /**
     * Holder class for lazy creation. The JVM initializes it only on the first getInstance call,
     * and its class-initialization locking means concurrent first callers all get the same single
     * instance.
     */
    private static class InstanceHolder {
        private static CovenantHttpHelper instance = new CovenantHttpHelper();
    }

    /**
     * Private, so the holder is the only place an instance is made. Building the proxy here means
     * the API manager must be usable before the first getInstance call.
     */
    private CovenantHttpHelper() {
        httpApi = HttpApiManager.getInstance().create("https://server.example/api/", CovenantHttpApi.class);
    }

    /**
     * Returns the lazily created shared instance. The first call triggers construction of the API
     * proxy.
     */
    public static CovenantHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Requests the shop id index for one category around the current position. The city id always
     * comes from the location manager. Only the coordinates fall back to fixed values, so the city
     * id and coordinates can disagree when no fix exists yet.
     */
    public void getShopIndexs(int type, RxSubscriber<ShopInfoIds> subscriber) {
        RequestParam param = new RequestParam().addParam("categoryId", type);
        param.addParam("cityId", AMapLocationManager.getInstance().getCityId());
        // getLastLocation is called again inside the branch instead of being kept in a local
        // variable, so the check and the reads depend on the location manager returning the same
        // object each time.
        if (AMapLocationManager.getInstance().getLastLocation() != null) {
            param.addParam("lat", AMapLocationManager.getInstance().getLastLocation().getLatitude())
                    .addParam("lng", AMapLocationManager.getInstance().getLastLocation().getLongitude());
        } else {
            // default position when no location is known yet
            param.addParam("lat", 26.0471255).addParam("lng", 119.33022111);
        }
        // A fixed distance value sent with every index query, whatever the arguments are.
        param.addParam("distM", 1000000000);
        // This call has no lifecycle binding, so the request keeps running and the subscriber is
        // still called after the screen that started it is gone. Unsubscription also happens on
        // the io scheduler, so disposing from the main thread does not do network teardown there.
        httpApi.getShopIndexs(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<ShopInfoIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Second step after the index call. It sends the whole id list under one key and returns the
     * matching detail objects. The list goes out as given, with no check for null or empty.
     */
    public void getShopDetails(List<Long> ids, RxSubscriber<List<ShopInfoDetail>> subscriber) {
        httpApi.getShopDetails(new RequestParam().addParam("shopIds", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<ShopInfoDetail>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends an image URL and gets back parsed license fields. The image itself is not uploaded
     * here; the caller must upload it first and pass its address.
     */
    public void indentityBusinessLicense(String url, RxSubscriber<BusinessLicenseInfo> subscriber) {
        httpApi.indentityBusinessLicense(new RequestParam().addParam("imageUrl", url)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<BusinessLicenseInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Updates the position of the current user's own shop. The shop id is not a parameter: it is
     * read from UserManager when the call is made, so it must already be set. The longitude goes
     * under the key "lnt".
     */
    public void updateShopGps(double lat, double lnt, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("shopId", UserManager.getInstance().getMyShopId());
        param.addParam("lat", lat);
        param.addParam("lnt", lnt);
        httpApi.updateShopGps(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts the request model as the body instead of a RequestParam, so the wire fields are
     * whatever the model serializes to.
     */
    public void submitBusinessShopReq(BusinessShopReq req, RxSubscriber<String> subscriber) {
        httpApi.submitBusinessShopReq(req).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same id-list lookup as getShopDetails but returns the lighter ShopInfo model.
     */
    public void getShopInfoSimple(List<Long> ids, RxSubscriber<List<ShopInfo>> subscriber) {
        httpApi.getShopInfoSimple(new RequestParam().addParam("shopIds", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<ShopInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Like getShopInfoSimple, but also sends the chat user id, so the server can shape the results
     * for that companion.
     */
    public void getShopInfoByCompanionId(long chatUserId, List<Long> ids, RxSubscriber<List<ShopInfo>> subscriber) {
        httpApi.getShopInfoByCompanionId(new RequestParam().addParam("shopIds", ids).addParam("chatUserId", chatUserId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<ShopInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes no parameters because the server works out the shop from the session. The lifecycle
     * binding is composed before handleDataResult, so when the provider is destroyed the stream
     * ends before any payload reaches the subscriber.
     */
    public void getMyShopDetail(LifecycleProvider provider, RxSubscriber<MyShopInfoDetail> subscriber) {
        httpApi.getMyShopDetail().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<MyShopInfoDetail>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same result type as getMyShopDetail, but for any shop chosen by id.
     */
    public void getShopDetailById(LifecycleProvider provider, long shopId, RxSubscriber<MyShopInfoDetail> subscriber) {
        httpApi.getShopDetailById(new RequestParam().addParam("shopId", shopId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<MyShopInfoDetail>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the commodity model as the body. It is used for creation; status changes go through
     * updateCommodityStatus.
     */
    public void addCommodity(LifecycleProvider provider, CommodityInfo commodityInfo, RxSubscriber<String> subscriber) {
        httpApi.addCommodity(commodityInfo).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Calls the proxy's updateCommodity endpoint with only the goods id and new status. Other
     * commodity fields are not sent, so this call cannot change them.
     */
    public void updateCommodityStatus(LifecycleProvider provider, long commodityId, int status, RxSubscriber<String> subscriber) {
        httpApi.updateCommodity(new RequestParam().addParam("goodsId", commodityId).addParam("status", status)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes one commodity by its goods id. The result type is String, so success carries no
     * structured data.
     */
    public void deleteCommodity(LifecycleProvider provider, long commodityId, RxSubscriber<String> subscriber) {
        httpApi.deleteCommodity(new RequestParam().addParam("goodsId", commodityId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * First step of commodity paging: fetches the ids for a shop filtered by status, which are
     * later passed to getCommodityDetails.
     */
    public void getCommodityIds(LifecycleProvider provider, long shopId, int status, RxSubscriber<CommodityIds> subscriber) {
        httpApi.getCommodityIds(new RequestParam().addParam("shopId", shopId).addParam("status", status)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CommodityIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Second step after getCommodityIds, fetching full records for the given goods ids.
     */
    public void getCommodityDetails(LifecycleProvider provider, List<Long> ids, RxSubscriber<List<CommodityInfo>> subscriber) {
        // With a null or empty list it returns before building any stream, so the subscriber gets
        // no onNext, onError or onComplete. A caller waiting on the callback to hide a spinner
        // must handle the empty case itself.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        httpApi.getCommodityDetails(new RequestParam().addParam("goodsIds", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<CommodityInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts a shop news model as the body. It pairs with getShopNewsIds and getShopNewsDetails for
     * reading back.
     */
    public void publishShopNews(LifecycleProvider provider, NewsInfo news, RxSubscriber<String> subscriber) {
        httpApi.publishShopNews(news).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches only the post ids for one shop. Details are loaded separately in batches with
     * getShopNewsDetails.
     */
    public void getShopNewsIds(LifecycleProvider provider, long shopId, RxSubscriber<NewsInfoIds> subscriber) {
        httpApi.getShopNewsIds(new RequestParam().addParam("shopId", shopId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<NewsInfoIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Shop posts use the key "shopPostIds", while companion posts use "userPostIds". Swapping
     * these helpers would send ids under the wrong key.
     */
    public void getShopNewsDetails(LifecycleProvider provider, List<Long> ids, RxSubscriber<List<NewsInfo>> subscriber) {
        httpApi.getShopNewsDetails(new RequestParam().addParam("shopPostIds", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<NewsInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Companion counterpart of publishShopNews, with the same body model but a different endpoint.
     */
    public void publishCompanionNews(LifecycleProvider provider, NewsInfo news, RxSubscriber<String> subscriber) {
        httpApi.publishCompanionNews(news).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Post ids for one companion user. It pairs with getCompanionNewsDetails.
     */
    public void getCompanionNewsIds(LifecycleProvider provider, long userId, RxSubscriber<NewsInfoIds> subscriber) {
        httpApi.getCompanionNewsIds(new RequestParam().addParam("userId", userId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<NewsInfoIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Batch detail lookup for companion posts. The list is sent without an emptiness check, unlike
     * getCommodityDetails.
     */
    public void getCompanionNewsDetails(LifecycleProvider provider, List<Long> ids, RxSubscriber<List<NewsInfo>> subscriber) {
        httpApi.getCompanionNewsDetails(new RequestParam().addParam("userPostIds", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<NewsInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes a single companion post, sent as "userPostId", the singular form of the key used by
     * the detail lookup.
     */
    public void deleteCompanionNews(LifecycleProvider provider, long newsId, RxSubscriber<String> subscriber) {
        httpApi.deleteCompanionNews(new RequestParam().addParam("userPostId", newsId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes a single shop post, sent as "shopPostId".
     */
    public void deleteShopNews(LifecycleProvider provider, long newsId, RxSubscriber<String> subscriber) {
        httpApi.deleteShopNews(new RequestParam().addParam("shopPostId", newsId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends an empty RequestParam, so the server decides whose applications to list from the
     * session alone.
     */
    public void getCompanionApplyIds(LifecycleProvider provider, RxSubscriber<CompanionApplyIds> subscriber) {
        httpApi.getCompanionApplyIds(new RequestParam()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CompanionApplyIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads the application records for ids from getCompanionApplyIds. The result type comes from
     * the companion module, not the covenant model package.
     */
    public void getCompanionApplyDetails(LifecycleProvider provider, List<Long> ids, RxSubscriber<List<CompanionApplyInfo>> subscriber) {
        httpApi.getCompanionApplyDetails(new RequestParam().addParam("applyIds", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<CompanionApplyInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Removes a companion by user id. The shop it is removed from is not sent, so the server has
     * to infer it.
     */
    public void deleteCompanion(LifecycleProvider provider, long userId, RxSubscriber<String> subscriber) {
        httpApi.deleteCompanion(new RequestParam().addParam("userId", userId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Answers one companion application with a remark and a status code. All three values are
     * added unconditionally, so a null remark is passed to RequestParam as is.
     */
    public void replyCompanion(LifecycleProvider provider, long applyId, String shopReviewRemark, int status,
                               RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam().addParam("applyId", applyId).addParam("shopReviewRemark", shopReviewRemark)
                .addParam("status", status);
        httpApi.replyCompanion(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike most calls here, it sends no RequestParam at all, because the proxy method takes no
     * argument.
     */
    public void getWorkerIds(LifecycleProvider provider, RxSubscriber<WorkerIds> subscriber) {
        httpApi.getWorkerIds().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<WorkerIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Removes a worker by user id. Like deleteCompanion, it does not send a shop id.
     */
    public void deleteWorker(LifecycleProvider provider, long userId, RxSubscriber<String> subscriber) {
        httpApi.deleteWorker(new RequestParam().addParam("userId", userId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Asks for the current attendance status, optionally for one shop.
     */
    public void attendanceStatus(LifecycleProvider provider, long shopId, RxSubscriber<AttendanceStatus> subscriber) {
        RequestParam param = new RequestParam();
        // The shop id is sent only when it is positive. With shopId 0 or -1 the request goes out
        // with no parameters, and the server decides which shop applies.
        if (shopId > 0) {
            param.addParam("shopId", shopId);
        }
        httpApi.attendanceStatus(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<AttendanceStatus>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Records attendance at a shop, with coordinates attached when a location fix exists.
     */
    public void attendance(LifecycleProvider provider, long shopId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        // Unlike the index queries, there is no fixed fallback here: without a last location, lat
        // and lng are left out and only shopId is sent.
        if (AMapLocationManager.getInstance().getLastLocation() != null) {
            param.addParam("lat", AMapLocationManager.getInstance().getLastLocation().getLatitude());
            param.addParam("lng", AMapLocationManager.getInstance().getLastLocation().getLongitude());
        }
        param.addParam("shopId", shopId);
        httpApi.attendance(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Leaves the shop with the given id. The result is an untyped String confirmation.
     */
    public void exitShop(LifecycleProvider provider, long shopId, RxSubscriber<String> subscriber) {
        httpApi.exitShop(new RequestParam().addParam("shopId", shopId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the new icon value under "shopIcon" with no shop id, so it applies to the caller's own
     * shop as the server sees it.
     */
    public void modifyShopIcon(LifecycleProvider provider, String icon, RxSubscriber<String> subscriber) {
        httpApi.modifyShopIcon(new RequestParam().addParam("shopIcon", icon)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Mirrors getShopIndexs, but filters by gender instead of category. It uses the same city
     * lookup, the same fallback coordinates and the same fixed distance value, so any change to
     * one query's location handling should be made to both.
     */
    public void getNearbyIds(int sex, RxSubscriber<NearbyIds> subscriber) {
        RequestParam param = new RequestParam().addParam("gender", sex);
        param.addParam("cityId", AMapLocationManager.getInstance().getCityId());
        // Same repeated getLastLocation reads as in getShopIndexs, depending on the manager
        // returning one object across the calls.
        if (AMapLocationManager.getInstance().getLastLocation() != null) {
            param.addParam("lat", AMapLocationManager.getInstance().getLastLocation().getLatitude())
                    .addParam("lng", AMapLocationManager.getInstance().getLastLocation().getLongitude());
        } else {
            // default position when no location is known yet
            param.addParam("lat", 26.0471255).addParam("lng", 119.33022111);
        }
        param.addParam("distM", 1000000000);
        // No LifecycleProvider, so the result is delivered even if the caller is gone.
        httpApi.getNearbyIds(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<NearbyIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Batch lookup of companion users by id, sent under "userIdList".
     */
    public void getCompanions(List<Long> ids, RxSubscriber<List<CompanionUserInfo>> subscriber) {
        httpApi.getCompanions(new RequestParam().addParam("userIdList", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CompanionUserInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads companion records in the context of one shop. The ids are chat user ids, not
     * application ids.
     */
    public void getCompanionsByShopId(long shopId, List<Long> ids, RxSubscriber<List<CompanionInfo>> subscriber) {
        httpApi.getCompanionsByShopId(new RequestParam().addParam("chatUserIds", ids).addParam("shopId", shopId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CompanionInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends post ids under "userPostIds" and declares the payload type as a list of
     * CompanionUserInfo. The subscriber must expect that type.
     */
    public void getNearByNews(List<Long> ids, RxSubscriber<List<CompanionUserInfo>> subscriber) {
        httpApi.getNearByNews(new RequestParam().addParam("userPostIds", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CompanionUserInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Here the provider parameter comes after the ids, not first. The status goes under the key
     * "bussinessStatus" exactly as spelled.
     */
    public void updateBuisinessStatus(long shopId, int status, LifecycleProvider provider, RxSubscriber<String> subscriber) {
        httpApi.updateBusinessStatus(new RequestParam().addParam("shopId", shopId).addParam("bussinessStatus", status)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Start and end times are passed through as strings without parsing, so their format is set by
     * the caller and the server.
     */
    public void updateBuisinessTime(long shopId, String bussinessStartTime, String bussinessEndTime, LifecycleProvider provider,
                                    RxSubscriber<String> subscriber) {
        // The parameter keys keep the "bussiness" spelling. Renaming them here would change what
        // the server receives.
        httpApi.updateBusinessTime(new RequestParam().addParam("shopId", shopId)
                .addParam("bussinessStartTime", bussinessStartTime).addParam("bussinessEndTime", bussinessEndTime))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Calls the proxy's getCompanionDetails with a single "userId" key, even though the parameter
     * is named chatUserId.
     */
    public void getCompanionDetail(long chatUserId, LifecycleProvider provider, RxSubscriber<CompanionDetailInfo> subscriber) {
        httpApi.getCompanionDetails(new RequestParam().addParam("userId", chatUserId)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CompanionDetailInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts a package model as the body. The package ids are later read with getCommodityPkgIds.
     */
    public void addCommodityPkg(CommodityPkg commodityPkg, LifecycleProvider provider, RxSubscriber<String> subscriber) {
        httpApi.addCommodityPkg(commodityPkg).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Package ids for a shop, with the status parameter always fixed rather than taken from the
     * caller.
     */
    public void getCommodityPkgIds(long shopId, LifecycleProvider provider, RxSubscriber<CommodityIds> subscriber) {
        // The fixed -1 status is always sent, so the caller cannot narrow the result by status as
        // it can with getCommodityIds.
        httpApi.getCommodityPkgIds(new RequestParam().addParam("shopId", shopId).addParam("status", -1)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CommodityIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends an empty RequestParam, so the shop is taken from the session. The reply is parsed as
     * CommodityIds, the same type as the package id list.
     */
    public void getShopPkgInfo(LifecycleProvider provider, RxSubscriber<CommodityIds> subscriber) {
        httpApi.getShopPkgInfo(new RequestParam()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CommodityIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Searches for waiting shops with optional filters. A filter is added only when it is set: a
     * keyword that is not empty, or a city or area id above zero.
     */
    public void waitReceiveShopIds(LifecycleProvider provider, String keyWords, int cityId, int areaId, RxSubscriber<CommonIdList> subscriber) {
        RequestParam param = new RequestParam();
        if(!TextUtils.isEmpty(keyWords)){
            param.addParam("keyWords", keyWords);
        }
        if(cityId > 0){
            param.addParam("cityId", cityId);
        }
        if(areaId > 0){
            param.addParam("areaId", areaId);
        }
        // When no filter applies it returns without building a stream, and the subscriber is never
        // called. For example, keyWords "" with cityId 0 and areaId 0 adds nothing, so size() is 0
        // and no request is made. With areaId 5, one parameter is sent.
        if(param.size() == 0){
            return;
        }
        httpApi.waitReceiveShopIds(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<CommonIdList>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Second step after waitReceiveShopIds. It sends the ids under the plain key "ids" and returns
     * full shop details.
     */
    public void waitReceiveShopByIds(LifecycleProvider provider, List<Long> ids, RxSubscriber<List<ShopInfoDetail>> subscriber) {
        httpApi.waitReceiveShopByIds(new RequestParam().addParam("ids", ids)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<ShopInfoDetail>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes no argument; the proxy call has no parameters, so the shop to remove comes from the
     * session.
     */
    public void deleteShop(LifecycleProvider provider, RxSubscriber<String> subscriber) {
        httpApi.deleteShop().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Files a report against one target with a type code, text and a list of image references. It
     * has no lifecycle binding, so the request finishes even if the screen closes.
     */
    public void report(long beReportId, int type, String content, List<String> images, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        // All four values are added unconditionally. A null content or a null image list is handed
        // to RequestParam as is, and the images are sent as references, not uploaded here.
        param.addParam("beReportId", beReportId).addParam("content", content).addParam("type", type).addParam("picList", images);
        httpApi.report(param).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
