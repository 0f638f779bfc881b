package com.belvitro.companion;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.belvitro.base.BaseActivity;

import org.robolectric.Robolectric;

/**
 * Holds one of the companion's main-screen tabs in a plain activity, the way MainActivity adds it
 * to its container.
 */
final class Tabs {

    private Tabs() {
    }

    static BaseActivity show(Fragment tab) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(android.R.id.custom);
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, tab).commitNow();
        return host;
    }
}
