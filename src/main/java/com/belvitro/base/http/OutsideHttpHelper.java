/*
 * Lazily creates one shared client for the external lookup interface. It runs the request on the
 * IO scheduler and delivers the result to the subscriber on the Android main thread.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.BandInfoMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 外部接口
 */
public class OutsideHttpHelper {

    OutSideApi outsideApi;

    private OutsideHttpHelper() {
        outsideApi = HttpApiManager.getInstance().createOut("https://server.example/api/", OutSideApi.class);
    }


    private static class InstanceHolder {
        private static OutsideHttpHelper instance = new OutsideHttpHelper();
    }

    public static OutsideHttpHelper getInstance() {
        return OutsideHttpHelper.InstanceHolder.instance;
    }

    public void getBankInfo(String num, RxSubscriber<BandInfoMessage> subscriber) {
        // Unlike HttpHelper, this chain composes no handleDataResult step, so the subscriber gets
        // the parsed response body directly. The charset is fixed to utf-8 and the bin check is
        // always on.
        outsideApi.getBankInfo("utf-8", num, true)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


}
