/*
 * Shows a commodity package that arrives as JSON in the launch intent. initView fills the header
 * text views from it, sums the quantities of its package entries and collects their goods ids.
 * getGoods then fetches the full goods for those ids into the list that backs the RecyclerView
 * adapter, copying each entry's quantity onto the matching fetched item. The edit button is
 * revealed only when the package's shop id equals the current user's shop id, and modifyPkg hands
 * the parsed package on to the package editor.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.commodity.CommodityPkg;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.PkgCommodityAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

public class CommodityPkgDetailActivity extends BaseActivity {

    private TextView nameTv, numTv, priceTv1, priceTv2;

    private CommodityInfo commodityInfo;

    private List<CommodityInfo> commodityInfos = new ArrayList<>();
    private PkgCommodityAdapter adapter;


    /**
     * The package is serialized to JSON under the key "info", which initView reads back with
     * ObjUtils.json2Obj, so the key and the serializer must stay in step on both sides.
     */
    public static void start(Context context, CommodityInfo info) {
        Intent intent = new Intent(context, CommodityPkgDetailActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(info));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activiy_commodity_pkg_detail);
        initView();
    }

    private void initView() {
        nameTv = findViewById(R.id.pkg_nameTv);
        numTv = findViewById(R.id.pkg_numTv);
        priceTv1 = findViewById(R.id.pkg_priceTv1);
        priceTv2 = findViewById(R.id.pkg_priceTv2);

        RecyclerView listView = findViewById(R.id.pkg_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given commodityInfos itself, and getGoods refills that same list in place
        // before notifying, so the field must never be reassigned to a new list.
        adapter = new PkgCommodityAdapter(commodityInfos);
        listView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            commodityInfo = ObjUtils.json2Obj(info, CommodityInfo.class);
            if (commodityInfo != null) {
                setTitleTv(commodityInfo.getShopName());

                nameTv.setText(commodityInfo.getName());
                priceTv1.setText(StringUtils.getMoney(commodityInfo.getOriginalPrice()));
                // ORs the strike-through bit into the existing paint flags, so the other flags are
                // kept and the original price shows crossed out.
                priceTv1.getPaint().setFlags(priceTv1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceTv2.setText("¥" + StringUtils.getMoney(commodityInfo.getPrice()));
                // Example: entries with num 2 and 3 and goods ids 7 and 9 give num 5 and ids [7,
                // 9]; a goods id that appears in two entries is added to ids twice.
                int num = 0;
                List<Long> ids = new ArrayList<>();
                for (CommodityPkg.PkgGoodsInfo goodsInfo : commodityInfo.getResGoodsPackageDetailList()) {
                    num += goodsInfo.getNum();
                    ids.add(goodsInfo.getGoodsId());
                }

                getGoods(ids);

                numTv.setText("共" + num + "件");

                // Nothing here hides the edit button, so for another shop's package it keeps
                // whatever visibility the layout gives it.
                if (commodityInfo.getShopId() == UserManager.getInstance().getMyShopId()) {
                    findViewById(R.id.pkg_detail_modifyCommodity).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void getGoods(List<Long> ids) {
        if (ids.isEmpty()) {
            return;
        }
        CovenantHttpHelper.getInstance().getCommodityDetails(this, ids, new RxSubscriber<List<CommodityInfo>>(){

            @Override
            public void onSucc(List<CommodityInfo> data) {
                commodityInfos.clear();
                commodityInfos.addAll(data);
                // Each fetched item is checked against every package entry; if two entries share a
                // goods id, the later entry's num is the one kept.
                for (CommodityInfo info : commodityInfos) {
                    for (CommodityPkg.PkgGoodsInfo goodsInfo : commodityInfo.getResGoodsPackageDetailList()) {
                        if (goodsInfo.getGoodsId() == info.getId()) {
                            info.setNum(goodsInfo.getNum());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Passes the package parsed in initView, then finish() takes this screen off the back stack
     * once the editor is started.
     */
    public void modifyPkg(View view) {
        AddCommodityPkgActivity.start(this, commodityInfo);
        finish();
    }
}
