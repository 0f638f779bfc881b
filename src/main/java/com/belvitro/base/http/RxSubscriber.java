/*
 * Base subscriber that turns the reactive callbacks into two abstract hooks: onSucc for each value
 * and onErr for failures, with completion logged.
 */
package com.belvitro.base.http;

import com.belvitro.base.utils.Logs;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public abstract class RxSubscriber<T>  implements FlowableSubscriber<T> {
    private String TAG = "RxSubscriber";
    private Subscription subscription;

    public abstract void onSucc(T t);

    public abstract void onErr(AppException e);

    @Override
    public void onSubscribe(Subscription s) {
        subscription = s;
        // Only one value is requested, so any later value from a stream would be held back until
        // more is requested.
        subscription.request(1);//存在背压，请求一个数据
    }

    @Override
    public void onNext(T t) {
        onSucc(t);
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        // Errors that are not an AppException are wrapped in a new AppException built from
        // "unknow" and the throwable's message, so onErr always receives an AppException.
        if (t instanceof AppException) {
            onErr((AppException) t);
        } else {
            onErr(new AppException("unknow", t.getMessage()));
        }

        // onComplete also runs after an error, so the completion log appears on both the success
        // and failure paths.
        onComplete();
    }

    @Override
    public void onComplete() {
        Logs.i(TAG, "=============> onComplete");
    }
}
