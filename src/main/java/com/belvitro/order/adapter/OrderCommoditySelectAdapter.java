/*
 * Lists commodities with plus and minus buttons so the user can choose a quantity of each, and
 * keeps the chosen items in a separate selection list. The adapter starts with no data, and the
 * selection list must be supplied through setSelectList before taps can record anything, because
 * addOrSub edits it only when it is non-null. The count is stored on each CommodityInfo, so a row
 * and its entry in the selection list share one object. updateSelectList swaps selected entries
 * for newer objects of the same id while keeping the counts, and getSelectList returns the current
 * list.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCommoditySelectAdapter extends BaseRecyclerAdapter<CommodityInfo, OrderCommoditySelectAdapter.ViewHolder> {

    /**
     * Set only in the constructor and read when each holder is created, so it fixes the row layout
     * for the whole life of the adapter.
     */
    private boolean mIsShowDesc;
    /**
     * Stored by reference, so addOrSub adds and removes items in the caller's own list until
     * updateSelectList replaces it.
     */
    private List<CommodityInfo> mSelectList;

    public OrderCommoditySelectAdapter(boolean isShowDesc) {
        super(null);
        mIsShowDesc = isShowDesc;
    }

    @Override
    public void onHolder(OrderCommoditySelectAdapter.ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public OrderCommoditySelectAdapter.ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item_commodity_select));
    }

    public void setSelectList(List<CommodityInfo> selectList) {
        this.mSelectList = selectList;
    }

    public void updateSelectList(List<CommodityInfo> list) {
        // Nothing changes if either list is null or empty.
        if (list == null || list.isEmpty() || mSelectList == null || mSelectList.isEmpty()) {
            return;
        }
        // Fresh items are indexed by id; if two share an id, the later one wins.
        Map<Long, CommodityInfo> map = new HashMap<>();
        CommodityInfo info;
        for (CommodityInfo commodityInfo : list) {
            info = commodityInfo;
            if (info == null) {
                continue;
            }
            map.put(info.getId(), info);
        }

        List<CommodityInfo> newList = new ArrayList<>();
        CommodityInfo newInfo;
        // Each selected entry is replaced by the fresh object with the same id, and the old count
        // is copied onto it. For example, a selected id 7 with count 2 and a fresh id 7 with count
        // 0 leave the fresh object in the list with count 2. Entries with no fresh match are kept
        // as they are, and null entries are dropped.
        for (CommodityInfo commodityInfo : mSelectList) {
            info = commodityInfo;
            if (info == null) {
                continue;
            }
            newInfo = map.get(info.getId());
            if (newInfo == null) {
                newList.add(info);
            } else {
                newInfo.setNum(info.getNum());
                newList.add(newInfo);
            }
        }
        // A new list is assigned here, so the list given to setSelectList stops receiving later
        // changes from addOrSub.
        this.mSelectList = newList;
    }

    public List<CommodityInfo> getSelectList() {
        return mSelectList;
    }

    public class ViewHolder extends BaseViewHolder {
        RoundImageView iconIv;
        TextView nameTv;
        TextView introduceTv;
        TextView priceTv;
        ImageView subIv;
        TextView numTv;
        ImageView addIv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (RoundImageView) itemView.findViewById(R.id.icon_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            introduceTv = (TextView) itemView.findViewById(R.id.introduce_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            subIv = (ImageView) itemView.findViewById(R.id.sub_iv);
            numTv = (TextView) itemView.findViewById(R.id.num_tv);
            addIv = (ImageView) itemView.findViewById(R.id.add_iv);

            // Without the description, the add button loses its BELOW rule and is aligned with the
            // bottom of the icon instead.
            if (!mIsShowDesc) {
                introduceTv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addIv.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon_iv);
                lp.removeRule(RelativeLayout.BELOW);
                addIv.setLayoutParams(lp);
            }
        }

        public void loadData(final CommodityInfo data) {
            if (data == null) {
                return;
            }

            ImageLoader.loadImage(context, data.getLogoUrl(), iconIv, R.drawable.default_img);
            nameTv.setText(data.getName());
            introduceTv.setText(data.getBrief());
            priceTv.setText(BigDecimalUtil.divide(data.getPrice(), AppConfig.DIVIDE_PRICE));
            numTv.setText(String.valueOf(data.getNum()));
            // The minus button and the count are shown only while the count is positive.
            if (data.getNum() > 0) {
                numTv.setVisibility(View.VISIBLE);
                subIv.setVisibility(View.VISIBLE);
            } else {
                subIv.setVisibility(View.GONE);
                numTv.setVisibility(View.GONE);
            }
            // A single listener serves three views and chooses the action by view id. A tap on the
            // row opens the detail screen only when the row's root view has the id item_rl.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.add_iv) {
                        addOrSub(data, true);
                    } else if (id == R.id.sub_iv) {
                        addOrSub(data, false);
                    } else if (id == R.id.item_rl) {
                        CommodityDetailActivity.start(context, data);
                    }
                }
            };
            addIv.setOnClickListener(clickListener);
            subIv.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);

        }

        /**
         * Adding is capped at 10000 and subtracting stops at 0, so a count of 10000 stays 10000
         * after a tap on plus and 0 stays 0 after a tap on minus. Only this row's views are
         * updated; the adapter is not notified.
         */
        private void addOrSub(CommodityInfo data, boolean isAdd) {
            int num = data.getNum();
            if (isAdd) {
                num++;
                if (num > 10000) {
                    num = 10000;
                }
            } else if (num > 0) {
                num--;
            }
            data.setNum(num);
            numTv.setText(String.valueOf(num));
            if (num > 0) {
                numTv.setVisibility(View.VISIBLE);
                subIv.setVisibility(View.VISIBLE);

                // Entry into and removal from the selection list follow the count crossing zero,
                // and the check uses CommodityInfo's equals through contains.
                if (mSelectList != null && !mSelectList.contains(data)) {
                    mSelectList.add(data);
                }
            } else {
                subIv.setVisibility(View.GONE);
                numTv.setVisibility(View.GONE);

                if (mSelectList != null && mSelectList.contains(data)) {
                    mSelectList.remove(data);
                }
            }
        }

    }
}
