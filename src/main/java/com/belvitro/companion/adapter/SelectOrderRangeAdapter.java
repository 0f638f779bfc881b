/*
 * Shows shops as rows with a switch for choosing which shops fall inside an order-taking range,
 * and marks the shops whose ids were passed in as worker shops. The chosen shop ids live in
 * mSelectList. It is created on the first selection, toggled by taps on the row or the switch,
 * filled or emptied by setAllSelect, and returned by getSelectList. Each tap updates the list,
 * rebinds all rows when the row itself was tapped, and passes the tapped view's id and the shop to
 * the listener.
 */
package com.belvitro.companion.adapter;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选接单范围Adapter
 */
public class SelectOrderRangeAdapter extends BaseRecyclerAdapter<ShopInfo, SelectOrderRangeAdapter.ViewHolder> {

    /**
     * Stays null until the first selection or setAllSelect(true), and getSelectList returns null
     * until then; after that the same list object is returned, not a copy.
     */
    private List<Long> mSelectList;
    /**
     * Used as a set of worker shop ids, with each id as both key and value, so duplicates
     * collapse; it stays null when no ids were given.
     */
    private Map<Long, Long> mWorkShopIdMap;
    private MyOnClickListener<ShopInfo> mListener;

    public SelectOrderRangeAdapter(List<ShopInfo> list, List<Long> workerShopIdList,
                                   MyOnClickListener<ShopInfo> listener) {
        super(list);
        if (workerShopIdList != null && workerShopIdList.size() > 0) {
            mWorkShopIdMap = new HashMap<>();
            for (Long shopId : workerShopIdList) {
                mWorkShopIdMap.put(shopId, shopId);
            }
        }
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, ShopInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_select_order_range));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView roleTv;
        TextView nameTv;
        Switch statusSwitch;
        TextView addressTv;

        public ViewHolder(View itemView) {
            super(itemView);
            roleTv = itemView.findViewById(R.id.role_tv);
            nameTv = itemView.findViewById(R.id.name_tv);
            statusSwitch = itemView.findViewById(R.id.status_switch);
            addressTv = itemView.findViewById(R.id.address_tv);
        }

        public void loadData(final ShopInfo data) {
            if (data == null) {
                return;
            }
            nameTv.setText(data.getShopName());
            // The role label appears only for shops in the worker id set.
            if (mWorkShopIdMap != null && mWorkShopIdMap.get(data.getShopId()) != null) {
                roleTv.setVisibility(View.VISIBLE);
            } else {
                roleTv.setVisibility(View.GONE);
            }
            addressTv.setText(data.getAddressDetail());
            if (mSelectList != null && mSelectList.contains(data.getShopId())) {
                statusSwitch.setChecked(true);
            } else {
                statusSwitch.setChecked(false);
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Long.valueOf selects List.remove(Object), so the id is removed by value
                    // rather than being taken as an index.
                    if (mSelectList != null && mSelectList.contains(data.getShopId())) {
                        mSelectList.remove(Long.valueOf(data.getShopId()));
                    } else {
                        if (mSelectList == null) {
                            mSelectList = new ArrayList<>();
                        }
                        mSelectList.add(data.getShopId());
                    }
                    // A tap on the switch skips the full refresh because a Switch toggles its own
                    // checked state on click; a row tap has to rebind so the switch reflects the
                    // list.
                    if (view.getId() == R.id.item_rl) {
                        notifyDataSetChanged();
                    }
                    if (mListener != null) {
                        mListener.onClick(view.getId(), data);
                    }
                }
            };
            // One listener serves both views, and view.getId() tells them apart.
            statusSwitch.setOnClickListener(listener);
            itemView.setOnClickListener(listener);
        }
    }

    public List<Long> getSelectList() {
        return mSelectList;
    }

    /**
     * Selecting all adds the id of each non-null shop not already chosen, keeping earlier choices
     * and their order without duplicates. Deselecting empties the list but keeps the object. Both
     * paths refresh every row.
     */
    public void setAllSelect(boolean isAll) {
        if (isAll) {
            if (mSelectList == null) {
                mSelectList = new ArrayList<>();
            }
            List<ShopInfo> list = getData();
            if (list != null && list.size() > 0) {
                for (ShopInfo item : list) {
                    if (item == null) {
                        continue;
                    }
                    if (!mSelectList.contains(item.getShopId())) {
                        mSelectList.add(item.getShopId());
                    }
                }
            }
        } else {
            if (mSelectList != null) {
                mSelectList.clear();
            }
        }
        notifyDataSetChanged();
    }
}
