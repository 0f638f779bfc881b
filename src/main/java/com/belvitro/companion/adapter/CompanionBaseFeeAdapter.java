/*
 * Shows fee items, splitting each name into a main label and a bracketed explanation. The price
 * comes from the updated value when one is present and from the item's price string otherwise.
 */
package com.belvitro.companion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.covenant.R;

import java.util.List;

public class CompanionBaseFeeAdapter extends BaseRecyclerAdapter<FeeItem, CompanionBaseFeeAdapter.ViewHolder> {

    public CompanionBaseFeeAdapter(List<FeeItem> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, FeeItem data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_base_fee));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView nameTv;
        TextView explainTv;
        TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            explainTv = itemView.findViewById(R.id.explain_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
        }

        public void loadData(FeeItem data) {
            if (data == null) {
                return;
            }
            String name = data.getFeeItemName();
            String explain = null;
            if (!TextUtils.isEmpty(name)) {
                // The ASCII bracket is searched first, and the full-width one only when it is
                // absent. The explanation keeps its bracket, so "Cleaning（per visit）" becomes
                // "Cleaning" and "（per visit）". A name without a bracket leaves explain null,
                // which clears any old text.
                int index = name.indexOf("(");
                if (index == -1) {
                    index = name.indexOf("（");
                }
                if (index != -1) {
                    explain = name.substring(index);
                    name = name.substring(0, index);
                }
            }
            nameTv.setText(name);
            explainTv.setText(explain);

            String price = data.getUpdatePrice();
            // Only null falls back, so an empty updated price still wins and the row shows just
            // the currency sign.
            if (price == null) {
                price = data.getFeeItemPriceStr();
            }
            priceTv.setText("¥ " + price);
        }
    }
}
