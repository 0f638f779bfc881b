/*
 * Lists order complaints. mStatus is fixed at construction and decides whether rows look like
 * processing (0) or completed (any other value). The holder constructor sets the status label, its
 * colour and the reply fields' visibility once per holder, and loadData fills the item text and
 * times on each bind. mStatus is private and set only in the constructor, so that one-time setup
 * stays correct when holders are recycled.
 */
package com.belvitro.service.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.covenant.R;
import com.belvitro.service.model.OrderComplaintInfo;

import java.util.List;

public class OrderComplaintAdapter extends BaseRecyclerAdapter<OrderComplaintInfo, OrderComplaintAdapter.ViewHolder> {

    /**
     * Compared only against 0: 0 renders the processing look and every other value the completed
     * look.
     */
    private int mStatus;

    public OrderComplaintAdapter(int status, List<OrderComplaintInfo> list) {
        super(list);
        this.mStatus = status;
    }

    @Override
    public void onHolder(ViewHolder holder, OrderComplaintInfo o, int position) {
        holder.loadData(o);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new OrderComplaintAdapter.ViewHolder(getViewByRes(R.layout.service_item_order_complaint));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView titleTv;

        TextView statusTv;

        TextView contentTv;

        TextView addTimeTv;

        TextView processResultTv;

        TextView replyContentTv;

        TextView replyTimeTv;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.title_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            addTimeTv = itemView.findViewById(R.id.add_time_tv);
            processResultTv = itemView.findViewById(R.id.process_result_tv);
            replyContentTv = itemView.findViewById(R.id.reply_content_tv);
            replyTimeTv = itemView.findViewById(R.id.reply_time_tv);

            // Status 0 shows service_processing in theme_red and hides process result, reply
            // content and reply time. Any other status shows service_completed in gray_888888 and
            // makes those three views visible.
            if(mStatus == 0){
                statusTv.setText(R.string.service_processing);
                statusTv.setTextColor(context.getResources().getColor(R.color.theme_red));
                processResultTv.setVisibility(View.GONE);
                replyContentTv.setVisibility(View.GONE);
                replyTimeTv.setVisibility(View.GONE);
            } else {
                statusTv.setText(R.string.service_completed);
                statusTv.setTextColor(context.getResources().getColor(R.color.gray_888888));
                processResultTv.setVisibility(View.VISIBLE);
                replyContentTv.setVisibility(View.VISIBLE);
                replyTimeTv.setVisibility(View.VISIBLE);
            }
        }

        public void loadData(OrderComplaintInfo data){
            if(data == null){
                return;
            }

            titleTv.setText(data.getTitle());
            contentTv.setText(data.getContent());
            // Times are formatted as year-month-day hour:minute by DateUtils.timeTostring.
            addTimeTv.setText(DateUtils.timeTostring(data.getAddTime(), "yyyy-MM-dd HH:mm"));

            // The reply text and reply time are filled only for non-zero status, the only case
            // where those views are visible. processResultTv is never set here, so it keeps the
            // layout's content.
            if(mStatus != 0){
                replyContentTv.setText(data.getReplyContent());
                replyTimeTv.setText(DateUtils.timeTostring(data.getReplyTime(), "yyyy-MM-dd HH:mm"));
            }
        }
    }
}
