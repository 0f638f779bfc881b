/*
 * Splash screen that starts several background fetches and opens MainActivity after a fixed
 * 1.5-second delay, without waiting for those fetches. For a signed-in user it also refreshes the
 * profile and rebuilds the stored remarks. Each successful response is written into a manager:
 * ConfigManager, CacheSPManager, ObjectBoxManager or UserManager. Every error callback is empty,
 * so a failed fetch leaves earlier cached data in place. One Handler and Runnable pair drives
 * navigation, and both toMainActivity and onDestroy remove the pending post.
 */
package com.belvitro.citycovenant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.InsideQRCodeInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.account.RemarkInfo;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.model.sys.SysConfigs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * Created with the no-argument constructor on the main thread, so the runnable runs on the
     * main looper.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            toMainActivity();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the system bars while keeping the insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_splash);
        enableFullScreen();
        init();
    }

    private void init() {
        // Profile and remark fetches need a current account, so guests skip them.
        if (UserManager.getInstance().isLogin()) {
            HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>() {
                @Override
                public void onSucc(PersonalInfo data) {
                    UserManager.getInstance().updateUserInfo(data);
                }

                @Override
                public void onErr(AppException e) {
                }
            });
            HttpHelper.getInstance().getUserRemarks(new RxSubscriber<Map<Long, String>>() {
                @Override
                public void onSucc(Map<Long, String> data) {
                    //清除之前存储的remark数据
                    ObjectBoxManager.getInstance().getRemarkInfoBox().removeAll();
                    // A null or empty map leaves no remarks at all, since the box was already
                    // cleared.
                    if (data != null && !data.isEmpty()) {
                        for (Map.Entry<Long, String> entry : data.entrySet()) {
                            long userId = entry.getKey();
                            String remark = entry.getValue();
                            RemarkInfo remarkInfo = new RemarkInfo();
                            remarkInfo.setUserId(userId);
                            remarkInfo.setRemark(remark);
                            // Each record carries the current account as owner, which ties it to
                            // the signed-in account.
                            remarkInfo.setOwnerId(UserManager.getInstance().getUserId());
                            // One record per map entry: a map {5:"A", 9:"B"} stores two RemarkInfo
                            // rows.
                            ObjectBoxManager.getInstance().getRemarkInfoBox().put(remarkInfo);
                        }
                    }
                }

                @Override
                public void onErr(AppException e) {
                }
            });
        }
        // Fetched for every user, signed in or not.
        HttpHelper.getInstance().getSysConfigs(new RxSubscriber<SysConfigs>() {
            @Override
            public void onSucc(SysConfigs data) {
                ConfigManager.getInstance().updateSysConfig(data);
            }

            @Override
            public void onErr(AppException e) {
            }
        });
        HttpHelper.getInstance().getShopCategorys(new RxSubscriber<ArrayList<ShopCategory>>() {
            @Override
            public void onSucc(ArrayList<ShopCategory> data) {
                ConfigManager.getInstance().updateShopCategories(data);
            }

            @Override
            public void onErr(AppException e) {
            }
        });
        HttpHelper.getInstance().getAreaInfos(1,new RxSubscriber<List<AreaInfo>>() {
            @Override
            public void onSucc(List<AreaInfo> data) {
                ConfigManager.getInstance().saveAreaInfos(data);
            }

            @Override
            public void onErr(AppException e) {
            }
        });
        HttpHelper.getInstance().getOpenedAreaInfos(1,new RxSubscriber<List<AreaInfo>>() {
            @Override
            public void onSucc(List<AreaInfo> data) {
                ConfigManager.getInstance().saveOpenAreaInfos(data);
            }

            @Override
            public void onErr(AppException e) {
            }
        });
        HttpHelper.getInstance().getInsideQrCode(new RxSubscriber<List<InsideQRCodeInfo>>() {
            @Override
            public void onSucc(List<InsideQRCodeInfo> data) {
                CacheSPManager.getInstance().saveInsideQrCodeList(data);
            }

            @Override
            public void onErr(AppException e) {

            }
        });
        // The timer starts right after the requests are sent; after 1500 ms the main screen opens
        // whether or not any of them has returned.
        handler.postDelayed(runnable, 1500);
    }

    private void toMainActivity() {
        // Clears any still-pending post so the main screen cannot be launched a second time.
        handler.removeCallbacks(runnable);
        startActivity(new Intent(this, MainActivity.class));
        // Removes the splash from the back stack so Back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the delayed jump if the splash is destroyed before 1500 ms pass.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
