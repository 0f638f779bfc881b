/*
 * Runs real-name identity verification. tipsConfirm shows a confirm dialog on whichever host is
 * given, and confirming calls initRealIndentity, which sets up the verification SDK, shows
 * loading, asks the server for a new id, then fetches a verify token for that id and opens the
 * SDK's verification screen. When the SDK reports an audit result, uploadVerifyResult sends the id
 * to the server; on success the user's flag is updated and the listener is told. Either host may
 * be null; the BaseActivityUtils helpers take both and use whichever exists.
 */
package com.belvitro.base.utils;

import android.content.Context;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseApp;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.TokenInfo;
import com.belvitro.base.widget.ConfirmDialog;

public class RealIndentifyUtils {
    //去完善实名弹框提醒
    public static void tipsConfirm(final BaseActivity baseActivity, final BaseFragment baseFragment, final MyOnClickListener listener) {
        // With neither an activity nor a fragment there is nothing to show the dialog on, so the
        // flow never starts.
        if (baseActivity == null && baseFragment == null) {
            return;
        }
        ConfirmDialog.CustomDialogListener customDialogListener = new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                initRealIndentity(baseActivity, baseFragment, listener);
            }

            @Override
            public void onCancelClicked() {

            }
        };
        // The activity wins when both hosts are given.
        if (baseActivity != null) {
            baseActivity.showConfirmDialog("温馨提示", "你还未实名认证，请先进行实名认证", "立即认证", "稍后再说", customDialogListener);
        } else if (baseFragment != null) {
            baseFragment.showConfirmDialog("温馨提示", "你还未实名认证，请先进行实名认证", "立即认证", "稍后再说", customDialogListener);
        }
    }

    public static void initRealIndentity(final BaseActivity baseActivity, final BaseFragment baseFragment, final MyOnClickListener listener) {
        // The SDK is set up with the application object on every call, before any network step.
        CloudRealIdentityTrigger.initialize(BaseApp.getInstance());
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        // The id from createNewId is held in a final and reused by the token request, the SDK
        // callback and the final upload, so all three refer to the same verification.
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(final Long id) {
                HttpHelper.getInstance().getVerifyToken(id, new RxSubscriber<TokenInfo>() {
                    @Override
                    public void onSucc(TokenInfo data) {
                        // Loading is dismissed here only on the error paths; on success it stays
                        // up while the SDK screen opens.
                        startRealIndentity(baseActivity, baseFragment, id, data.getToken(), listener);
                    }

                    @Override
                    public void onErr(AppException e) {
                        BaseActivityUtils.toast(baseActivity, baseFragment, e.getMessage());
                        BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                    }
                });
            }

            @Override
            public void onErr(AppException e) {
                BaseActivityUtils.toast(baseActivity, baseFragment, e.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }

    private static void startRealIndentity(final BaseActivity baseActivity, final BaseFragment baseFragment, final long id, String token, final MyOnClickListener listener) {
        // Without a context from either host the SDK is not started and the flow stops silently.
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) {
            return;
        }
        CloudRealIdentityTrigger.start(context, token, new ALRealIdentityCallback() {
            @Override
            public void onAuditResult(ALRealIdentityResult result, String alrealIdentityId) {
                //实名认证完成
                uploadVerifyResult(baseActivity, baseFragment, id, listener);
                // The upload above runs for every audit result, not only a pass; this chain only
                // adds a toast for a failed or missing audit, with the SDK's id appended.
                if (result == ALRealIdentityResult.AUDIT_PASS) {
                    //实名认证完成
                } else if (result == ALRealIdentityResult.AUDIT_FAIL) {
                    //实名认证失败
                    BaseActivityUtils.toast(baseActivity, baseFragment, "实名认证失败：" + alrealIdentityId);
                } else if (result == ALRealIdentityResult.AUDIT_NOT) {
                    //未进行实名认证
                    BaseActivityUtils.toast(baseActivity, baseFragment, "未认证：" + alrealIdentityId);
                }
            }
        });
    }

    private static void uploadVerifyResult(final BaseActivity baseActivity, final BaseFragment baseFragment, final long id, final MyOnClickListener listener) {
        // Loading is shown again for the upload and dismissed in onComplete rather than in onSucc.
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        HttpHelper.getInstance().uploadVerifyResult(id, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                BaseActivityUtils.toast(baseActivity, baseFragment, "实名认证成功");
                // The local user flag is updated with the same id only after the server accepts
                // the result, and then the listener gets code 1 with "success".
                UserManager.getInstance().updateRealIndentifyFlag(id);
                if (listener != null) {
                    listener.onClick(1, "success");
                }
            }

            @Override
            public void onErr(AppException e) {
               BaseActivityUtils.toast(baseActivity, baseFragment, e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }

}
