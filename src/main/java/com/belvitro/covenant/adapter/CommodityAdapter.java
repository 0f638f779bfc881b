/*
 * Lists goods of two kinds in one RecyclerView and picks the layout from each item's goods type:
 * types 0 and 1 get the single-commodity layout, any other type the package layout. Each kind
 * shows its section title only on the first item of that kind, found by scanning the whole list on
 * every bind. Commodity rows forward on-shelf, off-shelf, delete and edit taps to an optional
 * OnCommdityMenuListener. Package rows show two prices, the total piece count and a horizontal
 * sub-list of the goods they contain.
 */
package com.belvitro.covenant.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.commodity.CommodityPkg;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;

import java.util.List;

public class CommodityAdapter extends BaseRecyclerAdapter<CommodityInfo, CommodityAdapter.ViewHolder> {

    /**
     * Set through setOnCommdityMenuListener and may stay null. Each click checks it at tap time,
     * so a listener set after binding still receives taps.
     */
    private OnCommdityMenuListener listener;
    /**
     * The on-shelf, off-shelf and delete callbacks pass only the item id; the edit callback passes
     * the whole CommodityInfo.
     */
    public interface OnCommdityMenuListener{
        void onCommodityOnClicked(long id);
        void onCommodityOffClicked(long id);
        void onDeleteClicked(long id);
        void onEditClicked(CommodityInfo commodityInfo);
    }

    public CommodityAdapter(List<CommodityInfo> list) {
        super(list);

    }

    @Override
    public void onHolder(ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // The view type here is the raw goods type from getItemViewType. Types 0 and 1 share the
        // commodity layout and every other value falls through to the package layout.
        if(viewType == 1 || viewType == 0){
            return new CommodityViewHolder(getViewByRes(R.layout.covenant_item_commodity));
        }
        return new PkgViewHolder(getViewByRes(R.layout.covenant_item_pkg));
    }

    @Override
    public int getItemViewType(int position) {
        // The split between 0/1 and other values must match the checks in
        // getFirstCommodityPosition and getFirstPkgPosition, or a section title would land on the
        // wrong kind of row.
        return getData().get(position).getGoodsType();
    }

    /**
     * Scans from index 0 and returns the first item with goods type 0 or 1, or -1 if there is
     * none. For example, types [2, 0, 1] give 1. It runs on every commodity bind, so each bind
     * costs a pass over the list.
     */
    private int getFirstCommodityPosition(){
        for (int i=0;i<getItemCount();i++){
            CommodityInfo commodityInfo = getItemObject(i);
            if(commodityInfo.getGoodsType() == 0 || commodityInfo.getGoodsType() == 1){
                return i;
            }
        }
        return -1;
    }

    /**
     * This is the complement of the commodity scan: it returns the first type that is neither 0
     * nor 1. For example, types [2, 0, 1] give 0, and a list of only 0s and 1s gives -1.
     */
    private int getFirstPkgPosition(){
        for (int i=0;i<getItemCount();i++){
            CommodityInfo commodityInfo = getItemObject(i);
            if(commodityInfo.getGoodsType() != 0 && commodityInfo.getGoodsType() != 1){
                return i;
            }
        }
        return -1;
    }

    public void setOnCommdityMenuListener(OnCommdityMenuListener listener){
        this.listener = listener;
    }

    /**
     * A shared base with an empty loadData, so onHolder can call loadData without knowing which
     * subclass onCreateHolder built.
     */
    public class ViewHolder extends BaseViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void loadData(CommodityInfo data, int position){

        }
    }

    public class CommodityViewHolder extends ViewHolder{

        private TextView nameTv;
        private TextView descTv;
        private TextView priceTv;
        private ImageView coverImg;
        private TextView deleteTv;
        private TextView editTv;
        private TextView onTv;
        private TextView offTv;
        private View titleTip;

        public CommodityViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.item_commodity_nameTv);
            descTv = itemView.findViewById(R.id.item_commodity_descTv);
            priceTv = itemView.findViewById(R.id.item_commodity_priceTv);
            coverImg = itemView.findViewById(R.id.item_commodity_coverImg);
            deleteTv = itemView.findViewById(R.id.item_commodity_deleteTv);
            editTv = itemView.findViewById(R.id.item_commodity_editTv);
            onTv = itemView.findViewById(R.id.item_commodity_onTv);
            offTv = itemView.findViewById(R.id.item_commodity_offTv);
            titleTip = itemView.findViewById(R.id.item_commodity_titleTip);
        }

        @Override
        public void loadData(CommodityInfo data, int position) {
            // Shows the section title only when this row is the first commodity-type item.
            // Visibility is set both ways because holders move between positions.
            if(getFirstCommodityPosition() == position){
                titleTip.setVisibility(View.VISIBLE);
            }else{
                titleTip.setVisibility(View.GONE);
            }
            nameTv.setText(data.getName());
            // The price is formatted by StringUtils.getMoney with a "¥ " prefix, while package
            // rows use "￥" with no space.
            priceTv.setText("¥ "+ StringUtils.getMoney(data.getPrice()));
            descTv.setText(data.getBrief());
            // The first entry of the display list is the cover image, and an empty list passes an
            // empty URL with the same placeholder. getShowDisplayList() is dereferenced, so it
            // must not return null.
            if(!data.getShowDisplayList().isEmpty()){
                ImageLoader.loadCornerImage(context, data.getShowDisplayList().get(0), coverImg, R.drawable.bg_default_corner_8dp);
            }else{
                ImageLoader.loadCornerImage(context, "", coverImg, R.drawable.bg_default_corner_8dp);
            }
            // Status 1 shows only the off-shelf button. Any other status shows the on-shelf and
            // delete buttons. The edit button's visibility is never changed here.
            if(1 == data.getStatus()){
                offTv.setVisibility(View.VISIBLE);
                onTv.setVisibility(View.GONE);
                deleteTv.setVisibility(View.GONE);
            }else{
                offTv.setVisibility(View.GONE);
                onTv.setVisibility(View.VISIBLE);
                deleteTv.setVisibility(View.VISIBLE);
            }
            // All four listeners are replaced on each bind so they capture the current item
            // instead of the one the recycled holder last showed.
            onTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCommodityOnClicked(data.getId());
                    }
                }
            });
            offTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCommodityOffClicked(data.getId());
                    }
                }
            });
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onDeleteClicked(data.getId());
                    }
                }
            });
            editTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onEditClicked(data);
                    }
                }
            });
        }
    }

    public class PkgViewHolder extends ViewHolder{

        private TextView priceTv1;
        private TextView priceTv2;
        private TextView nameTv;
        private RecyclerView listView;
        private TextView numTv;
        private View titleTip;

        public PkgViewHolder(View itemView) {
            super(itemView);

            priceTv1 = itemView.findViewById(R.id.item_pkg_priceTv1);
            priceTv2 = itemView.findViewById(R.id.item_pkg_priceTv2);
            nameTv = itemView.findViewById(R.id.item_pkg_nameTv);
            listView = itemView.findViewById(R.id.item_pkg_listView);
            numTv = itemView.findViewById(R.id.item_pkg_numTv);
            titleTip = itemView.findViewById(R.id.item_pkg_titleTv);

            // The horizontal layout manager is set once per holder, and only the sub-adapter is
            // replaced on each bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            listView.setLayoutManager(linearLayoutManager);
        }

        @Override
        public void loadData(CommodityInfo data, int position) {
            // Same first-of-kind rule as commodity rows, using the package scan instead.
            if(getFirstPkgPosition() == position){
                titleTip.setVisibility(View.VISIBLE);
            }else{
                titleTip.setVisibility(View.GONE);
            }
            nameTv.setText(data.getName());
            // The original price is shown with a strike-through flag ORed into the paint's current
            // flags.
            priceTv1.setText(StringUtils.getMoney(data.getOriginalPrice()));
            // Strike-through is added to the paint's existing flags.
            priceTv1.getPaint().setFlags(priceTv1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceTv2.setText("￥"+StringUtils.getMoney(data.getPrice()));
            // The piece count sums getNum over the contained goods. For example, quantities 2 and
            // 3 show "共5件". The list must not be null, because the for-each loop dereferences it.
            List<CommodityPkg.PkgGoodsInfo> goodsInfos = data.getResGoodsPackageDetailList();
            int num = 0;
            for(CommodityPkg.PkgGoodsInfo info : goodsInfos){
                num += info.getNum();
            }
            numTv.setText("共"+num+"件");

            // A fresh CommodityPkgSubAdapter2 is built per bind, so the inner list always shows
            // this row's goods.
            CommodityPkgSubAdapter2 adapter = new CommodityPkgSubAdapter2(context, goodsInfos);
            listView.setAdapter(adapter);
        }
    }
}
