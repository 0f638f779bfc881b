/*
 * Lets the user find an existing shop to claim, or start a new one, by keyword and area. The area
 * comes from the last known map location's district, or from the area picker, and is kept in
 * mAreaId. The flow runs in two steps. search fetches the full list of matching shop ids, then
 * getShopInfoSimple loads shop details for one page of those ids into the adapter. Responses that
 * arrive after the keyword, area or id list has changed are dropped. searchResultCheck switches
 * between the result list and the new-shop panel. Claiming asks for confirmation, gets a new id
 * from the server, and opens the shop-editing screen with the copied shop data.
 */
package com.belvitro.covenant.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.CommonIdList;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.AddrDialog;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.ClaimShopSearchAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 认领店铺
 */
@Route(path = "/covenant/ClaimShopSearchActivity")
public class ClaimShopSearchActivity extends BaseRefreshActivity implements AMapLocationManager.LocationCallBack, MyOnClickListener<ShopInfoDetail> {

    private TextView mLocationAreaTv;
    private EditText mSearchEt;
    private ImageView mSearchClearIv;
    private LinearLayout mNewShopLl;
    private RecyclerView mRecyclerView;
    private ClaimShopSearchAdapter mAdapter;

    /**
     * Area filter for searches: 0 means no area, and it is set from the located district or from
     * the picker.
     */
    private int mAreaId;
    private AreaInfo mAreaInfo;
    private AddrDialog mAddrDialog;
    /**
     * Full id list from the last accepted search, used for paging. Its object identity also tells
     * getShopInfoSimple whether a detail response is still current.
     */
    private List<Long> mShopIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_claim_shop_search);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.covenant_claim_shop);
        initRefreshLayout(true, true);

        mLocationAreaTv = (TextView) findViewById(R.id.location_areaTv);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mSearchClearIv = (ImageView) findViewById(R.id.search_clear_iv);
        mNewShopLl = (LinearLayout) findViewById(R.id.new_shop_ll);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ClaimShopSearchAdapter(null, this);
        mRecyclerView.setAdapter(mAdapter);

        initListener();

        // Loading is shown first, and setLocationArea either starts a search or dismisses loading
        // while it waits for a location fix.
        showLoading();
        setLocationArea();
    }

    public void initListener() {
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (StringUtils.isEmpty(keyword)){
                    mSearchClearIv.setVisibility(View.GONE);
                } else {
                    mSearchClearIv.setVisibility(View.VISIBLE);
                }
                // Every edit fires a new request, so several searches can be in flight at once;
                // search drops any reply whose keyword or area no longer matches.
                search(keyword, mAreaId);
            }

        });
    }

    public void selectAddr(View view) {
        // The dialog is built once and reused, and its listener reads the current keyword each
        // time an area is chosen.
        if (mAddrDialog == null) {
            mAddrDialog = new AddrDialog(this);
            mAddrDialog.setOnAddrSelectListener(new AddrDialog.OnAddrSelectListener() {
                @Override
                public void onAddressSelected(AreaInfo provinceInfo, AreaInfo cityInfo, AreaInfo areaInfo) {
                    //选中区域/全选添加
                    mAreaInfo = areaInfo;
                    //全选地区清空
                    if (areaInfo == null) {
                        // Choosing all areas sets the id to 0, so a search with an empty keyword
                        // ends at search's early exit with an empty list.
                        mAreaId  = 0;
                        mLocationAreaTv.setText(null);
                    } else {
                        mAreaId = areaInfo.getId();
                        mLocationAreaTv.setText(areaInfo.getName());
                    }

                    showLoading();
                    // Going back to page 1 makes the next detail load replace the list instead of
                    // appending to it.
                    mPage = 1;
                    search(mSearchEt.getText().toString(), mAreaId);
                }
            });
        }
        mAddrDialog.show();
    }

    public void clear(View view) {
        // Clearing the text fires afterTextChanged with an empty string, which hides the clear
        // icon and runs search again.
        mSearchEt.setText(null);
    }

    /**
     * 搜索
     * @param keyword
     */
    private void search(final String keyword, final int areaId) {
        // With no keyword and no area, no request is made. The adapter is emptied, so
        // searchResultCheck(true) shows the new-shop panel.
        if (TextUtils.isEmpty(keyword) && areaId <= 0) {
            mAdapter.setData(null, false);
            loadComplete();
            searchResultCheck(true);
            return;
        }

        CovenantHttpHelper.getInstance().waitReceiveShopIds(this, keyword, 0, areaId, new RxSubscriber<CommonIdList>() {
            @Override
            public void onSucc(CommonIdList data) {
                // A null keyword (from setLocationArea) is compared as "". Example: a request for
                // "ab" that replies after the user has typed "abc" is ignored.
                if (!TextUtils.equals(keyword == null ? "" : keyword, mSearchEt.getText().toString())
                        || areaId != mAreaId) {
                    return;
                }
                // A fresh id list always starts at page 1, so the detail result replaces the
                // adapter data.
                mPage = 1;
                List<Long> shopIdList = null;
                if (data != null){
                    shopIdList = data.getIdList();
                }
                mShopIdList = shopIdList;
                getShopInfoSimple(shopIdList);
                // Details are still loading here, so only an empty id list shows the new-shop
                // panel; the adapter count is not checked yet.
                searchResultCheck(false);
            }

            @Override
            public void onErr(AppException ex) {
                onLoadError(ex);
                searchResultCheck(false);
            }
        });
    }

    /**
     * 查询简易店铺信息
     * @param shopIdList
     */
    private void getShopInfoSimple(final List<Long> shopIdList) {
        // getPageIdList picks the ids to fetch from the adapter and the full list. When it returns
        // none, no request is made and the onComplete steps below do not run.
        List<Long> pageIdList = getPageIdList(mAdapter, shopIdList);
        if (pageIdList == null || pageIdList.isEmpty()) {
            return;
        }

        CovenantHttpHelper.getInstance().waitReceiveShopByIds(this, pageIdList, new RxSubscriber<List<ShopInfoDetail>>() {
            @Override
            public void onSucc(List<ShopInfoDetail> data) {
                // This is a reference comparison: if a newer search has replaced mShopIdList, this
                // page belongs to an old search and is discarded.
                if (shopIdList != mShopIdList) {
                    return;
                }
                // The second argument is true past page 1, so later pages are appended and page 1
                // replaces the list.
                mAdapter.setData(data, mPage > 1);
            }

            @Override
            public void onErr(AppException ex) {
                onLoadError(ex);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // When the detail request completes, the refresh ends. The panel is rechecked with
                // complete=true, so an empty adapter brings up the new-shop panel.
                loadComplete();
                searchResultCheck(true);
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissConfirmDialog();
        // Unregistering here stops the location manager from calling back into a destroyed
        // activity.
        AMapLocationManager.getInstance().removeLocationCallBack(this);
    }

    /**
     * 开启定位
     */
    private void startLocation(){
        // The callback is always registered, and location starts only when it is not already
        // running. On Android M or later the permissions are requested first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AMapLocationManager.getInstance().addLocationCallBack(this);
            if (!AMapLocationManager.getInstance().isStartLocation()) {
                AMapLocationManager.getInstance().startLocation();
            }
        } else {
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                AMapLocationManager.getInstance().addLocationCallBack(ClaimShopSearchActivity.this);
                                if (!AMapLocationManager.getInstance().isStartLocation()) {
                                    AMapLocationManager.getInstance().startLocation();
                                }
                            } else {
                                // A denied permission only shows a toast and location is not
                                // retried; searches still work through the area picker or keyword.
                                toast("请允许使用定位权限");
                            }
                        }
                    });
        }
    }

    @Override
    public void onCurrentLocation(AMapLocation aMapLocation) {
        // The callback is one-shot: it is removed on the first non-null fix, and setLocationArea
        // runs again, now with a last location available.
        if (aMapLocation != null) {
            AMapLocationManager.getInstance().removeLocationCallBack(this);
            setLocationArea();
        }
    }
    /**
     * 查询最新定位信息
     */
    private void setLocationArea() {
        // There are three cases: no location yet (ask for one), an area already chosen (keep it),
        // or derive the area from the location's district or city.
        AMapLocation lastLocation = AMapLocationManager.getInstance().getLastLocation();
        if (lastLocation == null) {
            startLocation();
            // Until a fix arrives, loading is hidden and the new-shop panel is shown, because no
            // search has run.
            dismissLoading();
            searchResultCheck(true);
        } else if (mAreaId > 0) {
            //已选定区域
            return;
        } else {
            //市
            String city = lastLocation.getCity();
            //区县
            String districArea = lastLocation.getDistrict();
            ConfigManager.getInstance().checkLocalCacheArea();
            if (!TextUtils.isEmpty(districArea)) {
                // When the district name is not found, mAreaId stays 0 but the label still shows
                // the district; search(null, 0) then takes the empty early exit.
                mAreaInfo = ConfigManager.getInstance().getDistricInfo(districArea);
                if (mAreaInfo != null) {
                    mAreaId = mAreaInfo.getId();
                }

                mLocationAreaTv.setText(districArea);
            } else {
                // With only a city, the label is set but mAreaId stays 0, so there is no area
                // filter.
                mLocationAreaTv.setText(city);
            }
            search(null, mAreaId);
        }
    }

    @Override
    public void loadData(boolean loadMore) {
        // Loading more fetches the next page from the existing id list, while a refresh runs the
        // id search again from page 1.
        if (loadMore) {
            getShopInfoSimple(mShopIdList);
        } else {
            search(mSearchEt.getText().toString(), mAreaId);
        }
    }

    /**
     * 新建店铺
     * @param view
     */
    public void onNewShop(View view) {
        showLoading();
        // A new id is requested from the server and passed to the shop-creation screen, and this
        // screen closes once it opens.
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                BusinessShopOneActivity.start(mActivity, data);
                finish();
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    /**
     * 检查是否呈现新建店铺布局
     */
    private void searchResultCheck(boolean complete){
        // The new-shop panel shows when there are no ids, or when loading is done and the adapter
        // is empty. Example: 3 ids whose details came back as an empty list, with complete=true,
        // shows the panel.
        if (mShopIdList == null || mShopIdList.isEmpty() || (complete && mAdapter.getItemCount() <= 0)) {
            mNewShopLl.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            mNewShopLl.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private BusinessShopReq getBusinessShopReq(ShopInfoDetail shopInfoDetail){
        // Returns null when there is no simple shop data; claimShop then stops without navigating.
        if (shopInfoDetail == null || shopInfoDetail.getResSimpleShop() == null){
            return null;
        }
        ShopInfo shopInfo = shopInfoDetail.getResSimpleShop();
        BusinessShopReq businessShopReq = new BusinessShopReq();
        businessShopReq.setWaitReceiveShopId(shopInfo.getShopId());
        businessShopReq.setShopName(shopInfo.getShopName());
        businessShopReq.setShopIcon(shopInfo.getShopIcon());
        businessShopReq.setCategoryId(shopInfo.getCategoryId());
        businessShopReq.setProvinceid(shopInfo.getProvinceid());
        businessShopReq.setCityid(shopInfo.getCityid());
        businessShopReq.setAreaid(shopInfo.getAreaid());
        if (!TextUtils.isEmpty(shopInfo.getAddressDetail())){
            // Every occurrence of the "地址:" label is removed, and the rest is used as the house
            // number.
            String shopHouseNumber = shopInfo.getAddressDetail().replace("地址:", "");
            businessShopReq.setShopHouseNumber(shopHouseNumber);
        }
        businessShopReq.setLat(shopInfo.getLat());
        businessShopReq.setLng(shopInfo.getLng());

        businessShopReq.setContactUserName(shopInfoDetail.getContactUserName());
        businessShopReq.setContactTel(shopInfoDetail.getContactTel());
        businessShopReq.setBusinessLicensePic(shopInfoDetail.getBusinessLicensePic());
        businessShopReq.setLicensePic(shopInfoDetail.getLicensePic());

        return businessShopReq;
    }

    private void claimShop(final ShopInfoDetail shopInfoDetail){
        if (shopInfoDetail == null){
            return;
        }
        String title = getString(R.string.covenant_statement_of_commitment);
        String message = getString(R.string.covenant_claim_shop_statement_commitment);
        String okStr = getString(R.string.confirm);
        String cancelStr = getString(R.string.cancel);
        showConfirmDialog(title, message, okStr, cancelStr, new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                showLoading();
                // The claim is only built after a new id arrives; loading is dismissed in
                // onComplete whatever the result.
                HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {

                    @Override
                    public void onSucc(Long data) {
                        BusinessShopReq businessShopReq = getBusinessShopReq(shopInfoDetail);
                        if (businessShopReq == null){
                            return;
                        }
                        // The new server id is the request's own id, and the claimed shop's id is
                        // kept separately as waitReceiveShopId.
                        businessShopReq.setId(data);
                        ActivityRouter.toBusinessShopOneActivity(businessShopReq, true);
                    }

                    @Override
                    public void onErr(AppException ex) {
                        toast(ex.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    @Override
    public void onClick(int id, ShopInfoDetail data) {
        // Only a click on the whole item starts a claim; any other view id is ignored.
        if (id == R.id.item_rl){
            claimShop(data);
        }
    }
}
