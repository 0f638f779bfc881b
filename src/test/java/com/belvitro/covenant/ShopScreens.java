package com.belvitro.covenant;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * What the shop owner's and worker's screen tests share: finding a fragment where the app put
 * it, a picture on the device for the picture selector, and reading a reply of the app's own
 * HTTP helpers.
 */
public final class ShopScreens {

    private ShopScreens() {
    }

    /** The first fragment of this type in the activity, looking into child fragments too. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown row of the list that has this text somewhere in it, or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps an entry of the popup window shown last. */
    public static void tapPopup(int id) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    /** The data of one call of the app's HTTP helpers; fails on an error reply. */
    public static <T> T fetch(Consumer<RxSubscriber<T>> call) {
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new RxSubscriber<T>() {
            @Override
            public void onSucc(T t) {
                result[0] = t;
                done[0] = true;
            }

            @Override
            public void onErr(AppException e) {
                result[0] = e;
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (result[0] instanceof AppException) {
            throw new AssertionError("call failed: " + ((AppException) result[0]).getMessage());
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

}
