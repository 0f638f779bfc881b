/*
 * Shows customer-service problem types as rows, each with an icon, a name and a right-hand
 * divider. Tapping a row opens ContactCustomServiceActivity with that type and the order id given
 * at construction. onCreateHolder yields no holder, so rows are built in onCreateViewHolder, and
 * each holder's loadData does the binding.
 */
package com.belvitro.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.covenant.R;
import com.belvitro.service.activity.ContactCustomServiceActivity;
import com.belvitro.service.model.CustomerCenterIndex;

import java.util.List;

public class OrderAskAdapter extends BaseRecyclerAdapter<CustomerCenterIndex.ConfigProblemType, OrderAskAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Order id fixed at construction and passed to every ContactCustomServiceActivity launch from
     * this list.
     */
    private long mOrderId;

    public OrderAskAdapter(Context context, long orderId, List<CustomerCenterIndex.ConfigProblemType> list) {
        super(list);
        this.mContext = context;
        this.mOrderId = orderId;
    }

    @Override
    public void onHolder(ViewHolder holder, CustomerCenterIndex.ConfigProblemType o, int position) {
        holder.loadData(o, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // No holder is made here; onCreateViewHolder below builds the row when the base class
        // returns none.
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // When the base yields no holder, the row is inflated here with mContext. Passing parent
        // with false gives the row its layout params without attaching it, because RecyclerView
        // attaches rows itself.
        if (viewHolder == null) {
            return new OrderAskAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.service_item_order_ask, parent, false));
        }
        return viewHolder;
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView iconIv;

        TextView nameTv;

        View rightLineView;

        public ViewHolder(View itemView) {
            super(itemView);

            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            rightLineView = itemView.findViewById(R.id.right_line_view);
        }

        public void loadData(CustomerCenterIndex.ConfigProblemType data, int position){
            if(data == null){
                return;
            }

            String url = data.getIcon();
            // A null or empty URL sets default_img directly without calling ImageLoader; otherwise
            // default_img is still passed to the loader as its fallback image.
            if (TextUtils.isEmpty(url)) {
                iconIv.setImageResource(R.drawable.default_img);
            } else {
                ImageLoader.loadImage(context, url, iconIv, R.drawable.default_img);
            }

            nameTv.setText(data.getName());

            // Hides the divider on every third item, for example positions 2, 5 and 8 (the 3rd,
            // 6th and 9th). Every other position sets it visible again, because a recycled holder
            // may have hidden it.
            if((position + 1) % 3 == 0){
                rightLineView.setVisibility(View.GONE);
            } else {
                rightLineView.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactCustomServiceActivity.start(context, mOrderId, data);
                }
            });
        }
    }
}
