/*
 * Binds fee items to a simple row holding the item name and its price as money text.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderFeeAdapter extends BaseRecyclerAdapter<FeeItem, OrderFeeAdapter.ViewHolder>{

    public OrderFeeAdapter(List<FeeItem> list) {
        super(list);
    }

    /**
     * The position is passed through, but the row content depends only on the fee item.
     */
    public void onHolder(OrderFeeAdapter.ViewHolder holder, FeeItem data, int position) {
        holder.loadData(data, position);
    }

    public OrderFeeAdapter.ViewHolder onCreateHolder(int viewType) {
        return new OrderFeeAdapter.ViewHolder(getViewByRes(R.layout.order_item_order_fee));
    }

    public class ViewHolder extends BaseViewHolder{

        TextView descTv;
        TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            descTv = itemView.findViewById(R.id.item_fee_descTv);
            priceTv = itemView.findViewById(R.id.item_fee_priceTv);
        }

        public void loadData(final FeeItem data, int position) {
            descTv.setText(data.getFeeItemName());
            // The amount is formatted by StringUtils.getMoney and shown after a fixed yuan sign,
            // so any rounding or sign handling comes from that helper alone.
            priceTv.setText("¥" + StringUtils.getMoney(data.getFeeItemPrice()));
        }
    }
}
