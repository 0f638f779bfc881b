/*
 * Displays the goods inside a package as rows of name and rounded-corner picture. It uses
 * BaseRecyclerAdapter with the list given at construction.
 */
package com.belvitro.covenant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.commodity.CommodityPkg;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.covenant.R;

import java.util.List;

public class CommodityPkgSubAdapter extends BaseRecyclerAdapter<CommodityPkg.PkgGoodsInfo, CommodityPkgSubAdapter.ViewHolder> {

    public CommodityPkgSubAdapter(List<CommodityPkg.PkgGoodsInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CommodityPkg.PkgGoodsInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // Inflates with a null parent, so layout_ attributes on the item root are not resolved
        // against the RecyclerView, and the RecyclerView gives the view default layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.covenant_item_pkg_commodity, null, false));
    }

    public class ViewHolder extends BaseViewHolder{
        private TextView nameTv;
        private ImageView coverImg;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_pkg_nameTv);
            coverImg = itemView.findViewById(R.id.item_pkg_coverImg);
        }

        public void loadData(CommodityPkg.PkgGoodsInfo data){
            nameTv.setText(data.getName());
            // The picture loads from the item's URL with bg_default_app_img as the placeholder.
            ImageLoader.loadCornerImage(context, data.getPicUrl(), coverImg, R.drawable.bg_default_app_img);
        }
    }
}
