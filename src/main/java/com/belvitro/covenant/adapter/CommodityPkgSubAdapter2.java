/*
 * Displays the goods inside a package with a plain RecyclerView.Adapter that keeps its own context
 * and list instead of using BaseRecyclerAdapter. CommodityAdapter and CommodityPkgAdapter each
 * create one per bound package row. Rows use the same layout and show the same name and rounded
 * picture as CommodityPkgSubAdapter.
 */
package com.belvitro.covenant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.commodity.CommodityPkg;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.covenant.R;

import java.util.List;

public class CommodityPkgSubAdapter2 extends RecyclerView.Adapter<CommodityPkgSubAdapter2.ViewHolder> {

    /**
     * Stored as passed in, with no copy. The item count and binding read it live, so later changes
     * to the list only appear after the adapter is notified.
     */
    private List<CommodityPkg.PkgGoodsInfo> list;
    private Context context;

    /**
     * Leaves list and context null, so getItemCount and view creation need the two-argument
     * constructor's values before this adapter is attached.
     */
    public CommodityPkgSubAdapter2() {
    }

    public CommodityPkgSubAdapter2(Context context, List<CommodityPkg.PkgGoodsInfo> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null parent means the RecyclerView, not the item XML root, decides the row's layout
        // params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.covenant_item_pkg_commodity, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.loadData(list.get(position));
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, and the count follows its current size.
        return list.size();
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
            // Same placeholder as CommodityPkgSubAdapter, so both adapters draw an item
            // identically.
            ImageLoader.loadCornerImage(context, data.getPicUrl(), coverImg, R.drawable.bg_default_app_img);
        }
    }
}
