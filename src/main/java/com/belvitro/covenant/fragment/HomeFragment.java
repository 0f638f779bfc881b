/*
 * Hosts the home screen. It has a category tab bar whose tabs each own a HomeListFragment shown in
 * one container, a city label, and a bottom area holding a HomeOrderFragment. Categories come from
 * the cache for the located city and fall back to the configured list. They are rebuilt when a
 * CITY_RESETED HomeEvent arrives after the user picks a city. The location callback fills the city
 * label only until the user picks a city, and it removes itself after the first fix. fragments and
 * the tab bar are built together, so a tab's position indexes its fragment.
 */
package com.belvitro.covenant.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.HomeEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.CityCategory;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.AddrDialog;
import com.belvitro.covenant.R;
import com.belvitro.order.fragment.HomeOrderFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds one fragment per tab, in tab order. Index 0 is the all-categories list, followed by
     * one per ShopCategory, so setTab can index it by tab position.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * The fragment currently shown in home_fl. setTab hides it before showing another.
     */
    private BaseFragment currentFragment;
    /**
     * Kept from onCreateView so initTabFragment can inflate the custom tab views.
     */
    private LayoutInflater inflater;
    private TabLayout tabLayout;
    /**
     * Request code passed when starting the scanner activity.
     */
    private final int REQUEST_CODE_SCAN = 111;
    private TextView cityTv;
    AddrDialog addrDialog;

    private View bottomView;
    private BaseFragment orderFragment;
    /**
     * Set once the user picks a city or province. While it is null, a location fix may still
     * update cityTv.
     */
    private AreaInfo selectedCity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.covenant_fragment_home, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        bottomView = view.findViewById(R.id.home_orderFl);
        tabLayout = view.findViewById(R.id.home_tabLayout);
        cityTv = view.findViewById(R.id.home_cityTv);
        cityTv.setOnClickListener(this);
        view.findViewById(R.id.home_scanImg).setOnClickListener(this);
        view.findViewById(R.id.home_addFriend).setOnClickListener(this);

        // callBack is a field initializer, so it is already set when this runs.
        AMapLocationManager.getInstance().addLocationCallBack(callBack);
        initOrderFragment();

        // 品类
        List<ShopCategory> temp = null;
        if (AMapLocationManager.getInstance().getLastLocation() != null) {
            cityTv.setText(AMapLocationManager.getInstance().getLastLocation().getCity());
            String adCode = AMapLocationManager.getInstance().getLastLocation().getAdCode();
            // The location's adCode is mapped to a city id, which serves as the cache key. The
            // empty-string concatenation turns that id into the String key getCityCategory takes.
            if (StringUtils.isNotEmpty(adCode)) temp = ObjectBoxManager.getInstance().getCityCategory("" + StringUtils.getCityIdByAreaId(adCode));
        }
        // If there is no location, no adCode, or nothing cached for the city, the configured
        // categories are used instead.
        if (temp == null || temp.isEmpty()) temp = ConfigManager.getInstance().getShopCategory();
        initTabFragment(temp);
    }

    private void initTabFragment(List<ShopCategory> list){
        // 重置
        fragments.clear();
        // The old listener is cleared first so that removing and re-adding tabs cannot call setTab
        // while fragments is being rebuilt.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();

        // 品类
        TabLayout.Tab firstTab = tabLayout.newTab();
        // Tag 0 and categoryId 0 both mark the all-categories tab.
        firstTab.setTag(0);
        firstTab.setText("全部");
        tabLayout.addTab(firstTab);
        HomeListFragment listFragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", 0);
        listFragment.addArguments(bundle);
        fragments.add(listFragment);

        for (ShopCategory category : list) {
            HomeListFragment tempFragment = new HomeListFragment();
            Bundle tempBundle = new Bundle();
            tempBundle.putInt("categoryId", category.getShopCategoryId());
            tempFragment.addArguments(tempBundle);
            fragments.add(tempFragment);

            TabLayout.Tab tab = tabLayout.newTab();
            // The tag holds the category id, while the tab's position links it to its fragment.
            tab.setTag(category.getShopCategoryId());

            View tabView = inflater.inflate(R.layout.covenant_home_tab_item, null);
            TextView tabTv = tabView.findViewById(R.id.tv);
            tabTv.setText(category.getShopCategoryName());
            tab.setCustomView(tabView);

            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was attached only after all tabs existed, so selection during building
        // never reached setTab. The first tab's fragment is shown here explicitly.
        setTab(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_scanImg) {
            startScan();
        } else if (id == R.id.home_cityTv) {
            selectCity();
        } else if (id == R.id.home_addFriend) {
            ActivityRouter.toSearchUserForFriend();
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        // CITY_RESETED is posted after a city is picked in selectCity. Categories are fetched only
        // when the city has none cached.
        if (event.getAction() == HomeEvent.CITY_RESETED) {
            String areaId = AMapLocationManager.getInstance().getCityId();
            if (StringUtils.isNotEmpty(areaId)) {
                List<ShopCategory> categoryList = ObjectBoxManager.getInstance().getCityCategory(areaId);
                if (categoryList != null && !categoryList.isEmpty()) {
                    initTabFragment(categoryList);
                } else {
                    showLoading();
                    // areaId is parsed as a number here and below, so it must be numeric. The
                    // reply is cached as JSON under that city id before the tabs are rebuilt, so
                    // the next event for this city takes the cached branch above.
                    HttpHelper.getInstance().getShopCategorysByCity(Integer.parseInt(areaId), new RxSubscriber<ArrayList<ShopCategory>>() {
                        @Override
                        public void onSucc(ArrayList<ShopCategory> data) {
                            dismissLoading();
                            ObjectBoxManager.getInstance().getCityCategory().put(new CityCategory(Long.parseLong(areaId), ObjUtils.obj2Json(data)));
                            initTabFragment(data);
                        }

                        @Override
                        public void onErr(AppException e) {
                            toast(e.getMessage());
                            dismissLoading();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 定位监听
     */
    private AMapLocationManager.LocationCallBack callBack = new AMapLocationManager.LocationCallBack() {
        @Override
        public void onCurrentLocation(AMapLocation aMapLocation) {
            // A city chosen by the user takes precedence over the located one.
            if(selectedCity == null) {
                cityTv.setText(aMapLocation.getCity());
            }
            // The callback unregisters itself after the first fix, so later location updates leave
            // the label alone.
            AMapLocationManager.getInstance().removeLocationCallBack(callBack);
        }
    };

    @Override
    public void onDestroyView() {
        // Also removed here in case no fix arrived while this view existed, since the callback
        // writes to cityTv.
        AMapLocationManager.getInstance().removeLocationCallBack(callBack);
        super.onDestroyView();
    }

    /**
     * 选择城市
     */
    private void selectCity(){
        // The dialog is built once and reused, so its listener is attached only on first creation.
        if (addrDialog == null) {
            addrDialog = new AddrDialog(getContext(), false);
            addrDialog.setOnAddrSelectListener(new AddrDialog.OnAddrSelectListener() {
                @Override
                public void onAddressSelected(AreaInfo provinceInfo, AreaInfo cityInfo, AreaInfo areaInfo) {
                    // A city is preferred over its province. If both are null, selectedCity ends
                    // up null and the event is still posted.
                    selectedCity = cityInfo;
                    if (cityInfo != null) {
                        cityTv.setText(cityInfo.getName());
                    } else if(provinceInfo != null){
                        selectedCity = provinceInfo;
                        cityTv.setText(provinceInfo.getName());
                    }
                    // The choice is stored in the location manager before the event is posted,
                    // because onHomeEvent reads the city id back from it.
                    AMapLocationManager.getInstance().setSelectedCity(selectedCity);
                    new HomeEvent(HomeEvent.CITY_RESETED).post();
                }
            });
        }
        addrDialog.show();
        // The dialog is given the current city id after it has been shown.
        addrDialog.setCurrentCity(AMapLocationManager.getInstance().getCityId());
    }

    private void setTab(int position){
        BaseFragment target = getFragment(position);
        // Reselecting the fragment already shown does nothing. Otherwise the current one is hidden
        // rather than removed, and the target is added on first use and shown on later uses, so
        // each list keeps its state across tab switches.
        if(target != currentFragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            if (target.isAdded()) {
                transaction.show(target);
            } else {
                transaction.add(R.id.home_fl, target);
            }
            transaction.commit();
            currentFragment = target;
        }
    }

    private BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * 扫码
     */
    private void startScan(){
        // Camera and storage permissions are requested first, and the scanner starts only once
        // they are granted.
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(getContext(), CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        // The scanner opens in its non-fullscreen mode, and its result comes back
                        // under REQUEST_CODE_SCAN.
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .start();
    }

    private void initOrderFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Any earlier order fragment is removed in the same transaction, before a new one replaces
        // the contents of home_orderFl.
        if (null != orderFragment) {
            transaction.remove(orderFragment);
            orderFragment = null;
        }
        orderFragment = new HomeOrderFragment();
        transaction.replace(R.id.home_orderFl, orderFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
    }

    /**
     * 显示底部Fragment区域
     */
    public void showBottomFragment() {
        // bottomView is the home_orderFl container holding the order fragment. isShown also checks
        // ancestor visibility, so this acts only when the area is not on screen.
        if(bottomView != null && !bottomView.isShown()) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部Fragment区域
     */
    public void hideBottomFragment() {
        // GONE is used so the hidden area takes no layout space.
        if(bottomView != null && bottomView.isShown()) {
            bottomView.setVisibility(View.GONE);
        }
    }
}
