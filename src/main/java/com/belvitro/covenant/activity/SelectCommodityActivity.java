/*
 * Lets the current user pick goods from their own shop. It first asks the search endpoint for
 * goods ids of the user's shop, then loads full details for those ids. The full result is kept in
 * datas and the visible subset in commodityInfos, which is the list the adapter shows. Typing in
 * the search box filters datas locally by name. Selection changes in the adapter update the count
 * on the confirm button, and confirm returns the selected items as JSON under "info".
 */
package com.belvitro.covenant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.SelectCommodityAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品
 */

public class SelectCommodityActivity extends BaseActivity {

    private EditText searchEt;
    private RecyclerView listView;
    private ImageView clearImg;
    private TextView btnTv;

    private SelectCommodityAdapter adapter;
    /**
     * Full result of the last detail load. filter always rebuilds the visible list from this one.
     */
    private List<CommodityInfo> datas = new ArrayList<>();
    /**
     * The same list object is handed to the adapter and is only ever cleared and refilled in
     * place.
     */
    private List<CommodityInfo> commodityInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activiy_select_commodity);
        initView();
    }

    private void initView() {
        setTitleTv("添加套餐商品");
        clearImg = (ImageView) findViewById(R.id.select_commodity_clearImg);
        btnTv = (TextView) findViewById(R.id.seelect_commodity_btnTv);
        searchEt = (EditText) findViewById(R.id.select_commodity_searchEt);
        listView = (RecyclerView) findViewById(R.id.select_commodity_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectCommodityAdapter(commodityInfos, true);
        adapter.setOnSelectStatusChangeListener(new SelectCommodityAdapter.OnSelectStatusChangeListener() {
            @Override
            public void onSelectStatusChanged() {
                initSelectedView();
            }
        });
        listView.setAdapter(adapter);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        getCommodity();
    }

    public void clear(View view) {
        // Setting null empties the box, which triggers afterTextChanged and so runs filter,
        // restoring the full list.
        searchEt.setText(null);
    }

    private void filter() {
        String key = searchEt.getText().toString();
        if (StringUtils.isNotEmpty(key)) {
            clearImg.setVisibility(View.VISIBLE);
        } else {
            clearImg.setVisibility(View.GONE);
        }
        // Until details arrive, datas is empty, and filtering only toggles the clear icon.
        if (!datas.isEmpty()) {
            commodityInfos.clear();
            if (StringUtils.isNotEmpty(key)) {
                for (CommodityInfo commodityInfo : datas) {
                    // A case-sensitive substring match. With the key "tea", a name containing only
                    // "Tea" is left out.
                    if (commodityInfo.getName().contains(key)) {
                        commodityInfos.add(commodityInfo);
                    }
                }
            } else {
                commodityInfos.addAll(datas);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void getCommodity() {
        // Taken once at start, before the user has typed, so it is normally empty.
        String key = searchEt.getText().toString();
        List<Long> ids = new ArrayList<>();
        ids.add(UserManager.getInstance().getMyShopId());
        CompanionHttpHelper.getInstance().searchShopGoods(this, ids, key, new RxSubscriber<CommodityIds>() {
            @Override
            public void onSucc(CommodityIds data) {
                getCommodityDetail(data.getGoodsIds());
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void getCommodityDetail(List<Long> ids) {
        // An empty id list makes no detail request and leaves the list empty.
        if (ids.isEmpty()) {
            return;
        }
        showLoading();
        CovenantHttpHelper.getInstance().getCommodityDetails(this, ids, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> data) {
                // Both lists are reset to the full result, so filter text typed before the details
                // arrived is not applied until the text changes again.
                datas.clear();
                datas.addAll(data);
                commodityInfos.clear();
                commodityInfos.addAll(data);
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void initSelectedView() {
        List<CommodityInfo> commodityInfos = adapter.getSelectedCommodity();
        int num = 0;
        for (CommodityInfo commodityInfo : commodityInfos) {
            // Sums the quantities, not the number of goods. Two goods picked with counts 1 and 3
            // show 4.
            num += commodityInfo.getSelectedNum();
        }
        btnTv.setText("确定(已选" + num + "件)");
    }

    public void confirm(View view) {
        List<CommodityInfo> commodityInfos = adapter.getSelectedCommodity();
        // With nothing selected the screen closes without setting a result, so the caller receives
        // the default cancelled result.
        if (commodityInfos.isEmpty()) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("info", ObjUtils.obj2Json(commodityInfos));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
