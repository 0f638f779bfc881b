/*
 * Static helpers that let calling code serve either an activity or a fragment. Each static method
 * takes both, uses the activity when it is non-null, and otherwise falls back to the fragment.
 * Dismiss and toast calls are skipped when the owning activity is finishing or, for a fragment,
 * when it has no activity. This keeps UI work off a screen that is being torn down. The accessors
 * return the matching context, permission helper or lifecycle provider, and null when both
 * arguments are null.
 */
package com.belvitro.base.utils;

import android.app.Activity;
import android.content.Context;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.widget.ConfirmDialog;

public class BaseActivityUtils {
    /**
     * Unlike the dismiss and toast helpers, this one does not check whether the activity is
     * finishing.
     */
    public static void showLoading(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            baseActivity.showLoading();
        } else if (baseFragment != null) {
            baseFragment.showLoading();
        }
    }

    public static void dismissLoading(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            if (!baseActivity.isFinishing()) {
                baseActivity.dismissLoading();
            }
        } else if (baseFragment != null) {
            // A fragment with no activity returns null here, and the null check then skips
            // dismissing.
            Activity act = baseFragment.getActivity();
            if (act != null && !act.isFinishing()) {
                baseFragment.dismissLoading();
            }
        }
    }

    public static void toast(BaseActivity baseActivity, BaseFragment baseFragment, String string) {
        if (baseActivity != null) {
            if (!baseActivity.isFinishing()) {
                baseActivity.toast(string);
            }
        } else if (baseFragment != null) {
            Activity act = baseFragment.getActivity();
            if (act != null && !act.isFinishing()) {
                baseFragment.toast(string);
            }
        }
    }

    public static void toast(BaseActivity baseActivity, BaseFragment baseFragment, int resId) {
        if (baseActivity != null) {
            if (!baseActivity.isFinishing()) {
                baseActivity.toast(resId);
            }
        } else if (baseFragment != null) {
            Activity act = baseFragment.getActivity();
            if (act != null && !act.isFinishing()) {
                baseFragment.toast(resId);
            }
        }
    }

    /**
     * A null throwable shows nothing. Otherwise its message goes through the String overload, with
     * the same activity-then-fragment choice and finishing checks.
     */
    public static void toast(BaseActivity baseActivity, BaseFragment baseFragment, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        toast(baseActivity, baseFragment, throwable.getMessage());
    }

    public void showConfirmDialog(BaseActivity baseActivity, BaseFragment baseFragment,
                                  String title, String message, String confirmStr, String cancelStr,
                                  final ConfirmDialog.CustomDialogListener customDialogListener) {
    }

    /**
     * Returns null when both arguments are null, so callers must check before use. A fragment's
     * getContext can also be null when the fragment is detached.
     */
    public static Context getContext(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            return baseActivity;
        } else if (baseFragment != null) {
            return baseFragment.getContext();
        }
        return null;
    }

    /**
     * Builds a new RxPermissions on every call, bound to the activity or to the fragment so that
     * permission results reach that owner.
     */
    public static RxPermissions getRxPermissions(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            return new RxPermissions(baseActivity);
        } else if (baseFragment != null) {
            return new RxPermissions(baseFragment);
        }
        return null;
    }

    public static LifecycleProvider getLifecycleProvider(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            return baseActivity;
        } else if (baseFragment != null) {
            return baseFragment;
        }
        return null;
    }

    /**
     * With neither an activity nor a fragment, this reports finished, so callers treat a missing
     * owner like a closing screen.
     */
    public static boolean isFinish(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            return baseActivity.isFinishing();
        } else if (baseFragment != null) {
            return baseFragment.isFinishing();
        }
        return true;
    }
}
