/*
 * Formats cancellation fee entries into rows that show a title, an empty explanation line and an
 * amount. onCreateHolder inflates one row layout for every view type, and onHolder passes each
 * item to the holder's loadData, where all the text is set.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.order.CancelOrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderCancelFeeAdapter extends BaseRecyclerAdapter<CancelOrderInfo, OrderCancelFeeAdapter.ViewHolder> {

    public OrderCancelFeeAdapter(List<CancelOrderInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(OrderCancelFeeAdapter.ViewHolder holder, CancelOrderInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public OrderCancelFeeAdapter.ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item_cancel_fee));
    }

    public class ViewHolder extends BaseViewHolder {
        TextView nameTv;
        TextView explainTv;
        TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            explainTv = (TextView) itemView.findViewById(R.id.explain_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
        }

        public void loadData(final CancelOrderInfo data) {
            if (data == null) {
                return;
            }

            nameTv.setText(data.getShowTitle());

            // The explanation is cleared on every bind, so a recycled row never keeps text from an
            // earlier item.
            explainTv.setText(null);

            // A zero amount shows a fixed string resource instead of a currency value.
            if (data.getPrice() == 0) {
                priceTv.setText(R.string.order_no_deduction);
            } else {
                // The stored amount is divided by AppConfig.DIVIDE_PRICE through BigDecimalUtil
                // and comes back as a string ready to display.
                String price = BigDecimalUtil.divide(data.getPrice(), AppConfig.DIVIDE_PRICE);
                // A negative result has its minus sign moved in front of the currency symbol, so a
                // result of "-12.50" is shown as "-¥12.50" rather than "¥-12.50".
                if (price != null && price.startsWith("-")) {
                    priceTv.setText("-¥" + price.substring(1));
                } else {
                    priceTv.setText("¥" + price);
                }
            }
        }
    }
}
