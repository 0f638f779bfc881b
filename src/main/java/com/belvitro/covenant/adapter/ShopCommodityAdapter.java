/*
 * Binds CommodityInfo items to rows of the covenant_item_shop_commodity layout, with name,
 * formatted price, brief text and a cover from the first display image. Unlike the package detail
 * row, it shows no quantity.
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

public class ShopCommodityAdapter extends BaseRecyclerAdapter<CommodityInfo, ShopCommodityAdapter.ViewHolder> {

    public ShopCommodityAdapter(List<CommodityInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_shop_commodity));
    }


    public class ViewHolder extends BaseViewHolder {

        private ImageView coverImg;
        private TextView nameTv;
        private TextView priceTv;
        private TextView descTv;

        /**
         * Looks up the four views once per holder, so each rebind only sets content.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_commodity_nameTv);
            descTv = itemView.findViewById(R.id.item_commodity_descTv);
            priceTv = itemView.findViewById(R.id.item_commodity_priceTv);
            coverImg = itemView.findViewById(R.id.item_commodity_coverImg);
        }
        public void loadData(CommodityInfo data){
            nameTv.setText(data.getName());
            // The price is the yuan sign and a space, followed by the value formatted by
            // StringUtils.getMoney.
            priceTv.setText("¥ " + StringUtils.getMoney(data.getPrice()));
            descTv.setText(data.getBrief());
            // Only the first display image is used. The list is called on directly, so it must not
            // be null.
            if (!data.getShowDisplayList().isEmpty()){
                ImageLoader.loadCornerImage(context, data.getShowDisplayList().get(0), coverImg, R.drawable.bg_default_corner_8dp);
            }
            else {
                // Without images, the loader is still called with the same placeholder resource,
                // so this row's image view is set on every bind.
                ImageLoader.loadCornerImage(context, "", coverImg, R.drawable.bg_default_corner_8dp);
            }
        }
    }
}
