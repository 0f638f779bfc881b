/*
 * Looks up a virtual phone number for an order and the given user, then dials it. The caller
 * passes an activity, a fragment or both, and BaseActivityUtils turns that pair into the lifecycle
 * provider, context, permission helper, loading indicator and toasts. The request is bound to that
 * lifecycle provider.
 */
package com.belvitro.base.managers;

import android.content.Context;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.order.VirtualTelInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.CallUtils;
import com.belvitro.base.utils.Logs;

public class VirtualTelManager {

    public static void callPhone(BaseActivity activity, BaseFragment fragment, long orderId, long telUserId) {
        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(activity, fragment);
        // The method returns here, before the loading indicator is shown, so no indicator is left
        // open when no lifecycle provider is found.
        if(provider == null){
            return;
        }
        BaseActivityUtils.showLoading(activity, fragment);
        OrderHttpHelper.getInstance().getUserVirtualTel(provider, orderId, telUserId, new RxSubscriber<VirtualTelInfo>() {
            @Override
            public void onSucc(VirtualTelInfo result) {
                // With a null result or an empty contact number, nothing is dialed and no message
                // is shown.
                if(result != null && !TextUtils.isEmpty(result.getContactTel())){
                    Context context = BaseActivityUtils.getContext(activity, fragment);
                    RxPermissions permissions = BaseActivityUtils.getRxPermissions(activity, fragment);
                    CallUtils.call(context, permissions, result.getContactTel());
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                BaseActivityUtils.toast(activity, fragment, e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(activity, fragment);
            }
        });
    }
}
