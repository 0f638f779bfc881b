/*
 * Wraps each backend request in one shared pattern: build a RequestParam map or other body, call
 * the matching service method, run it on the IO scheduler, pass it through
 * HttpApiManager.handleDataResult, and deliver to the caller's RxSubscriber on the Android main
 * thread. One lazily built singleton holds two service proxies, one for the main API and one for
 * media uploads at a configured URL. Methods that take a LifecycleProvider also end the stream
 * when the screen goes, and throw while the chain is built if the provider is not an Activity or
 * Fragment. Each request method returns void, so results and errors arrive only through the
 * subscriber.
 */
package com.belvitro.base.http;

import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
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
import com.belvitro.base.utils.ImageUtils;
import com.belvitro.base.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpHelper {

    /**
     * Proxy for the main API; every request method except the three uploadImage overloads goes
     * through it.
     */
    private HttpApi httpApi;
    /**
     * Proxy for the upload service, used only by the uploadImage overloads.
     */
    private MediaApi mediaApi;

    private HttpHelper() {
        // Both proxies are built once, when the singleton is first created, so the upload base URL
        // is read from ConfigManager only at that moment.
        httpApi = HttpApiManager.getInstance().create("https://server.example/api/", HttpApi.class);
        mediaApi = HttpApiManager.getInstance().create(ConfigManager.getInstance().getUploadUrl(), MediaApi.class);
    }


    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call and runs that
     * initialization once, so concurrent first callers all get the same instance.
     */
    private static class InstanceHolder {
        private static HttpHelper instance = new HttpHelper();
    }

    public static HttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Not tied to any lifecycle, so the subscriber is still called if the screen that started the
     * request has already closed.
     */
    public void getSysConfigs(RxSubscriber<SysConfigs> subscriber) {
        // subscribeOn and unsubscribeOn put the request and its cancellation on the IO scheduler.
        // handleDataResult is composed before observeOn, so it also runs off the main thread, and
        // only the subscriber's callbacks move to the main thread. The other methods repeat this
        // chain.
        httpApi.getSysConfigs()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void createNewId(RxSubscriber<Long> subscriber) {
        httpApi.createNewId()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getRealInfo(LifecycleProvider lifecycleProvider, RxSubscriber<RealInfo> subscriber) {
        // The lifecycle transformer is composed before handleDataResult, so the stream is cut when
        // an Activity is destroyed or a Fragment's view is destroyed. bindUntilEventOnDestroy
        // throws IllegalArgumentException before anything subscribes if the provider is neither.
        httpApi.getRealInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getShopCategorys(RxSubscriber<ArrayList<ShopCategory>> subscriber) {
        httpApi.getShopCategory()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The city code is sent under the key city_id. Key strings here and in the other RequestParam
     * calls become the request's field names, so changing one changes what the server receives.
     */
    public void getShopCategorysByCity(int cityCode, RxSubscriber<ArrayList<ShopCategory>> subscriber) {
        httpApi.getShopCategoryByCity(new RequestParam().addParam("city_id", cityCode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public void qryVersionInfo(LifecycleProvider lifecycleProvider, RxSubscriber<String> subscriber) {
        httpApi.qryVersionInfo("test")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void initUser(RxSubscriber<PersonalInfo> subscriber) {
        RequestParam requestParam = new RequestParam();
        // When a last location exists, the request carries its latitude and longitude plus the
        // city id from the location manager under the key location. getLastLocation is called once
        // for each coordinate.
        if (AMapLocationManager.getInstance().getLastLocation() != null) {
            requestParam.addParam("latitude", AMapLocationManager.getInstance().getLastLocation().getLatitude())
                    .addParam("location", AMapLocationManager.getInstance().getCityId())
                    .addParam("longitude", AMapLocationManager.getInstance().getLastLocation().getLongitude());
        } else {
            requestParam.addParam("latitude", "杭州")
                    .addParam("latitude", 24.222222)
                    .addParam("longitude", 118.555555);
        }

        httpApi.initUser(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * The whole list goes under the key ids. An empty list is not checked and still produces a
     * request.
     */
    public void getUserInfos(List<Long> ids, RxSubscriber<ArrayList<UserInfo>> subscriber) {
        RequestParam req = new RequestParam().addParam("ids", ids);
        httpApi.getUsers(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The single id is wrapped in a one-element list so it uses the same getUsers endpoint and ids
     * key as getUserInfos. The subscriber still receives an ArrayList.
     */
    public void getUserInfo(long id, RxSubscriber<ArrayList<UserInfo>> subscriber) {
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(id);
        RequestParam req = new RequestParam().addParam("ids", ids);
        httpApi.getUsers(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the PersonalInfo object itself as the body instead of a RequestParam map, and gets a
     * PersonalInfo back.
     */
    public void updateUser(PersonalInfo userInfo, RxSubscriber<PersonalInfo> subscriber) {
        httpApi.updateUser(userInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * A null remark is not checked and is put into the map under remarkName as is.
     */
    public void setUserRemark(long userId, String remark, RxSubscriber<String> subscriber) {
        RequestParam req = new RequestParam()
                .addParam("userId", userId)
                .addParam("remarkName", remark);
        httpApi.setUserRemark(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getUserRemarks(RxSubscriber<Map<Long, String>> subscriber) {
        httpApi.getUserRemarks()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Uploads a part the caller already built, with whatever field name and media type it chose.
     * The other two overloads build the part themselves.
     */
    public void uploadImage(Long targetId, MultipartBody.Part file, RxSubscriber<String> subscriber) {
        mediaApi.uploadImage(targetId, file)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Picks the file to send: getAndroidQToPath is tried first, and getPath is used when
     * StringUtils.isEmpty reports that value empty. A file longer than 100000 bytes is replaced by
     * the file ImageUtils.compressImage returns. File.length gives 0 for a missing file, so a
     * missing path skips compression and still goes on to the upload.
     */
    public void uploadImage(Long targetId, LocalMedia localMedia, RxSubscriber<String> subscriber) {
        String path = localMedia.getAndroidQToPath();
        if (StringUtils.isEmpty(path)) {
            path = localMedia.getPath();
        }
        File file = new File(path);
        // For example, a 250000-byte photo is compressed and the result is uploaded, while an
        // 80000-byte one is sent unchanged. A file of exactly 100000 bytes is also sent unchanged,
        // because the test is strictly greater.
        if (file.length() > 100000) {
            String result = ImageUtils.compressImage(path, 50);
            file = new File(result);
        }
        // The media type comes from localMedia even when the compressed file is sent. The form
        // field name wishworkfile matches the path overload.
        RequestBody fileBody = RequestBody.create(MediaType.parse(localMedia.getMimeType()), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("wishworkfile", file.getName(), fileBody);

        mediaApi.uploadImage(targetId, part)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the file as found, with no size check or compression, unlike the LocalMedia overload.
     * If mimeType is malformed, MediaType.parse returns null and the part is sent without a
     * content type.
     */
    public void uploadImage(Long targetId, String path, String mimeType, RxSubscriber<String> subscriber) {

        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("wishworkfile", file.getName(), fileBody);

        mediaApi.uploadImage(targetId, part)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void deleteBusinessShopReq(long applyId, RxSubscriber<String> subscriber) {
        httpApi.deleteBusinessShopReq(new RequestParam().addParam("applyId", applyId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void addWorker(long shopId, long workerUserId, RxSubscriber<String> subscriber) {
        httpApi.addWorker(new RequestParam().addParam("workerUserId", workerUserId).addParam("shopId", shopId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getAreaInfos(int pId, RxSubscriber<List<AreaInfo>> subscriber) {
        RequestParam req = new RequestParam().addParam("pid", pId);
        httpApi.getAreaInfos(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the same pid parameter as getAreaInfos and differs only in the service method it
     * calls.
     */
    public void getOpenedAreaInfos(int pId, RxSubscriber<List<AreaInfo>> subscriber) {
        RequestParam req = new RequestParam().addParam("pid", pId);
        httpApi.getOpenedAreaInfos(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The follow and unfollow calls for shops and companions are bound to the caller's lifecycle.
     * The follow-id lookups are not bound, so a lookup's subscriber can still run after its screen
     * is gone.
     */
    public void followShop(long shopId, LifecycleProvider lifecycleProvider, RxSubscriber<String> subscriber) {
        httpApi.followShop(new RequestParam().addParam("shopId", shopId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void unFollowShop(long shopId, LifecycleProvider lifecycleProvider, RxSubscriber<String> subscriber) {
        httpApi.unFollowShop(new RequestParam().addParam("shopId", shopId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getShopFollowIds(RxSubscriber<FollowIds> subscriber) {
        httpApi.getShopFollowIds()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void followCompanion(long userId, LifecycleProvider lifecycleProvider, RxSubscriber<String> subscriber) {
        httpApi.followCompanion(new RequestParam().addParam("userId", userId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void unFollowCompanion(long userId, LifecycleProvider lifecycleProvider, RxSubscriber<String> subscriber) {
        httpApi.unFollowCompanion(new RequestParam().addParam("userId", userId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCompanionFollowIds(RxSubscriber<FollowIds> subscriber) {
        httpApi.getCompanionFollowIds()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The ids are sent under the key userIdList, while getUserInfos uses ids.
     */
    public void getCompanions(List<Long> ids, RxSubscriber<List<CompanionUserInfo>> subscriber) {
        httpApi.getCompanions(new RequestParam().addParam("userIdList", ids))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getShopInfoSimple(List<Long> ids, RxSubscriber<List<ShopInfo>> subscriber) {
        httpApi.getShopInfoSimple(new RequestParam().addParam("shopIds", ids))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getVersionUpgrade(LifecycleProvider lifecycleProvider, RxSubscriber<VersionUpgradeInfo> subscriber) {
        httpApi.getVersionUpgrade()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * getVerifyToken and uploadVerifyResult both send the given id under the key id. A null id is
     * put into the map unchanged.
     */
    public void getVerifyToken(Long id, RxSubscriber<TokenInfo> subscriber) {
        httpApi.getVerifyToken(new RequestParam().addParam("id", id))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void uploadVerifyResult(Long id, RxSubscriber<Void> subscriber) {
        httpApi.uploadVerifyResult(new RequestParam().addParam("id", id))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getDepositInfo(RxSubscriber<DepositInfo> subscriber) {
        httpApi.getDepositInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike the other lifecycle-bound methods, this one takes the provider before the data
     * argument.
     */
    public void getCityJoinInfo(LifecycleProvider lifecycleProvider, int cityId, RxSubscriber<CityJoinInfo> subscriber) {
        httpApi.getCityJoinInfo(new RequestParam().addParam("cityId", cityId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sysmessage(RxSubscriber<SystemMessageInfo> subscriber) {
        httpApi.sysmessage()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getInsideQrCode(RxSubscriber<List<InsideQRCodeInfo>> subscriber) {
        httpApi.getInsideQrCode()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds the full URL from the main API base and the caller's path, then sends param through
     * httpApi.customPath. customPath must not be null, because startsWith is called on it.
     */
    public void customPath(String customPath, RequestParam param, RxSubscriber<String> subscriber) {
        String url = "https://server.example/api/";
        // Joining drops one leading slash to avoid a double slash: with a base ending in a slash,
        // /shop/list becomes the base plus shop/list, and shop/list is appended unchanged. A path
        // with two leading slashes loses only one, so the result still has a double slash.
        if (url.endsWith("/") && customPath.startsWith("/")) {
            url = url + customPath.substring(1);
        } else {
            url = url + customPath;
        }

        httpApi.customPath(url, param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
