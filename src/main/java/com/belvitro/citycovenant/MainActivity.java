package com.belvitro.citycovenant;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.FollowIds;
import com.belvitro.base.update.ApkUpdateUtils;
import com.belvitro.citycovenant.dialog.PrivateProtocolTipDialog;
import com.belvitro.companion.fragment.CompanionOrderFragment;
import com.belvitro.companion.fragment.CompanionShopFragment;
import com.belvitro.covenant.fragment.DiscoveryFragment;
import com.belvitro.covenant.fragment.HomeFragment;
import com.belvitro.covenant.fragment.OwnerOrderFragment;
import com.belvitro.covenant.fragment.ShopFragment;
import com.belvitro.covenant.fragment.WorkerOrderFragment;
import com.belvitro.covenant.fragment.WorkerShopFragment;
import com.belvitro.im.IMManager;
import com.belvitro.im.fragment.ContactFragment;
import com.belvitro.im.fragment.MessageFragment;
import com.belvitro.im.manager.CanSendMessageUserManager;
import com.belvitro.im.manager.NewFriendApplyNumManager;
import com.belvitro.mine.activity.LoginInputPhoneActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/MainActivity")
public class MainActivity extends BaseActivity {

    /**
     * tabTvs and fragments are parallel lists: index i in both belongs to the same tab. Every
     * init*View fills exactly five of each, and the click handlers rely on positions 0 to 4.
     */
    private Fragment currentFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<TextView> tabTvs = new ArrayList<>();

    private TextView unReadNumTv, mNewFriendNumTv;
    private long firstTime;
    /**
     * Taken from the "tab" intent extra, defaulting to 0. A value outside 0..4 makes getFragment
     * throw on the first setTab.
     */
    private int defaultTabPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_main);
        initView();
        getConfig();
        ApkUpdateUtils.checkUpdate(MainActivity.this);
        //初始化可以发送消息的用户集合
        CanSendMessageUserManager.getInstance().getCanSendMessageUserIds(2);
        //初始化添加好友请求
        NewFriendApplyNumManager.getInstance().loadData(2);
        showProtocolTip();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            defaultTabPosition = bundle.getInt("tab", 0);
        }
        // Runs before the tab views are built. Location only starts once the permission is
        // granted.
        reqPermission();
        unReadNumTv = findViewById(R.id.main_unReadNumTv);
        mNewFriendNumTv = findViewById(R.id.main_newFriendNumTv);
        String userRole = UserManager.getInstance().getCurrentRole();
        // Logged-out users and any unrecognised role both get the consumer layout.
        if (!UserManager.getInstance().isLogin()) {
            initConsumerView();
        } else if ("shop_owner".equals(userRole)) {
            initShopOwnerView();
        } else if ("shop_worker".equals(userRole)) {
            initWorkerView();
        } else if ("shop_chat_user".equals(userRole)) {
            initCompanionView();
        } else {
            initConsumerView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUnReadNumView();
    }

    private void initUnReadNumView() {
        // Returns without doing anything until the badge view is bound. A count of 0 or less hides
        // the badge.
        if (unReadNumTv == null) return;
        int num = IMManager.getInstance().getUnReadNum();
        if (num > 0) {
            unReadNumTv.setVisibility(View.VISIBLE);
            unReadNumTv.setText(num + "");
        } else {
            unReadNumTv.setVisibility(View.GONE);
        }
    }

    private void initConsumerView() {
        tabTvs.clear();
        fragments.clear();
        tabTvs.add(findViewById(R.id.main_homeTv));
        tabTvs.add(findViewById(R.id.main_messageTv));
        tabTvs.add(findViewById(R.id.main_discoveryTv));
        tabTvs.add(findViewById(R.id.main_contactTv));
        tabTvs.add(findViewById(R.id.main_meTv));
        fragments.add(new HomeFragment());
        fragments.add(new MessageFragment());
        fragments.add(new DiscoveryFragment());
        fragments.add(new ContactFragment());
        fragments.add(new MineFragment());
        setTab(defaultTabPosition);
    }

    private void initShopOwnerView() {
        tabTvs.clear();
        fragments.clear();
        // The role layouts hide home and discovery and show order and shop in their place, so
        // order and shop reuse positions 0 and 2.
        findViewById(R.id.main_homeTv).setVisibility(View.GONE);
        findViewById(R.id.main_discoveryTv).setVisibility(View.GONE);
        findViewById(R.id.main_orderTv).setVisibility(View.VISIBLE);
        findViewById(R.id.main_shopTv).setVisibility(View.VISIBLE);
        tabTvs.add(findViewById(R.id.main_orderTv));
        tabTvs.add(findViewById(R.id.main_messageTv));
        tabTvs.add(findViewById(R.id.main_shopTv));
        tabTvs.add(findViewById(R.id.main_contactTv));
        tabTvs.add(findViewById(R.id.main_meTv));
        fragments.add(new OwnerOrderFragment());
        fragments.add(new MessageFragment());
        fragments.add(new ShopFragment());
        fragments.add(new ContactFragment());
        fragments.add(new MineFragment());
        setTab(defaultTabPosition);
    }

    private void initCompanionView() {
        tabTvs.clear();
        fragments.clear();
        findViewById(R.id.main_homeTv).setVisibility(View.GONE);
        findViewById(R.id.main_discoveryTv).setVisibility(View.GONE);
        findViewById(R.id.main_orderTv).setVisibility(View.VISIBLE);
        findViewById(R.id.main_shopTv).setVisibility(View.VISIBLE);
        tabTvs.add(findViewById(R.id.main_orderTv));
        tabTvs.add(findViewById(R.id.main_messageTv));
        tabTvs.add(findViewById(R.id.main_shopTv));
        tabTvs.add(findViewById(R.id.main_contactTv));
        tabTvs.add(findViewById(R.id.main_meTv));
        fragments.add(new CompanionOrderFragment());
        fragments.add(new MessageFragment());
        fragments.add(new CompanionShopFragment());
        fragments.add(new ContactFragment());
        fragments.add(new MineFragment());
        setTab(defaultTabPosition);
    }

    private void initWorkerView() {
        tabTvs.clear();
        fragments.clear();
        findViewById(R.id.main_homeTv).setVisibility(View.GONE);
        findViewById(R.id.main_discoveryTv).setVisibility(View.GONE);
        findViewById(R.id.main_orderTv).setVisibility(View.VISIBLE);
        findViewById(R.id.main_shopTv).setVisibility(View.VISIBLE);
        tabTvs.add(findViewById(R.id.main_orderTv));
        tabTvs.add(findViewById(R.id.main_messageTv));
        tabTvs.add(findViewById(R.id.main_shopTv));
        tabTvs.add(findViewById(R.id.main_contactTv));
        tabTvs.add(findViewById(R.id.main_meTv));
        fragments.add(new WorkerOrderFragment());
        fragments.add(new MessageFragment());
        fragments.add(new WorkerShopFragment());
        fragments.add(new ContactFragment());
        fragments.add(new MineFragment());
        setTab(defaultTabPosition);
    }

    /**
     * Order and home both map to 0, and shop and discovery both map to 2. Only one of each pair is
     * visible in a given layout.
     */
    public void onOrderClicked(View view) {
        setTab(0);
    }

    public void onShopClicked(View view) {
        setTab(2);
    }

    public void onHomeClicked(View view) {
        setTab(0);
    }

    /**
     * Message, contact and me require login. Otherwise the login screen opens and the current tab
     * stays as it is.
     */
    public void onMessageClicked(View view) {
        if (UserManager.getInstance().isLogin()) {
            setTab(1);
        } else {
            startActivity(new Intent(this, LoginInputPhoneActivity.class));
        }
    }

    public void onDiscoveryClicked(View view) {
        setTab(2);
    }

    public void onContactClicked(View view) {
        if (UserManager.getInstance().isLogin()) {
            setTab(3);
        } else {
            startActivity(new Intent(this, LoginInputPhoneActivity.class));
        }
    }

    public void onMeClicked(View view) {
        if (UserManager.getInstance().isLogin()) {
            setTab(4);
        } else {
            startActivity(new Intent(this, LoginInputPhoneActivity.class));
        }
    }

    /**
     * Fragments are hidden rather than replaced, so each stays attached and keeps its state once
     * added. Selecting the current tab again does nothing, and the tab styling is left untouched
     * too.
     */
    private void setTab(int position) {
        //获取对应的fragment对象
        Fragment fragment = getFragment(position);
        if (fragment != currentFragment) {
            Fragment oldFragment = currentFragment;
            //切换Fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (null != oldFragment) {
                transaction.hide(oldFragment);
            }
            //当前fragment是否添加过
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.main_fl, fragment);
            }
            // Lets the switch run even after state has been saved, but the switch can be lost if
            // the activity is later restored.
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
            initTabView(position);
        }
    }

    /**
     * The selected tab is drawn at 18sp in fake bold, the others at 16sp in normal weight.
     */
    private void initTabView(int position) {
        for (int i = 0; i < tabTvs.size(); i++) {
            TextView tv = tabTvs.get(i);
            if (i == position) {
                tv.setSelected(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.getPaint().setFakeBoldText(true);
            } else {
                tv.setSelected(false);
                tv.getPaint().setFakeBoldText(false);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }

    /**
     * 获取Fragment对象
     *
     * @param position
     */
    private Fragment getFragment(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0..fragments.size()-1.
        return fragments.get(position);
    }

    private void reqPermission() {
        // 申请定位权限,获准后开始定位
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        AMapLocationManager.getInstance().startLocation();
                    } else {
                        toast("请允许使用定位权限");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        // MESSAGE_RECEICED, MESSAGE_READ, IM_LOGIN_SUCCESS and MESSAGE_UPDATE_UNREAD_COUNT only
        // refresh the unread badge.
        if (event.getAction() == IMEvent.MESSAGE_RECEICED) {
            initUnReadNumView();
        } else if (event.getAction() == IMEvent.MESSAGE_READ) {
            initUnReadNumView();
        } else if (event.getAction() == IMEvent.IM_LOGIN_SUCCESS ||
                event.getAction() == IMEvent.MESSAGE_UPDATE_UNREAD_COUNT) {
            initUnReadNumView();
        } else if (event.getAction() == IMEvent.OTHER_DEVICE_LOGIN) {
            //账号在其他设备登录，被踢下线
            toast("账号在其他设备登录");
            //被踢下线，重置角色为普通用户角色
            UserManager.getInstance().setUserRole("customer");
            UserManager.getInstance().logOut();
            IMManager.getInstance().logout();
            AppManager.getInstance().killAllActivity();
            //去首页
            ActivityRouter.toMain();
        } else if (event.getAction() == IMEvent.CONTACT_NEW_FRIEND_APPLY_COUNT) {
            // Ignored while finishing, and also when the data is null or not an Integer, so the
            // cast below cannot fail.
            if (isFinishing()) {
                return;
            }
            if (event.getData() == null || !(event.getData() instanceof Integer)) {
                return;
            }
            int num = (int) event.getData();
            bindNewFriendNumView(num);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // firstTime starts at 0, so the first press always shows the hint. Example: a press at
            // 10000 ms records the time, and a press at 11200 ms exits because 1200 < 1500. A
            // press at 11600 ms only shows the hint again.
            if ((System.currentTimeMillis() - firstTime) >= 1500) {
                toast("再次返回退出应用");
                firstTime = System.currentTimeMillis();
            } else {
                AMapLocationManager.getInstance().stopLocation();
                AppManager.getInstance().exitApp();
            }
            // Back is always consumed, so the activity is never finished by the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getConfig() {
        // The follow ids are fetched only when the local box is empty. Errors are dropped, so a
        // failed fetch is tried again on the next create.
        if (ObjectBoxManager.getInstance().getShopFollowBox().getAll().isEmpty()) {
            HttpHelper.getInstance().getShopFollowIds(new RxSubscriber<FollowIds>() {
                @Override
                public void onSucc(FollowIds data) {
                    ObjectBoxManager.getInstance().saveShopFollows(data.getShopIds());
                }

                @Override
                public void onErr(AppException e) {
                }
            });
        }
        if (ObjectBoxManager.getInstance().getCompanionFollowBox().getAll().isEmpty()) {
            HttpHelper.getInstance().getCompanionFollowIds(new RxSubscriber<FollowIds>() {
                @Override
                public void onSucc(FollowIds data) {
                    ObjectBoxManager.getInstance().saveCompanionFollows(data.getUserIds());
                }

                @Override
                public void onErr(AppException e) {
                }
            });
        }
    }

    private void bindNewFriendNumView(int num) {
        // Returns without doing anything if the view is missing. A count of 0 or less hides the
        // badge.
        if (mNewFriendNumTv == null) return;
        if (num > 0) {
            mNewFriendNumTv.setVisibility(View.VISIBLE);
            mNewFriendNumTv.setText(num + "");
        } else {
            mNewFriendNumTv.setVisibility(View.GONE);
        }
    }

    private void showProtocolTip() {
        // The dialog appears on every launch until the cache reports it was shown before.
        if (!CacheSPManager.getInstance().isShowPrivateProtocolBefore()) {
            PrivateProtocolTipDialog tipDialog = new PrivateProtocolTipDialog(this);
            tipDialog.show();
        }
    }
}
