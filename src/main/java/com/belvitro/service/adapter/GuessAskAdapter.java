/*
 * Binds ConfigProblem items to rows that each show a title; tapping a row opens
 * GuessAskDetailActivity for that item.
 */
package com.belvitro.service.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.covenant.R;
import com.belvitro.service.activity.GuessAskDetailActivity;
import com.belvitro.service.model.CustomerCenterIndex;

import java.util.List;

public class GuessAskAdapter extends BaseRecyclerAdapter<CustomerCenterIndex.ConfigProblem, GuessAskAdapter.ViewHolder> {
    public GuessAskAdapter(List<CustomerCenterIndex.ConfigProblem> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CustomerCenterIndex.ConfigProblem o, int position) {
        // Binding is left to the holder, which returns early on a null item and so keeps whatever
        // title and click listener the recycled row already had.
        holder.loadData(o);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // Each row is inflated from service_item_guess_ask through the base class's getViewByRes.
        return new ViewHolder(getViewByRes(R.layout.service_item_guess_ask));
    }

    public class ViewHolder extends BaseViewHolder {
        TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.title_tv);
        }

        public void loadData(CustomerCenterIndex.ConfigProblem data){
            if(data == null){
                return;
            }

            titleTv.setText(data.getTitle());

            // A new listener is set on every bind, so a recycled row opens the item it shows now
            // rather than the one it showed before; the anonymous class captures data.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessAskDetailActivity.start(context, data);
                }
            });
        }
    }
}
