/*
 * Shows one text row per ShopCategory, filled with its name through ViewHolder.loadData.
 */
package com.belvitro.base.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.model.sys.ShopCategory;

import java.util.List;

public class ShopCategoryAdapter extends BaseRecyclerAdapter<ShopCategory, ShopCategoryAdapter.ViewHolder> {

    /**
     * Stored but not read by any of the shown methods.
     */
    private int selectPosition = 0;

    public ShopCategoryAdapter(List<ShopCategory> datas) {
        super(datas);
    }

    @Override
    public void onHolder(ViewHolder holder, ShopCategory data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_shop_category));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_shop_category_nameTv);
        }

        public void loadData(ShopCategory data) {
            // data must not be null here, because this method has no null check.
            nameTv.setText(data.getShopCategoryName());
        }
    }
}
