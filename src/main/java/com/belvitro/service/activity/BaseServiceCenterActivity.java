/*
 * Lets service center screens close together: onClose posts a close event, and
 * onServiceCenterEvent, run on the main thread, finishes this screen whenever an event with the
 * close action arrives.
 */
package com.belvitro.service.activity;

import android.view.View;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.ServiceCenterEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseServiceCenterActivity extends BaseActivity {

    // Closes every open service center screen
    public void onClose(View view) {
        new ServiceCenterEvent(ServiceCenterEvent.ACTION_CLOSE).post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceCenterEvent(ServiceCenterEvent event) {
        if (event == null) {
            return;
        }
        if (event.getAction() == ServiceCenterEvent.ACTION_CLOSE) {
            // Skips a screen that is already finishing, so finish() is not called on it twice.
            if (isFinishing()) {
                return;
            }
            finish();
        }
    }
}
