/*
 * Opens the phone dialer with a number filled in, first asking for call-phone permission through
 * RxPermissions on API 16 and above.
 */
package com.belvitro.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.R;

import io.reactivex.functions.Consumer;

public class CallUtils {

    /**
     * ACTION_DIAL only shows the dialer with the tel: number filled in; the user still has to
     * press call.
     */
    private static void call(Context ctx, String telPhone){
                Intent intent = new Intent(Intent.ACTION_DIAL);   // 跳转拨号页面
                Uri data = Uri.parse("tel:" + telPhone);
                intent.setData(data);
                ctx.startActivity(intent);
    }

    public static void call(final Context ctx, RxPermissions rxPermissions, final String telPhone){
        // A null context, a null permission helper, or a null or empty number returns without
        // doing anything.
        if (ctx == null || rxPermissions == null || TextUtils.isEmpty(telPhone)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String[] permission = {Manifest.permission.CALL_PHONE};
            rxPermissions.request(permission)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // Only a granted permission opens the dialer; a refusal shows a toast
                            // asking the user to allow the call permission.
                            if (aBoolean){
                                CallUtils.call(ctx, telPhone);
                            } else {
                                ToastUtil.showToast(R.string.please_allow_call_phone_permission);
                            }
                        }
                    });
        } else {
            call(ctx, telPhone);
        }

    }
}
