/*
 * Lists a page's goods as single commodities and packages, each with its own row layout.
 * getItemViewType returns the item's goods type, and onCreateHolder turns that type into the
 * matching holder. onHolder passes the item and its position to the holder's loadData. Each holder
 * shows its section title only on the first row of its kind, found by scanning the data from the
 * top on every bind.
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

public class PageCommodityAdapter extends BaseRecyclerAdapter<CommodityInfo, PageCommodityAdapter.ViewHolder> {

    public PageCommodityAdapter(List<CommodityInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CommodityInfo data, int position) {
        // The position is passed on so each holder can compare it with the first row of its kind.
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // goods types 0 and 1 are single commodities, anything else is a package
        if (viewType == 1 || viewType == 0) {
            return new CommodityViewHolder(getViewByRes(R.layout.covenant_item_commodity_page));
        }
        return new PkgViewHolder(getViewByRes(R.layout.covenant_item_pkg));
    }

    public class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty base method. Both concrete holders override it, and onCreateHolder only creates
         * those two.
         */
        public void loadData(CommodityInfo data, int position) {

        }
    }

    public class PkgViewHolder extends ViewHolder {

        private TextView nameTv, priceTv1, priceTv2, numTv;
        private RecyclerView listView;
        private View titleTip;

        public PkgViewHolder(View itemView) {
            super(itemView);
            priceTv1 = itemView.findViewById(R.id.item_pkg_priceTv1);
            priceTv2 = itemView.findViewById(R.id.item_pkg_priceTv2);
            nameTv = itemView.findViewById(R.id.item_pkg_nameTv);
            listView = itemView.findViewById(R.id.item_pkg_listView);
            numTv = itemView.findViewById(R.id.item_pkg_numTv);
            titleTip = itemView.findViewById(R.id.item_pkg_titleTv);

            // Horizontal list for the goods inside a package. It is set once at creation because
            // the layout manager does not change between items.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            listView.setLayoutManager(linearLayoutManager);
        }

        @Override
        public void loadData(CommodityInfo data, int position) {
            // For example, with goods types [0, 2, 1, 3] the first package is at index 1, so only
            // that package row shows the title.
            if (getFirstPkgPosition() == position) {
                titleTip.setVisibility(View.VISIBLE);
            } else {
                titleTip.setVisibility(View.GONE);
            }

            nameTv.setText(data.getName());
            priceTv1.setText(StringUtils.getMoney(data.getOriginalPrice()));
            // Adds the strike-through flag to the paint's existing flags, so the original price is
            // crossed out and the other flags are kept.
            priceTv1.getPaint().setFlags(priceTv1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceTv2.setText("￥" + StringUtils.getMoney(data.getPrice()));
            List<CommodityPkg.PkgGoodsInfo> goodsInfos = data.getResGoodsPackageDetailList();
            // Sums the quantities across the package's goods. For example, entries with 2 and 3
            // give 5, and an empty list gives 0.
            int num = 0;
            for (CommodityPkg.PkgGoodsInfo info : goodsInfos) {
                num += info.getNum();
            }
            numTv.setText("共" + num + "件");

            // A new sub-adapter is built on every bind from this package's goods list.
            CommodityPkgSubAdapter2 adapter = new CommodityPkgSubAdapter2(context, goodsInfos);
            listView.setAdapter(adapter);
        }
    }

    public class CommodityViewHolder extends ViewHolder {
        private TextView nameTv, descTv, priceTv;
        private ImageView coverImg;
        private View titleTip;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_commodity_nameTv);
            descTv = itemView.findViewById(R.id.item_commodity_descTv);
            priceTv = itemView.findViewById(R.id.item_commodity_priceTv);
            coverImg = itemView.findViewById(R.id.item_commodity_coverImg);
            titleTip = itemView.findViewById(R.id.item_commodity_titleTip);
        }


        @Override
        public void loadData(CommodityInfo data, int position) {
            if (getFirstCommodityPosition() == position) {
                titleTip.setVisibility(View.VISIBLE);
            } else {
                titleTip.setVisibility(View.GONE);
            }

            nameTv.setText(data.getName());
            priceTv.setText("¥ " + StringUtils.getMoney(data.getPrice()));
            descTv.setText(data.getBrief());

            // Only the first display picture is used. With none, an empty URL is passed together
            // with the same corner placeholder.
            if (!data.getShowDisplayList().isEmpty()) {
                ImageLoader.loadCornerImage(context, data.getShowDisplayList().get(0), coverImg, R.drawable.bg_default_corner_8dp);
            } else {
                ImageLoader.loadCornerImage(context, "", coverImg, R.drawable.bg_default_corner_8dp);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The goods type doubles as the view type, so onCreateHolder receives it directly.
        CommodityInfo commodityInfo = getData().get(position);
        return commodityInfo.getGoodsType();
    }

    /**
     * Returns the first index whose goods type is 0 or 1, or -1 when there is none, in which case
     * no commodity row shows the title. It scans from the start on every call.
     */
    private int getFirstCommodityPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            CommodityInfo commodityInfo = getItemObject(i);
            if (commodityInfo.getGoodsType() == 0 || commodityInfo.getGoodsType() == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The same scan as getFirstCommodityPosition, but for any other goods type. It returns -1 when
     * the list has no packages.
     */
    private int getFirstPkgPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            CommodityInfo commodityInfo = getItemObject(i);
            if (commodityInfo.getGoodsType() != 0 && commodityInfo.getGoodsType() != 1) {
                return i;
            }
        }
        return -1;
    }
}
