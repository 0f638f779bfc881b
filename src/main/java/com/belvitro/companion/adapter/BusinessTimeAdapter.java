/*
 * Lists business time ranges as start and end text with a delete icon on each row. The adapter
 * never removes rows itself; it forwards the tapped range's id to a listener registered through
 * setOnBusinessTimeMgrListener.
 */
package com.belvitro.companion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.companion.model.BusinessTime;
import com.belvitro.covenant.R;

import java.util.List;

public class BusinessTimeAdapter extends BaseRecyclerAdapter<BusinessTime,BusinessTimeAdapter.ViewHolder> {


    public BusinessTimeAdapter(List<BusinessTime> list) {
        super(list);
    }


    @Override
    public void onHolder(ViewHolder holder, BusinessTime data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_business_time));
    }

    public class ViewHolder extends BaseViewHolder {


        private TextView tv;
        private ImageView img;
        public ViewHolder(View itemView) {
            super(itemView);
            tv =itemView.findViewById(R.id.item_business_timeTv);
            img = itemView.findViewById(R.id.item_business_timeDelImg);
        }

        public void loadData(BusinessTime businessTime) {
            // Example: a start of "09:00" and an end of "18:00" render as "09:00 - 18:00".
            tv.setText(businessTime.getStartTime()+" - "+businessTime.getEndTime());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives the event. With no listener set, the tap is ignored.
                    if(onBusinessTimeMgrListener != null){
                        onBusinessTimeMgrListener.onTimeDelete(businessTime.getId());
                    }
                }
            });
        }
    }

    private OnBusinessTimeMgrListener onBusinessTimeMgrListener;

    public void setOnBusinessTimeMgrListener(OnBusinessTimeMgrListener onBusinessTimeMgrListener) {
        this.onBusinessTimeMgrListener = onBusinessTimeMgrListener;
    }

    /**
     * Implementers receive the id of the range to delete and are responsible for updating the data
     * themselves.
     */
    public interface OnBusinessTimeMgrListener{
        void onTimeDelete(long id);
    }
}
