/*
 * Shows package goods only: each row has a name, a struck-through original price, the current
 * price with "￥", the total piece count and a horizontal list of the contained goods drawn by
 * CommodityPkgSubAdapter2. Every item uses the package layout whatever its goods type, and rows
 * have no section title or click handling, unlike the package rows in CommodityAdapter.
 */
package com.belvitro.covenant.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.commodity.CommodityPkg;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;

import java.util.List;

public class CommodityPkgAdapter extends BaseRecyclerAdapter<CommodityInfo, CommodityPkgAdapter.ViewHolder> {


    public CommodityPkgAdapter(List<CommodityInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_pkg));
    }


    public class ViewHolder extends BaseViewHolder{

        private TextView priceTv1;
        private TextView priceTv2;
        private TextView nameTv;
        private RecyclerView listView;
        private TextView numTv;

        public ViewHolder(View itemView) {
            super(itemView);

            priceTv1 = itemView.findViewById(R.id.item_pkg_priceTv1);
            priceTv2 = itemView.findViewById(R.id.item_pkg_priceTv2);
            nameTv = itemView.findViewById(R.id.item_pkg_nameTv);
            listView = itemView.findViewById(R.id.item_pkg_listView);
            numTv = itemView.findViewById(R.id.item_pkg_numTv);
        }

        public void loadData(CommodityInfo data){
            nameTv.setText(data.getName());
            // The original price is formatted by StringUtils.getMoney without a currency sign,
            // while the current price below carries "￥".
            priceTv1.setText(StringUtils.getMoney(data.getOriginalPrice()));
            // Adds strike-through to the paint's existing flags.
            priceTv1.getPaint().setFlags(priceTv1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceTv2.setText("￥"+StringUtils.getMoney(data.getPrice()));
            List<CommodityPkg.PkgGoodsInfo> goodsInfos = data.getResGoodsPackageDetailList();
            // Sums getNum over each contained entry, so an empty list shows "共0件". The list itself
            // must not be null.
            int num = 0;
            for(CommodityPkg.PkgGoodsInfo info : goodsInfos){
                num += info.getNum();
            }
            numTv.setText("共"+num+"件");

            // A new layout manager and sub-adapter are set on every bind, rather than once in the
            // constructor, so each rebind rebuilds the inner list for the current row's goods.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            listView.setLayoutManager(linearLayoutManager);
            CommodityPkgSubAdapter2 adapter = new CommodityPkgSubAdapter2(context, goodsInfos);
            listView.setAdapter(adapter);
        }
    }
}
