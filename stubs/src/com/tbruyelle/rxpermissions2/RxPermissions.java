// A small working stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not the real one.
// Written from its callers in this project: the two constructors and request(String...). The
// check and the request are Android's own, made through a fragment without a view.
package com.tbruyelle.rxpermissions2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentManager mFragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        mFragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Emits one value and completes: true when every permission is granted, false otherwise.
     * Permissions already granted are not asked for again; when all are, true comes at once
     * without a request. Nothing is asked before subscribing.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> getFragment().request(permissions));
    }

    /**
     * One fragment per activity or parent fragment, found again by its tag.
     */
    private RxPermissionsFragment getFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) mFragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            mFragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
