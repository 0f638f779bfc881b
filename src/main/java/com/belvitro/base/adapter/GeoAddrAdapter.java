/*
 * Lists PoiItem search results and marks one of them as selected with a flag icon. The selected
 * index defaults to the first item, and getSelectPosition returns the selected PoiItem, or null
 * when that index is out of range.
 */
package com.belvitro.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.belvitro.base.R;

import java.util.List;

public class GeoAddrAdapter extends BaseRecyclerAdapter<PoiItem, GeoAddrAdapter.ViewHolder> {

    /**
     * Index of the marked row; -1 means nothing is marked.
     */
    private int selectPosition = 0;

    public GeoAddrAdapter(List<PoiItem> datas) {
        super(datas);
    }

    @Override
    public void onHolder(ViewHolder holder, PoiItem data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_geo_addr));
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        // Storing -1 does not refresh the list, so rows that are already bound keep their flag
        // until they are bound again.
        if (selectPosition != -1) {
            notifyDataSetChanged();
        }
    }

    public PoiItem getSelectPosition() {
        if (getData() != null && selectPosition >= 0 && getData().size() > selectPosition) {
            return getData().get(selectPosition);
        }
        return null;
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView flag;
        private TextView nameTv;
        private TextView detailTv;

        public ViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.geo_addr_flagImg);
            nameTv = itemView.findViewById(R.id.geo_addr_nameTv);
            detailTv = itemView.findViewById(R.id.geo_addr_detailTv);
        }

        public void loadData(PoiItem item, int position) {
            // Uses INVISIBLE rather than GONE, so the row layout stays the same whether or not it
            // is selected.
            if (selectPosition == position) {
                flag.setVisibility(View.VISIBLE);
            } else {
                flag.setVisibility(View.INVISIBLE);
            }
            nameTv.setText(item.toString());
            detailTv.setText(item.getSnippet());
        }

    }
}
