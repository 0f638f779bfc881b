/*
 * Binds shop search results into rows showing a shop's icon, name, category and address, all taken
 * from each result's simple shop. Tapping a row opens ShopPageActivity for that result and then
 * reports the click, with R.id.item_rl as the id, to the listener passed to the constructor.
 */
package com.belvitro.companion.adapter;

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
import com.belvitro.covenant.activity.ShopPageActivity;

import java.util.List;

/**
 * 搜索店铺Adapter
 */
public class CompanionShopSearchAdapter extends BaseRecyclerAdapter<ShopInfoDetail, CompanionShopSearchAdapter.ViewHolder> {

    /**
     * May be null; the click handler checks it before calling.
     */
    private MyOnClickListener<ShopInfoDetail> mListener;

    public CompanionShopSearchAdapter(List<ShopInfoDetail> list, MyOnClickListener<ShopInfoDetail> listener) {
        super(list);
        this.mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, ShopInfoDetail data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_shop_search));
    }

    public class ViewHolder extends BaseViewHolder {

        RoundImageView iconIv;
        TextView nameTv;
        TextView shopkeeperTv;
        TextView typeTv;
        TextView addressTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            shopkeeperTv = itemView.findViewById(R.id.shopkeeper_tv);
            addressTv = itemView.findViewById(R.id.address_tv);
        }

        public void loadData(final ShopInfoDetail data) {
            // A row with no simple shop clears the recycled views and click listener, then returns
            // early.
            if (data == null || data.getResSimpleShop() == null) {
                iconIv.setImageResource(R.drawable.covenant_default_icon_shop);
                nameTv.setText(null);
                typeTv.setText(null);
                typeTv.setVisibility(View.GONE);
                addressTv.setText(null);
                itemView.setOnClickListener(null);
                return;
            }
            ShopInfo shop = data.getResSimpleShop();
            // An empty icon URL sets the default drawable directly; otherwise the URL goes to
            // ImageLoader with that same drawable passed along.
            if (TextUtils.isEmpty(shop.getShopIcon())) {
                iconIv.setImageResource(R.drawable.covenant_default_icon_shop);
            } else {
                ImageLoader.loadImage(context, shop.getShopIcon(), iconIv, R.drawable.covenant_default_icon_shop);
            }
            nameTv.setText(shop.getShopName());
            String categoryName = shop.getCategoryName();
            // The category text is set even when it is empty, so a recycled row never keeps a
            // previous shop's category; only its visibility depends on emptiness.
            if (TextUtils.isEmpty(categoryName)) {
                typeTv.setVisibility(View.GONE);
            } else {
                typeTv.setVisibility(View.VISIBLE);
            }
            typeTv.setText(categoryName);
            // The shopkeeper line is always hidden in this list, as INVISIBLE, so it still takes
            // up its space.
            shopkeeperTv.setVisibility(View.INVISIBLE);
            addressTv.setText(shop.getAddressDetail());
            // A new listener is created on each bind so it captures this row's data and replaces
            // the one left from an earlier binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shop page is opened before the listener is told, and the listener
                    // receives the whole result object rather than only its shop.
                    ShopPageActivity.start(context, data, true, false);
                    if (mListener != null) {
                        mListener.onClick(R.id.item_rl, data);
                    }
                }
            });
        }
    }
}
