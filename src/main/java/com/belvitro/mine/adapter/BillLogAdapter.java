/*
 * Shows bill log entries as rows with the remark, an amount formatted by StringUtils.getMoney and
 * a time formatted by DateUtils.getDateStr. A link to order detail appears when the entry has a
 * source order. Rows are inflated from mine_item_deposit, and onHolder passes each entry to
 * loadData.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.BillLogInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;

import java.util.List;

public class BillLogAdapter extends BaseRecyclerAdapter<BillLogInfo, BillLogAdapter.ViewHolder> {

    public BillLogAdapter(List<BillLogInfo> datas) {
        super(datas);
    }

    @Override
    public void onHolder(ViewHolder holder, BillLogInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_deposit));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv;
        private TextView priceTv;
        private TextView timeTv;
        /**
         * Link to the source order, shown only for entries that have a positive source order id.
         */
        private TextView aboutTV;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_deposit_nameTv);
            priceTv = (TextView) itemView.findViewById(R.id.item_deposit_amountTv);
            timeTv = (TextView) itemView.findViewById(R.id.item_deposit_timeTv);
            aboutTV = (TextView) itemView.findViewById(R.id.item_deposit_aboutTv);
        }

        public void loadData(final BillLogInfo data){

            nameTv.setText(data.getRemark());
            priceTv.setText(StringUtils.getMoney(data.getPrice()));
            timeTv.setText(DateUtils.getDateStr(data.getAddTime()));

            // Only a positive id shows the link; for example, id 0 hides it and id 15 shows it.
            if(data.getSourceOrderId() > 0){
                aboutTV.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so a recycled row opens the order of the
                // entry it currently shows.
                aboutTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes both the source order id and the source order user role id to the
                        // router.
                        ActivityRouter.toOrderDetailActivity(data.getSourceOrderId(), data.getSourceOrderUserRoleId());
                    }
                });
            }else{
                // Hiding the link explicitly stops a recycled row from keeping the visibility of a
                // previous entry.
                aboutTV.setVisibility(View.GONE);
            }
        }
    }
}
