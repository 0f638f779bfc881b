package com.belvitro.testing;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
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
        Backend.reset();
    }

    /**
     * Each test starts as a fresh install. The app's managers are singletons that outlive the
     * test's Application (all tests share one class loader): CacheSPManager keeps the first test's
     * SharedPreferences and UserManager its user and role, so both are emptied here, and
     * AMapLocationManager forgets its last fix and its location client, built on an earlier
     * test's Application (whose GPS is not this one's).
     */
    @Before
    public void freshInstall() throws ReflectiveOperationException {
        UserManager.getInstance().logOut();
        UserManager.getInstance().setUserRole("");
        CacheSPManager.getInstance().getSharedPreferences().edit().clear().commit();
        AMapLocationManager.getInstance().stopLocation();
        for (String name : new String[]{"locationClient", "aMapLocation"}) {
            Field field = AMapLocationManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AMapLocationManager.getInstance(), null);
        }
    }

    @After
    public void resetRouter() {
        ARouter.getInstance().destroy();
    }

    /** Seed users of the backend stand-in (password 123456). */
    protected static final String CUSTOMER = "13800000001";
    protected static final String SHOP_OWNER = "13800000002";
    protected static final String SHOP_WORKER = "13800000003";
    protected static final String COMPANION = "13800000004";

    /**
     * Logs in through the app's own password login screen, as a person would.
     */
    protected static void loginAs(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("loginType", "password");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_passwordEt)).setText("123456");
        login.loginOrRegister(null);
        settle();
        if (!UserManager.getInstance().isLogin()) {
            throw new AssertionError("login as " + phone + " failed");
        }
    }

    /**
     * The screen the given one started last, opened with its intent, once its calls have settled.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Lays the list out, 1080 px wide and 5000 px tall, so its rows are bound. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** Puts a picture into the device's Pictures folder and grants storage and camera. */
    protected static void putPicture(String name) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app's background HTTP calls finish and runs what they post to the main thread: at
     * least 5 s of the main looper's time, and on until the backend has been quiet for 300 ms.
     */
    protected static void settle() {
        long giveUp = System.currentTimeMillis() + 15000;
        for (int i = 0; i < 50 || (Backend.quietMillis() < 300 && System.currentTimeMillis() < giveUp); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
