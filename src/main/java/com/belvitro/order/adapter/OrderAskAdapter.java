/*
 * Shows a list of plain strings whose row root is itself the text view, and reports each tap to
 * the listener with R.id.ask_tv and the tapped string.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderAskAdapter extends BaseRecyclerAdapter<String, OrderAskAdapter.ViewHolder> {

    private MyOnClickListener mListener;

    public OrderAskAdapter(List<String> list, MyOnClickListener listener) {
        super(list);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, String data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item_ask));
    }

    public class ViewHolder extends BaseViewHolder {
        TextView askTv;
        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated root view is cast straight to TextView, so the item layout must have a
            // TextView as its root.
            askTv = (TextView) itemView;
        }

        public void loadData(final String data) {
            askTv.setText(data);
            askTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps do nothing.
                    if (mListener != null) {
                        mListener.onClick(R.id.ask_tv, data);
                    }
                }
            });
        }
    }

}
