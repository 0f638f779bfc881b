/*
 * Draws one dot per list item and highlights the dot at mSelectPosition with circle_ff6590_6,
 * using circle_cccccc_6 for the rest. Taps are reported to the MyOnClickListener along with the
 * row position. Callers move the highlight through setSelectPosition, which rebinds every row. As
 * in the other adapters, rows are built in onCreateViewHolder because onCreateHolder yields none.
 */
package com.belvitro.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderAskIndexAdapter extends BaseRecyclerAdapter<Object, OrderAskIndexAdapter.ViewHolder> {

    private Context mContext;

    private MyOnClickListener mListener;

    /**
     * Index of the highlighted dot; it starts at 0, so the first dot is highlighted until
     * setSelectPosition is called.
     */
    private int mSelectPosition;

    public OrderAskIndexAdapter(Context context, List<Object> list, MyOnClickListener listener) {
        super(list);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, Object o, int position) {
        holder.loadData(o, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // When the base class returns no holder, the dot row is inflated here from mContext
        // without being attached to parent.
        if (viewHolder == null) {
            return new OrderAskIndexAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.service_item_order_ask_index, parent, false));
        }
        return viewHolder;
    }

    public void setSelectPosition(int selectPosition){
        this.mSelectPosition = selectPosition;
        // A full rebind is needed because both the previously selected dot and the new one must
        // switch drawables.
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
        }

        public void loadData(Object data, int position){
            // Both branches set an image, so a recycled holder never keeps the wrong highlight.
            if(mSelectPosition == position){
                iconIv.setImageResource(R.drawable.circle_ff6590_6);
            } else {
                iconIv.setImageResource(R.drawable.circle_cccccc_6);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // Reports the clicked view's id and the position captured when this row
                        // was last bound; a null listener makes taps do nothing.
                        mListener.onClick(v.getId(), position);
                    }
                }
            });
        }
    }
}
