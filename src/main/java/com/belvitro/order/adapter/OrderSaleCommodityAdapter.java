/*
 * Shows sale commodities with an image, name, price and a quantity stepper, and forwards every tap
 * to one MyOnClickListener with the tapped view's id and the commodity. The adapter never changes
 * a quantity itself; it only redraws what each CommodityInfo holds.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CommodityDetailActivity;

public class OrderSaleCommodityAdapter extends BaseRecyclerAdapter<CommodityInfo, OrderSaleCommodityAdapter.ViewHolder>{

    private MyOnClickListener<CommodityInfo> mListener;

    public OrderSaleCommodityAdapter(MyOnClickListener<CommodityInfo> listener) {
        // Starts with no list; items arrive later through the base class setters.
        super(null);
        mListener = listener;
    }

    public void onHolder(OrderSaleCommodityAdapter.ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data);
    }

    public OrderSaleCommodityAdapter.ViewHolder onCreateHolder(int viewType) {
        return new OrderSaleCommodityAdapter.ViewHolder(getViewByRes(R.layout.order_item_sale_commodity));
    }

    public class ViewHolder extends BaseViewHolder{

        RoundImageView iconIv;
        TextView nameTv;
        TextView priceTv;
        ImageView subIv;
        TextView numTv;
        ImageView addIv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            subIv = itemView.findViewById(R.id.sub_iv);
            numTv = itemView.findViewById(R.id.num_tv);
            addIv = itemView.findViewById(R.id.add_iv);
        }

        public void loadData(final CommodityInfo data) {
            if (data == null) {
                return;
            }

            ImageLoader.loadImage(context, data.getLogoUrl(), iconIv, R.drawable.default_img);
            nameTv.setText(data.getName());
            //transfer to yuan
            priceTv.setText(BigDecimalUtil.divide(data.getPrice(), AppConfig.DIVIDE_PRICE));
            numTv.setText(String.valueOf(data.getNum()));
            // The minus icon and the count appear only once the quantity is above zero, so an item
            // at zero shows just the add icon.
            if (data.getNum() > 0) {
                numTv.setVisibility(View.VISIBLE);
                subIv.setVisibility(View.VISIBLE);
            } else {
                subIv.setVisibility(View.GONE);
                numTv.setVisibility(View.GONE);
            }

            // One listener serves the add icon, the minus icon and the whole row. Only a view
            // whose id is R.id.item_rl opens the detail screen, and the outer listener is still
            // called with that id afterwards.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.item_rl) {
                        CommodityDetailActivity.start(context, data);
                    }

                    if (mListener != null) {
                        mListener.onClick(id, data);
                    }
                }
            };
            addIv.setOnClickListener(listener);
            subIv.setOnClickListener(listener);
            // The row listener sits on itemView, so the detail screen opens only if itemView
            // itself carries the R.id.item_rl id.
            itemView.setOnClickListener(listener);
        }
    }
}
