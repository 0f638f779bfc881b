/*
 * Shows a list of sort options, draws the chosen one in theme red with a flag image, and records
 * the code of the chosen option. setSelectedPosition walks every item, sets the selected flag only
 * on the given index, stores that item's code in sortId and redraws the whole list. Each
 * ViewHolder then reads isSelected when bound to pick text colors and flag visibility.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.covenant.R;
import com.belvitro.order.model.SortItem;

import java.util.List;

public class ComplexSortAdapter extends BaseRecyclerAdapter<SortItem, ComplexSortAdapter.ViewHolder> {

    /**
     * Code of the last selected item. It stays 0 until setSelectedPosition gets an index that
     * exists, and it keeps its old value if a later index is out of range.
     */
    private int sortId = 0;

    public ComplexSortAdapter(List<SortItem> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, SortItem data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_complex_sort));
    }


    public class ViewHolder extends BaseViewHolder {

        TextView nameTv;
        TextView descTv;
        ImageView flag;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.complex_sort_nameTv);
            flag = (ImageView) itemView.findViewById(R.id.complex_sort_flag);
            descTv = (TextView) itemView.findViewById(R.id.complex_sort_descTv);
        }

        public void loadData(SortItem item, int pos) {
            nameTv.setText(item.getName());
            // The first row hides its description with INVISIBLE, so the view still keeps its
            // space in the row.
            if (pos == 0) {
                descTv.setVisibility(View.INVISIBLE);
            } else {
                descTv.setVisibility(View.VISIBLE);
            }

            if (item.isSelected()) {
                descTv.setTextColor(ContextCompat.getColor(context, R.color.theme_red));
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.theme_red));
                flag.setVisibility(View.VISIBLE);
            } else {
                descTv.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.gray));
                flag.setVisibility(View.INVISIBLE);
            }
        }

    }

    public void setSelectedPosition(int selectedPosition) {
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedPosition != i) {
                getData().get(i).setSelected(false);
            } else {
                sortId = getData().get(i).getCode();
                getData().get(i).setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the code stored by the last setSelectedPosition call without re-reading the items,
     * so calling setSelected directly on items does not change it.
     */
    public int getSortId() {
        return sortId;
    }


}
