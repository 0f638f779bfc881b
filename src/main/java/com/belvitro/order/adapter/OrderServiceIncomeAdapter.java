/*
 * Lists service income lines with a name and an amount converted by BigDecimalUtil, moving a minus
 * sign ahead of the yuan sign for negative amounts.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderServiceIncomeAdapter extends BaseRecyclerAdapter<FeeItem, OrderServiceIncomeAdapter.ViewHolder>{

    public OrderServiceIncomeAdapter(List<FeeItem> list) {
        super(list);
    }

    public void onHolder(ViewHolder holder, FeeItem data, int position) {
        holder.loadData(data);
    }

    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item_service_income));
    }

    public class ViewHolder extends BaseViewHolder{

        TextView nameTv;
        TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
        }

        public void loadData(FeeItem data) {
            if (data == null) {
                return;
            }

            nameTv.setText(data.getFeeItemName());
            // Divides the stored amount by AppConfig.DIVIDE_PRICE and returns the result as text,
            // which may start with a minus sign.
            String price = BigDecimalUtil.divide(data.getFeeItemPrice(), AppConfig.DIVIDE_PRICE);
            // Puts the sign before the currency mark: a converted "-12.50" shows as "-¥12.50",
            // while "12.50" shows as "¥12.50".
            if (price != null && price.startsWith("-")) {
                priceTv.setText("-¥" + price.substring(1));
            } else {
                priceTv.setText("¥" + price);
            }
        }
    }
}
