/*
 * Binds shop entries to list rows that show a name, a distance and a cover picture. Each bind
 * passes the ShopInfo to ViewHolder.loadData, which fills the three views from it.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;

import java.util.List;

public class CompanionShopAdapter extends BaseRecyclerAdapter<ShopInfo, CompanionShopAdapter.ViewHolder> {

    public CompanionShopAdapter(List<ShopInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, ShopInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_companion_shop));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv, distanceTv;
        private ImageView coverImg;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.companion_shop_nameTv);
            distanceTv = itemView.findViewById(R.id.companion_shop_distanceTv);
            coverImg = itemView.findViewById(R.id.companion_shop_coverImg);
        }

        public void loadData(ShopInfo shopInfo) {
            // A null entry returns before any view is touched.
            if (shopInfo == null) {
                return;
            }
            nameTv.setText(shopInfo.getShopName());
            // The distance text comes from StringUtils.getDistance given the shop's latitude and
            // longitude. This adapter does no formatting of its own.
            distanceTv.setText(StringUtils.getDistance(shopInfo.getLat(), shopInfo.getLng()));
            // The default app image is passed as the placeholder resource for the rounded cover.
            ImageLoader.loadCornerImage(context, shopInfo.getIndexShowPic(), coverImg, R.drawable.bg_default_app_img);
        }
    }
}
