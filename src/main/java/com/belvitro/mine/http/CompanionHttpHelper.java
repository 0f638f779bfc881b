/*
 * Wraps CompanionHttpApi in a lazily built singleton that runs its one request off the main
 * thread. It delivers the unwrapped CompanionApplyIds to the caller's RxSubscriber on the main
 * thread. The Retrofit proxy is created once in the private constructor and shared by every call.
 */
package com.belvitro.mine.http;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.companion.CompanionApplyIds;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CompanionHttpHelper {
    private CompanionHttpApi httpApi;

    /**
     * The JVM loads this holder, and so builds the single instance, only when getInstance first
     * reads it.
     */
    private static class InstanceHolder {
        private static CompanionHttpHelper instance = new CompanionHttpHelper();
    }

    public static CompanionHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    private CompanionHttpHelper() {
        httpApi = HttpApiManager.getInstance().create("https://api-host.example/server/", CompanionHttpApi.class);
    }

    /**他要注册申请的商户*/
    public void cooperationShopApplyList(LifecycleProvider lifecycleProvider, RxSubscriber<CompanionApplyIds> subscriber) {
        // The lifecycle binding is composed before handleDataResult and observeOn, so the
        // unwrapping also runs on the IO thread and the request stays tied to lifecycleProvider.
        httpApi.cooperationShopApplyList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CompanionApplyIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
