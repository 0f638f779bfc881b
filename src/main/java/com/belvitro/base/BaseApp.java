package com.belvitro.base;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvitro.base.managers.QrcodeManager;
import com.yzq.zxinglibrary.android.ScanResultManager;

/**
 * Application base. Holds the process-wide instance that managers and utils use as their context,
 * and the channel that every request sends as a header.
 */
public class BaseApp extends Application {

    private static BaseApp instance;
    // Empty until the subclass records its channel, so the header is never null.
    private String channel = "";

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initARouter();
        initScanResult();
    }

    /**
     * Debug mode must be switched on before init.
     */
    private void initARouter() {
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }

    /**
     * Every scanned code goes to QrcodeManager; its answer tells the scanner whether the code was
     * handled.
     */
    private void initScanResult() {
        ScanResultManager.getInstance().setScanResultListener(new ScanResultManager.ScanResultListener() {
            @Override
            public boolean handlerResult(Activity activity, String result, String entrance) {
                return QrcodeManager.handleQrcode(activity, result, entrance);
            }
        });
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
