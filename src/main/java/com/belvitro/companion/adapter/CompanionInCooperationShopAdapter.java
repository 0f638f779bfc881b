/*
 * Lists the shops the user cooperates with. Each row shows shop details plus a collapsible nested
 * list of fee items rendered by CompanionBaseFeeAdapter. Each holder builds its own nested adapter
 * once and only swaps its data on bind. The more icon opens a relieve dialog that receives the
 * outer listener, the modify label opens the fee modification dialog through
 * CompanionBaseFeeManager, and relieve removes a shop's row by shop id.
 */
package com.belvitro.companion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.companion.manager.CompanionBaseFeeManager;
import com.belvitro.companion.widget.CooperationShopRelieveDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

import java.util.List;

public class CompanionInCooperationShopAdapter extends BaseRecyclerAdapter<ShopBaseFeeInfo, CompanionInCooperationShopAdapter.ViewHolder> {

    /**
     * Handed to each relieve dialog opened from a row's more icon.
     */
    private MyOnClickListener<ShopBaseFeeInfo> mListener;

    public CompanionInCooperationShopAdapter(List<ShopBaseFeeInfo> list, MyOnClickListener<ShopBaseFeeInfo> listener) {
        super(list);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, ShopBaseFeeInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_in_cooperation_shop));
    }

    public class ViewHolder extends BaseViewHolder {

        RoundImageView iconIv;
        TextView nameTv;
        TextView typeTv;
        ImageView moreIv;
        TextView shopkeeperTv;
        TextView addressTv;
        TextView performNameTv;
        TextView talentNameTv;
        ImageView directionIv;
        LinearLayout baseFeeBarLl;
        RecyclerView baseFeeRv;
        TextView modifyTv;

        /**
         * There is one nested adapter per holder, created empty and kept for the holder's
         * lifetime. Binds replace its list rather than building a new adapter.
         */
        CompanionBaseFeeAdapter companionBaseFeeAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            moreIv = itemView.findViewById(R.id.more_iv);
            shopkeeperTv = itemView.findViewById(R.id.shopkeeper_tv);
            addressTv = itemView.findViewById(R.id.address_tv);
            performNameTv = itemView.findViewById(R.id.perform_name_tv);
            talentNameTv = itemView.findViewById(R.id.talent_name_tv);
            directionIv = itemView.findViewById(R.id.direction_iv);
            baseFeeBarLl = itemView.findViewById(R.id.base_fee_bar_ll);
            baseFeeRv = itemView.findViewById(R.id.base_fee_rv);
            modifyTv = itemView.findViewById(R.id.modify_tv);

            // The nested list is wired in the constructor, so binding only has to set data.
            baseFeeRv.setLayoutManager(new LinearLayoutManager(context));
            companionBaseFeeAdapter = new CompanionBaseFeeAdapter(null);
            baseFeeRv.setAdapter(companionBaseFeeAdapter);
        }

        public void loadData(ShopBaseFeeInfo data) {
            if (data == null) {
                return;
            }
            // Every bind starts collapsed, so an expansion made on a previously bound item does
            // not carry over.
            directionIv.setImageResource(R.drawable.icon_down);
            baseFeeBarLl.setVisibility(View.GONE);
            ShopInfo shopInfo = data.getResSimpleShop();
            if (shopInfo == null) {
                // Rows without shop info clear what a previously bound item left in them.
                iconIv.setImageResource(R.drawable.covenant_default_icon_shop);
                nameTv.setText(null);
                typeTv.setVisibility(View.GONE);
                addressTv.setText(null);
                talentNameTv.setText(null);
                companionBaseFeeAdapter.setData(null, false);
                moreIv.setOnClickListener(null);
                directionIv.setOnClickListener(null);
                modifyTv.setVisibility(View.GONE);
                return;
            }
            if (TextUtils.isEmpty(shopInfo.getShopIcon())) {
                iconIv.setImageResource(R.drawable.covenant_default_icon_shop);
            } else {
                ImageLoader.loadImage(context, shopInfo.getShopIcon(), iconIv, R.drawable.covenant_default_icon_shop);
            }
            nameTv.setText(shopInfo.getShopName());
            String categoryName = shopInfo.getCategoryName();
            // The category label is hidden when empty, and its text is set either way.
            if (TextUtils.isEmpty(categoryName)) {
                typeTv.setVisibility(View.GONE);
            } else {
                typeTv.setVisibility(View.VISIBLE);
            }
            typeTv.setText(categoryName);
            // The shopkeeper view keeps its space in the layout but is never shown.
            shopkeeperTv.setVisibility(View.INVISIBLE);
            addressTv.setText(shopInfo.getAddressDetail());
            // The label is the category's talent title from ConfigManager followed by the name
            // string.
            performNameTv.setText(ConfigManager.getInstance().getCategoryTalentTitle(shopInfo.getCategoryId()) + context.getString(R.string.name));
            talentNameTv.setText(data.getChatUserTalentName());
            // Runs on the fee list before it is bound, so any change it makes to the items is what
            // the nested rows display.
            CompanionBaseFeeManager.calaPriceStr(data.getFeeItemList());
            companionBaseFeeAdapter.setData(data.getFeeItemList(), false);

            moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new dialog with this row's item and the adapter's
                    // listener.
                    CooperationShopRelieveDialog dialog = new CooperationShopRelieveDialog(context, data, mListener);
                    dialog.showDialog();
                }
            });
            directionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expanded state lives only in the views and is collapsed on every bind.
                    if (baseFeeBarLl.getVisibility() == View.GONE) {
                        directionIv.setImageResource(R.drawable.icon_up);
                        baseFeeBarLl.setVisibility(View.VISIBLE);
                    } else {
                        directionIv.setImageResource(R.drawable.icon_down);
                        baseFeeBarLl.setVisibility(View.GONE);
                    }
                }
            });
            // The modify action appears only when the item lists at least one fee id whose price
            // may be updated.
            if (data.getCanUpdatePriceFeeItemIds() == null || data.getCanUpdatePriceFeeItemIds().isEmpty()) {
                modifyTv.setVisibility(View.GONE);
            } else {
                modifyTv.setVisibility(View.VISIBLE);
                modifyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog reports back through this listener, which redraws only the
                        // nested fee rows. Changes to the fee items therefore show without
                        // rebinding the whole shop row.
                        MyOnClickListener listener = new MyOnClickListener() {
                            @Override
                            public void onClick(int id, Object data) {
                                companionBaseFeeAdapter.notifyDataSetChanged();
                            }
                        };
                        CompanionBaseFeeManager.showFeeModifyDialog(context, data, listener);
                    }
                });
            }

        }
    }

    /**
     * Removes the first row whose shop id equals the given item's, comparing ids rather than
     * object identity, and refreshes only when a row was removed. For example, relieving shop 12
     * drops the row for shop 12 even if it holds a different ShopBaseFeeInfo instance. Rows
     * without shop info never match.
     */
    public void relieve(ShopBaseFeeInfo feeInfo) {
        if (feeInfo == null || feeInfo.getResSimpleShop() == null) {
            return;
        }
        List<ShopBaseFeeInfo> list = getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        long shopId = feeInfo.getResSimpleShop().getShopId();
        try {
            ShopBaseFeeInfo match = null;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ShopBaseFeeInfo item = list.get(i);

                if (item != null && item.getResSimpleShop() != null) {
                    if (item.getResSimpleShop().getShopId() == shopId) {
                        match = item;
                        break;
                    }
                }
            }
            // The match is removed after the loop ends, so the list is not changed while it is
            // being iterated.
            if (match != null) {
                list.remove(match);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, for example an unmodifiable list rejecting
            // remove.
            Logs.e(e);
        }
    }
}
