/*
 * Address picker built on a 2D AMap view. Each time the camera stops moving, the map centre is
 * reverse-geocoded and its nearby POIs fill the first list, whose selected row confirm hands back.
 * Typing in the text box swaps the map for a second list filled by a keyword POI search, and
 * tapping a row there hands that POI back at once. The area dialog stores a city and district,
 * which narrow the keyword search and move the camera there. The chosen POI goes to
 * AMapLocationManager.callBackLoc and the activity finishes.
 */
package com.belvitro.base.activity;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.GeoAddrAdapter;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.AddrDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细地址搜索
 */
public class LocationActivity extends BaseActivity {

    private EditText et;
    private TextView areaTv;
    private AMap aMap;
    private MapView mapView;

    private RecyclerView measureListView;
    private GeoAddrAdapter adapter;
    /**
     * Backing list of adapter; initListView refills this same object, so the adapter keeps seeing
     * it.
     */
    private List<PoiItem> list = new ArrayList<>();
    private AddrDialog dialog;

    private RecyclerView searchListView;
    private GeoAddrAdapter searchAdapter;
    /**
     * Backing list of searchAdapter, refilled in place by initSearchListView.
     */
    private List<PoiItem> searchList = new ArrayList<>();

    private PoiSearch poiSearch;// POI搜索
    /**
     * Latest blue-dot position; it is null until the first fix, and toLoc does nothing until then.
     */
    private Location location;
    /**
     * Set together with areaInfo by the area dialog; both stay null until a district is picked.
     */
    private AreaInfo cityInfo;
    private AreaInfo areaInfo;
    /**
     * Query of the latest keyword search; onPoiSearched compares each result with it to drop
     * answers for older keys.
     */
    private PoiSearch.Query query;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_location);

        initView(savedInstanceState);
    }

    /**
     * Ends the map view matching the mapView.onCreate call in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void initView(Bundle savedInstanceState) {
        et = (EditText) findViewById(R.id.location_et);
        areaTv = (TextView) findViewById(R.id.location_areaTv);
        mapView = (MapView) findViewById(R.id.location_mapView);
        // 此方法必须调用
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        aMap = mapView.getMap();

        measureListView = (RecyclerView) findViewById(R.id.location_listView);
        adapter = new GeoAddrAdapter(list);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // A tap only moves the selection; confirm is what hands the selected POI back.
                LocationActivity.this.adapter.setSelectPosition(position);
            }
        });
        measureListView.setLayoutManager(new LinearLayoutManager(this));
        measureListView.setAdapter(adapter);


        searchListView = (RecyclerView) findViewById(R.id.location_searchListView);
        searchAdapter = new GeoAddrAdapter(searchList);
        // -1 leaves no search row selected, since a tap in this list hands its POI back directly.
        searchAdapter.setSelectPosition(-1);
        searchAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                back(searchList.get(position));
            }
        });
        searchAdapter.setSelectPosition(-1);
        searchListView.setLayoutManager(new LinearLayoutManager(this));
        searchListView.setAdapter(searchAdapter);

        initMap();

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty key hides the search list and shows the map again; any other text
                // starts a fresh keyword search on each edit.
                String key = et.getText().toString();
                if (StringUtils.isEmpty(key)) {
                    searchListView.setVisibility(View.GONE);
                    findViewById(R.id.location_mapLl).setVisibility(View.VISIBLE);
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.location_mapLl).setVisibility(View.GONE);
                    keySearch(key);
                }
            }
        });

        // Shows the district of the last known location at start; this sets only the label, not
        // areaInfo, so keyword search keeps the default city until the dialog is used.
        if(AMapLocationManager.getInstance().getLastLocation() != null){
            areaTv.setText(AMapLocationManager.getInstance().getLastLocation().getDistrict());
        }
    }

    private void initMap() {
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The blue dot updates every 2000 ms, and each update overwrites location.
        myLocationStyle.interval(2 * 1000);
        //设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        //开启定位
        aMap.setMyLocationEnabled(true);

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location loc) {
                location = loc;
            }
        });
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Only the end of a camera move starts a POI lookup, so one drag leads to one request
        // rather than one per change callback.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                getPOI(cameraPosition);
            }
        });
    }


    /**
     * Takes a View so it can serve as a click handler; it animates to the latest fix at zoom level
     * 10.
     */
    public void toLoc(View view) {
        if (aMap != null && location != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10));

        }
    }

    /**
     * Reverse-geocodes the camera target with a radius of 10000, passing longitude first as
     * poiSearch expects.
     */
    public void getPOI(CameraPosition cameraPosition) {
        poiSearch(cameraPosition.target.longitude, cameraPosition.target.latitude, 10000);
    }

    /**
     * Takes longitude first while LatLonPoint takes latitude first, so the two are swapped back
     * when the point is built.
     */
    private void poiSearch(double lon, double lat, int range) {
        LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
        GeocodeSearch geoCoderSearch = new GeocodeSearch(this);
        RegeocodeQuery regeoQuery = new RegeocodeQuery(latLonPoint,
                range, GeocodeSearch.AMAP);// 高德坐标系
        // The nearby list is the answer's POIs, which the service sends only for "all".
        regeoQuery.setExtensions(GeocodeSearch.EXTENSIONS_ALL);

        /**
         * 异步方法
         * */
        geoCoderSearch
                .setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
                        // 解析result获取地址描述信息
                        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                            RegeocodeAddress ad = result.getRegeocodeAddress();
                            List<PoiItem> poiList = ad.getPois();
                            Logs.l(ad.toString());
                            // Each POI gets the district code of the whole answer, so back can
                            // pass a district code for whichever row is picked.
                            for (PoiItem item : poiList) {
                                item.setAdCode(ad.getAdCode());
                                Logs.l(item.toString());
                            }
                            // Any error code is ignored, which leaves the previous nearby list on
                            // screen.
                            initListView(poiList);

                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {
                    }
                });
        // 开始逆地理编码
        geoCoderSearch.getFromLocationAsyn(regeoQuery);
    }

    /**
     * Copies the POIs into the adapter's own list and selects row 0, so confirm returns the first
     * POI unless another row is tapped.
     */
    private void initListView(List<PoiItem> list) {
        this.list.clear();
        this.list.addAll(list);
        adapter.setSelectPosition(0);
    }

    private void initSearchListView(final List<PoiItem> list) {
        this.searchList.clear();
        this.searchList.addAll(list);
        // The list is already changed on the calling thread; only the adapter notify is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The city starts as a fixed default and becomes city name plus district name once the dialog
     * has set a district.
     */
    private void keySearch(String key) {
        String city = "福州仓山区";
        if (areaInfo != null) {
            city = areaInfo.getName();
        }
        if (areaInfo != null) {
            city = cityInfo.getName() + areaInfo.getName();
        }
        query = new PoiSearch.Query(key, null, city);
        //第二个参数表示poi搜索类型，二者选填其一，选用POITYPE_SEARCH_BY_SEARCH_TYPE 搜索类型不需传入
        //设置每页最多返回多少条poiitem
        query.setPageSize(10);
        //设置查询页码
        query.setPageNum(0);

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int i) {
                // A result is used only on success and only when its query equals the latest one,
                // so a slower older search cannot overwrite newer results.
                if (i == AMapException.CODE_AMAP_SUCCESS && result != null && query.equals(result.getQuery())) {
                    Logs.l("onPoiSearched: " + result.getPois().size() + " " + result.getQuery().toString());
                    initSearchListView(result.getPois());
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                Logs.l("onPoiItemSearched: " + poiItem.toString());
            }
        });
        //异步搜索,此方法内部会自动调用poiSearch.searchPOI()，若需使用同步搜索，请调用poiSearch.searchPOI()方法。
        poiSearch.searchPOIAsyn();
    }


    /**
     * The dialog is built once and reused; a pick without a district is ignored, while a district
     * updates the label, the stored area and the camera.
     */
    public void selectAddr(View view) {
        if (dialog == null) {
            dialog = new AddrDialog(this);
            dialog.setOnAddrSelectListener(new AddrDialog.OnAddrSelectListener() {
                @Override
                public void onAddressSelected(AreaInfo province, AreaInfo city, AreaInfo area) {
                    if (area != null) {
                        areaInfo = area;
                        cityInfo = city;
                        areaTv.setText(area.getName());
                        moveCamer2Area(city.getName() + area.getName());
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Searches with the city-plus-district text as both keyword and city and moves to the first
     * hit at zoom 10; that camera move then refreshes the nearby list through the camera listener.
     */
    private void moveCamer2Area(String key) {
        showLoading();
        PoiSearch.Query query = new PoiSearch.Query(key, null, key);
        //第二个参数表示poi搜索类型，二者选填其一，选用POITYPE_SEARCH_BY_SEARCH_TYPE 搜索类型不需传入
        //设置每页最多返回多少条poiitem
        query.setPageSize(10);
        //设置查询页码
        query.setPageNum(0);

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int i) {
                // Loading is dismissed for every answer, including one with no POIs or an error,
                // so the spinner cannot stay up.
                dismissLoading();
                if (result != null && result.getPois() != null && result.getPois().size() > 0 && aMap != null) {
                    PoiItem item = result.getPois().get(0);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()), 10));
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                Logs.l("onPoiItemSearched: " + poiItem.toString());
            }
        });
        //异步搜索,此方法内部会自动调用poiSearch.searchPOI()，若需使用同步搜索，请调用poiSearch.searchPOI()方法。
        poiSearch.searchPOIAsyn();
    }

    /**
     * Hands back the row selected in the nearby list; if that is null, back only finishes.
     */
    public void confirm(View view) {
        PoiItem poiItem = adapter.getSelectPosition();
        back(poiItem);
    }

    /**
     * Passes snippet, latitude, longitude and district code on, then finishes in every case; a
     * null POI closes the screen without calling back.
     */
    private void back(PoiItem poiItem) {
        if (poiItem != null) {
            AMapLocationManager.getInstance().callBackLoc(poiItem.getSnippet(),
                    poiItem.getLatLonPoint().getLatitude(),
                    poiItem.getLatLonPoint().getLongitude(),
                    poiItem.getAdCode());
        }
        finish();
    }
}
