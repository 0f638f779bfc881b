/*
 * Shows the line items of an order as rows with a thumbnail, a name, a quantity and a price.
 * onCreateHolder inflates one layout for every view type, and onHolder passes each item to the
 * holder's loadData, which fills every view.
 */
package com.belvitro.order.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderCommodityListAdapter extends BaseRecyclerAdapter<CommodityInfo, OrderCommodityListAdapter.ViewHolder> {

    public OrderCommodityListAdapter(List<CommodityInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(OrderCommodityListAdapter.ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public OrderCommodityListAdapter.ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item_commodity_list));
    }

    public class ViewHolder extends BaseViewHolder {
        RoundImageView iconIv;
        TextView nameTv;
        TextView countTv;
        TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (RoundImageView) itemView.findViewById(R.id.icon_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            countTv = (TextView) itemView.findViewById(R.id.count_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
        }

        public void loadData(final CommodityInfo data) {
            if (data == null) {
                return;
            }

            // Only the first entry of the display list is used as the thumbnail; a null or empty
            // list leaves url null.
            String url = null;
            List<String> showDisplayList = data.getShowDisplayList();
            if (showDisplayList != null && showDisplayList.size() > 0) {
                url = showDisplayList.get(0);
            }
            // A null or empty url sets the placeholder directly, which also replaces any image
            // left on a recycled row.
            if (TextUtils.isEmpty(url)) {
                iconIv.setImageResource(R.drawable.default_img);
            } else {
                ImageLoader.loadImage(context, url, iconIv, R.drawable.default_img);
            }
            nameTv.setText(data.getName());
            // The quantity is prefixed with "x", so a count of 3 shows as "x3".
            countTv.setText("x" + data.getNum());
            // The price is the stored value divided by AppConfig.DIVIDE_PRICE, shown after the
            // full-width "￥" sign.
            priceTv.setText("￥" + BigDecimalUtil.divide(data.getPrice(), AppConfig.DIVIDE_PRICE));

        }
    }
}
