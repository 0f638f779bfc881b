/*
 * Searches shops by keyword and area in two steps. searchShopIds first returns the full id list
 * for the current key and area id, which is kept in mShopIdList. getShopInfoSimple then requests
 * details for one page of those ids through getPageIdList, appending to the list when mPage is
 * above 1. The area comes from the district of the last location fix, or from AddrDialog. When
 * there is no fix, a location request is started after permission is granted. Each text change in
 * the search box starts a new search. The refresh base calls loadData: a refresh reruns the id
 * search, and a next-page load pages through the stored ids. With an empty key and no area id, the
 * list is cleared and no request is sent.
 */
package com.belvitro.companion.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.AddrDialog;
import com.belvitro.companion.adapter.CompanionShopSearchAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.SearchShopInfo;

import io.reactivex.functions.Consumer;

import java.util.List;

@Route(path = "/covenant/CompanionShopSearchActivity")
public class CompanionShopSearchActivity extends BaseRefreshActivity implements AMapLocationManager.LocationCallBack {

    private TextView mLocationAreaTv;
    private EditText mSearchEt;
    private ImageView mSearchClearIv;
    private RecyclerView mRecyclerView;

    private CompanionShopSearchAdapter mAdapter;

    /**
     * A value of 0 or less means no area is chosen, and search then needs a non-empty key to send
     * a request. The value is set from the located district or from the address dialog.
     */
    private int mAreaId;
    private AreaInfo mAreaInfo;
    /**
     * Holds the ids from the last successful id search. Next-page loads slice this list instead of
     * searching again.
     */
    private List<Long> mShopIdList;

    private AddrDialog mAddrDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.companion_activity_shop_search);
        initView();
    }

    private void initView(){
        initRefreshLayout(true, true);

        mLocationAreaTv = (TextView) findViewById(R.id.location_areaTv);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mSearchClearIv = (ImageView) findViewById(R.id.search_clear_iv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CompanionShopSearchAdapter(null, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPadding(0, ScreenUtils.dp2px(this, 8), 0, ScreenUtils.dp2px(this, 16));
        initListener();

        // Loading is shown before the area is resolved. setLocationArea dismisses it directly when
        // there is no fix yet.
        showLoading();
        setLocationArea();
    }

    public void initListener(){
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchKey = editable.toString();
                if(StringUtils.isEmpty(searchKey)){
                    mSearchClearIv.setVisibility(View.GONE);
                }else {
                    mSearchClearIv.setVisibility(View.VISIBLE);
                }
                // Runs on every change, including the clear button's setText(null). That gives an
                // empty key, which empties the list when no area is set.
                search(searchKey, mAreaId);
            }
        });
    }

    public void selectAddr(View view){
        // The dialog is built once and reused, so its listener is registered only on the first
        // call.
        if(mAddrDialog == null){
            mAddrDialog = new AddrDialog(this);
            mAddrDialog.setOnAddrSelectListener(new AddrDialog.OnAddrSelectListener() {
                @Override
                public void onAddressSelected(AreaInfo province, AreaInfo city, AreaInfo district) {
                    mAreaInfo = district;
                    if(district == null){
                        // With no district, the area filter is dropped and the search relies on
                        // the key alone.
                        mAreaId = 0;
                        mLocationAreaTv.setText(null);
                    }else {
                        mAreaId = district.getId();
                        mLocationAreaTv.setText(district.getName());
                    }
                    showLoading();
                    mPage = 1;
                    search(mSearchEt.getText().toString(), mAreaId);
                }
            });
        }
        mAddrDialog.show();
    }

    public void clear(View view){
        mSearchEt.setText(null);
    }

    private void search(String searchKey, int areaId){
        // With neither a key nor an area, the adapter is cleared and loading ends at once, without
        // a request.
        if(TextUtils.isEmpty(searchKey) && areaId<=0){
            mAdapter.setData(null, false);
            loadComplete();
            return;
        }
        CompanionHttpHelper.getInstance().searchShopIds(this, searchKey, 0, areaId, new RxSubscriber<SearchShopInfo>() {
            @Override
            public void onSucc(SearchShopInfo data) {
                // Resetting to page 1 makes getShopInfoSimple replace the list rather than append
                // to it. For example, after page 3 is loaded, a new keystroke shows fresh results
                // instead of adding to the old ones.
                mPage = 1;
                List<Long> shopIds = null;
                if(data != null){
                    shopIds = data.getShopIds();
                }
                // Stored for later next-page loads. It may be null, and getShopInfoSimple sends
                // nothing when getPageIdList gives a null or empty list.
                mShopIdList = shopIds;
                getShopInfoSimple(shopIds);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    private void getShopInfoSimple(List<Long> shopIds){
        // The slice of ids for the current page is taken from the adapter state and the full id
        // list.
        List<Long> topShopIdList = getPageIdList(mAdapter, shopIds);
        if(topShopIdList == null || topShopIdList.isEmpty())return;
        CovenantHttpHelper.getInstance().getShopDetails(topShopIdList, new RxSubscriber<List<ShopInfoDetail>>() {
            @Override
            public void onSucc(List<ShopInfoDetail> data) {
                // Results are appended only beyond the first page. On page 1 they replace the
                // adapter data.
                mAdapter.setData(data, mPage>1);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Loading ends here after success. On error, onLoadError handles it instead.
                loadComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissConfirmDialog();
        // Unregistering stops the location manager from calling back into a destroyed activity.
        AMapLocationManager.getInstance().removeLocationCallBack(this);
    }

    /**
     * 申请定位权限并开启定位
     */
    private void startLocation() {
        // If location is already running, this activity only registers as a callback and returns.
        if(AMapLocationManager.getInstance().isStartLocation()){
            AMapLocationManager.getInstance().addLocationCallBack(this);
            return;
        }
        // 定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // The callback is registered before location starts, so the first
                                // fix reaches onCurrentLocation.
                                AMapLocationManager.getInstance().addLocationCallBack(CompanionShopSearchActivity.this);
                                AMapLocationManager.getInstance().startLocation();
                            } else {
                                // On denial, only a toast is shown, and the area stays unresolved
                                // until one is picked in the dialog.
                                toast("请允许使用定位权限");
                            }
                        }
                    });
        }
    }

    @Override
    public void onCurrentLocation(AMapLocation aMapLocation) {
        if(aMapLocation != null){
            // The callback is removed after the first non-null fix, so later fixes do not rerun
            // setLocationArea.
            AMapLocationManager.getInstance().removeLocationCallBack(this);
            // 定位成功
            setLocationArea();
        }
    }

    private void setLocationArea(){
        AMapLocation aMapLocation = AMapLocationManager.getInstance().getLastLocation();
        if(aMapLocation == null){
            // 开启定位
            startLocation();
            dismissLoading();
            return;
        }

        // An area already chosen, for example in the dialog, is not overwritten by a fix that
        // arrives later.
        if(mAreaId > 0)return;

        String city = aMapLocation.getCity();       // 获取城市
        String district = aMapLocation.getDistrict();   // 获取区
        //重新检查下地址数据
        ConfigManager.getInstance().checkLocalCacheArea();
        // The district name is looked up to get an id. If the lookup fails, the text still shows
        // the district but mAreaId stays 0. If only a city is known, the id also stays 0, so the
        // search below clears the list.
        if (!TextUtils.isEmpty(district)) {
            mAreaInfo = ConfigManager.getInstance().getDistricInfo(district);
            if(mAreaInfo != null)mAreaId = mAreaInfo.getId();
            mLocationAreaTv.setText(district);
        }else {
            mLocationAreaTv.setText(city);
        }

        // Searches with a null key, so any text already typed is not used in this search.
        search(null, mAreaId);
    }

    @Override
    public void loadData(boolean isNextPage) {
        if(isNextPage){
            // Next page continues through the stored ids without a new id search.
            getShopInfoSimple(mShopIdList);
        }else {
            search(mSearchEt.getText().toString(), mAreaId);
        }
    }
}
