/*
 * Turns a map into rows of key and value. The keys become the adapter's data list, and each row
 * looks up its value in the stored map when it is bound.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *   键值对adapter
 */
public class OrderKeyValueInfoAdapter extends BaseRecyclerAdapter<String, OrderKeyValueInfoAdapter.ViewHolder> {

    /**
     * Kept so holders can fetch each key's value at bind time; it is replaced on every
     * setData(Map) call.
     */
    Map<String, String> mMap = null;

    public OrderKeyValueInfoAdapter(List<String> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, String data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item_key_value_info));
    }

    /**
     * Row order follows the map's key-set iteration order. A null or empty map sends null to the
     * base setData, with false for not appending.
     */
    public void setData(Map<String, String> map) {
        mMap = map;

        List<String> data = null;
        if (map != null && map.size() > 0) {
            data = new ArrayList<String>();
            data.addAll(map.keySet());
        }

        setData(data, false);
    }

    public class ViewHolder extends BaseViewHolder {

        TextView keyTv;
        TextView valueTv;

        public ViewHolder(View itemView) {
            super(itemView);

            keyTv = itemView.findViewById(R.id.key_tv);
            valueTv = itemView.findViewById(R.id.value_tv);
        }

        public void loadData(String data) {
            keyTv.setText(data);

            // A null key or an absent map clears the value text, so a recycled row does not keep
            // an old value.
            if (data != null && mMap != null) {
                valueTv.setText(mMap.get(data));
            } else {
                valueTv.setText("");
            }
        }
    }
}
