/*
 * Binds a list of CommodityInfo items to rows of the covenant_item_pkg_commodity_detail layout,
 * showing name, price, brief text, a quantity count and a cover picture. The base adapter asks
 * onCreateHolder for a ViewHolder and then calls onHolder for each position, which hands that
 * position's item to loadData.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;

import java.util.List;

public class PkgCommodityAdapter extends BaseRecyclerAdapter<CommodityInfo, PkgCommodityAdapter.ViewHolder> {

    public PkgCommodityAdapter(List<CommodityInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_pkg_commodity_detail));
    }


    /**
     * Looks up its five views once, when the holder is built, so each later bind only sets text
     * and images.
     */
    public class ViewHolder extends BaseViewHolder {

        private ImageView coverImg;
        private TextView nameTv;
        private TextView priceTv;
        private TextView descTv;
        private TextView numTv;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_commodity_nameTv);
            descTv = itemView.findViewById(R.id.item_commodity_descTv);
            priceTv = itemView.findViewById(R.id.item_commodity_priceTv);
            coverImg = itemView.findViewById(R.id.item_commodity_coverImg);
            numTv = itemView.findViewById(R.id.item_commodity_numTv);
        }
        public void loadData(CommodityInfo data){
            nameTv.setText(data.getName());
            // The price text is the yuan sign and a space, followed by whatever
            // StringUtils.getMoney makes of the raw price.
            priceTv.setText("¥ " + StringUtils.getMoney(data.getPrice()));
            descTv.setText(data.getBrief());
            // The quantity gets a leading X, so a num of 3 reads X3.
            numTv.setText("X"+data.getNum());

            // Only the first entry of the display list becomes the cover. getShowDisplayList is
            // called on directly, so it must not return null.
            if (!data.getShowDisplayList().isEmpty()){
                ImageLoader.loadCornerImage(context, data.getShowDisplayList().get(0), coverImg, R.drawable.bg_default_corner_8dp);
            }
            else {
                ImageLoader.loadCornerImage(context, "", coverImg, R.drawable.bg_default_corner_8dp);
            }
        }
    }
}
