/*
 * Shows shop search results, each row built from the ShopInfo nested inside a ShopInfoDetail:
 * icon, name, an optional category label and the address. A tap reports the whole ShopInfoDetail
 * to the listener given at construction. Rows whose item or nested shop is null are blanked to
 * defaults and lose their click handler, so a recycled row keeps nothing from its earlier item.
 */
package com.belvitro.covenant.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.covenant.R;

import java.util.List;

public class ClaimShopSearchAdapter extends BaseRecyclerAdapter<ShopInfoDetail, ClaimShopSearchAdapter.ViewHolder> {

    /**
     * May be null, in which case row taps are ignored.
     */
    private MyOnClickListener<ShopInfoDetail> mListener;

    public ClaimShopSearchAdapter(List<ShopInfoDetail> list, MyOnClickListener<ShopInfoDetail> listener) {
        super(list);
        this.mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, ShopInfoDetail data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_claim_shop));
    }

    public class ViewHolder extends BaseViewHolder {
        RoundImageView iconIv;
        TextView nameTv;
        TextView typeTv;
        TextView addressTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            addressTv = itemView.findViewById(R.id.address_tv);
        }

        public void loadData(final ShopInfoDetail data){
            // Rows without data or without a shop clear the recycled views and click listener,
            // then return.
            if(data == null || data.getResSimpleShop() == null){
                iconIv.setImageResource(R.drawable.covenant_default_icon_shop);
                nameTv.setText(null);
                typeTv.setText(null);
                typeTv.setVisibility(View.GONE);
                addressTv.setText(null);
                itemView.setOnClickListener(null);
                return;
            }
            ShopInfo shopInfo = data.getResSimpleShop();
            // An empty or null icon URL sets the default drawable directly. Otherwise ImageLoader
            // loads the URL with that drawable as its placeholder.
            if(TextUtils.isEmpty(shopInfo.getShopIcon())){
                iconIv.setImageResource(R.drawable.covenant_default_icon_shop);
            }else{
                ImageLoader.loadImage(context, shopInfo.getShopIcon(), iconIv, R.drawable.covenant_default_icon_shop);
            }
            nameTv.setText(shopInfo.getShopName());
            String categoryName = shopInfo.getCategoryName();
            // The category label is hidden when empty and shown otherwise. Both branches are
            // needed because a recycled row may have been hidden by an earlier item.
            if(TextUtils.isEmpty(categoryName)){
                typeTv.setVisibility(View.GONE);
            }else{
                typeTv.setVisibility(View.VISIBLE);
            }
            typeTv.setText(categoryName);
            addressTv.setText(shopInfo.getAddressDetail());
            // A new listener is set on each bind and captures this row's final data, replacing the
            // one from the row's earlier item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // The id passed is always R.id.item_rl, whichever part of the row was
                        // tapped, so the receiver tells rows apart only by the data argument.
                        mListener.onClick(R.id.item_rl, data);
                    }
                }
            });
        }
    }
}
