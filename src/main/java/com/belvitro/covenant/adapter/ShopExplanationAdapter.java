/*
 * Shows a list of ExplanationInfo entries. Position 0 uses a title layout; every other position
 * uses an item layout with an image, title, detail text and a number. getItemViewType returns the
 * position itself, so onCreateHolder picks the title layout only when that type is 0.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.covenant.R;
import com.belvitro.covenant.model.ExplanationInfo;

import java.util.List;

public class ShopExplanationAdapter extends BaseRecyclerAdapter<ExplanationInfo, ShopExplanationAdapter.ViewHolder> {

    public ShopExplanationAdapter(List<ExplanationInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, ExplanationInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        if (viewType == 0)
        return new ViewHolder(getViewByRes(R.layout.covenant_item_explanation_title));
        else
        return new ViewHolder(getViewByRes(R.layout.covenant_item_explanation));
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView titleTv;
        private TextView detailTv;
        private ImageView imageView;
        private TextView numTv;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_explanation_img);
            titleTv = itemView.findViewById(R.id.item_explanation_title);
            detailTv = itemView.findViewById(R.id.item_explanation_detail);
            numTv = itemView.findViewById(R.id.item_explanation_num);
        }
        public void loadData(ExplanationInfo data, int position){
            // The row at position 0 shows only its layout's own content; its ExplanationInfo is
            // not read.
            if (position != 0){
                titleTv.setText(data.getTitle());
                detailTv.setText(data.getDetail());
                // The shown number is position + 1, so the row at position 1 reads 2.
                numTv.setText("" + (position + 1));
                // The image comes from a local resource id, not from a URL.
                ImageLoader.loadLocalCornerImage(context, data.getImageResId(), imageView);
            }
        }
    }
}
