package com.belvitro.testing;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * Base of the app's tests: the application as the manifest names it, with the backend stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        ARouter.openDebug();
    }

    @Before
    public void startBackend() {
        Backend.start();
    }

    @After
    public void resetRouter() {
        ARouter.getInstance().destroy();
    }

    /**
     * Lets the app's background HTTP calls finish and runs what they post to the main thread.
     */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
