/*
 * Base fragment with lazily created, reused loading and confirm dialogs and opt-in EventBus
 * registration. onCreate and onDestroy both ask isOnEventBus, so an override must return the same
 * value for the fragment's whole life. Dialogs are built on the host activity and are dismissed in
 * onDestroy before super runs. The two showConfirmDialog forms that return ConfirmDialog return it
 * only when shown, and return null when there is no host or it is finishing or destroyed.
 */
package com.belvitro.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends RxFragment {

    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning true must declare a @Subscribe method, because EventBus rejects
        // registering an object without one.
        if(isOnEventBus()){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs close and the EventBus registration ends before super.onDestroy.
        dismissLoading();
        dismissConfirmDialog();
        if(isOnEventBus()){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onTabSelected(){

    }

    /**
     * 是否注册EventBus
     * */
    protected boolean isOnEventBus(){
        return false;
    }

    /**
     * The flag is applied after showLoading, which always resets to cancelable. When the host is
     * gone on first use, the dialog is still null and the flag is skipped.
     */
    public void showLoading(boolean isCancel) {
        showLoading();
        if (loadingDialog != null) {
            loadingDialog.setCancelable(isCancel);
        }
    }

    public void showLoading() {
        // Unlike the activity version, show is called without a dismiss first.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Built from getContext(), while the confirm dialogs use getActivity().
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void toast(String msg) {
        // msg goes straight to ToastUtil, empty or null included.
        ToastUtil.showToast(msg);
    }

    public void toast(@StringRes int msgId) {
        ToastUtil.showToast(msgId);
    }


    /**
     * Returns this so construction and arguments chain, for example new
     * SomeFragment().addArguments(b); as with setArguments, call it before the fragment is
     * attached.
     */
    public BaseFragment addArguments(Bundle bundle) {
        setArguments(bundle);
        return this;
    }

    /**
     * The dialog is configured even when the host is finishing, but it is shown and returned only
     * while the activity is alive; otherwise null. The title is applied last in the chain.
     */
    public ConfirmDialog showConfirmDialog(String title, String message, String confirmStr, String cancelStr, final ConfirmDialog.CustomDialogListener listener) {
        if (getActivity() == null) {
            return null;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        confirmDialog.setMessage(message).setConfirm(confirmStr).setCancel(cancelStr).setTitleTv(title).setDialogListener(listener);
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            confirmDialog.show();
            return confirmDialog;
        }
        return null;
    }

    public ConfirmDialog showConfirmDialog(String message, String confirmStr, String cancelStr, final ConfirmDialog.CustomDialogListener listener) {
        if (getActivity() == null) {
            return null;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        // Hides the title on the shared dialog; the title form above sets it again on its next
        // call.
        confirmDialog.setMessage(message).hideTitle().setConfirm(confirmStr).setCancel(cancelStr).setDialogListener(listener);
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            confirmDialog.show();
            return confirmDialog;
        }
        return null;
    }


    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    public void showConfirmDialog(final String msg) {
        if (getActivity() == null) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        // Installs a listener that only dismisses on confirm, replacing whatever an earlier call
        // left.
        confirmDialog.setDialogListener(new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {

            }
        });
        confirmDialog.setMessage(msg);
        confirmDialog.setCancel(null);
        confirmDialog.show();
    }

    public void showConfirmDialog(final String title, final String msg) {
        if (getActivity() == null) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        // Same confirm-only listener as the previous form, plus a title set on the shared dialog.
        confirmDialog.setDialogListener(new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {

            }
        });
        confirmDialog.setMessage(msg);
        confirmDialog.setTitleTv(title);
        confirmDialog.setCancel(null);
        confirmDialog.show();
    }

    /**
     * The caller's listener handles both buttons, and setCancelable(false) keeps back and outside
     * taps from closing the dialog.
     */
    public void showConfirmDialog(String msg, ConfirmDialog.CustomDialogListener listener) {
        if (getActivity() == null) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        confirmDialog.setDialogListener(listener);
        confirmDialog.setMessage(msg);
        confirmDialog.setCancel(null);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * A detached fragment has no activity and counts as finishing here, so callers treat detached
     * and finishing the same.
     */
    public boolean isFinishing() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return false;
    }
}
