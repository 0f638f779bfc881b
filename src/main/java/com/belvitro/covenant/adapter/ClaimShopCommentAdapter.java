/*
 * Binds a list of comment strings to rows that are cut to three lines when the text needs more,
 * with a control that expands the text when tapped. The divider under a row is hidden only for the
 * last position. The width used to count lines is worked out once for each holder, from the screen
 * width minus 32dp.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.covenant.R;

import java.util.List;

public class ClaimShopCommentAdapter extends BaseRecyclerAdapter<String, ClaimShopCommentAdapter.ViewHolder> {
    public ClaimShopCommentAdapter(List<String> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, String data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_claim_shop_comment));
    }

    public class ViewHolder extends BaseViewHolder {
        TextView contentTv;
        LinearLayout openCommentLl;
        View lineView;
        /**
         * Pixel width passed to TextUtil.getLineCount. It is derived from the screen rather than
         * the measured view, so it is known in the constructor before any layout pass.
         */
        int width;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.content_tv);
            openCommentLl = itemView.findViewById(R.id.open_comment_ll);
            lineView = itemView.findViewById(R.id.line_view);

            width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 32);
        }

        public void loadData(String data, int position){
            // A null item returns at once and leaves whatever text and visibility the recycled row
            // last held.
            if(data == null){
                return;
            }
            contentTv.setText(data);
            // Visibility is set in both branches because holders are reused. For example, with 4
            // items only position 3 loses its divider.
            if(position == getItemCount() - 1){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }

            // More than three lines caps the text at 3 and shows the expand control. A tap hides
            // the control and lifts the cap. Setting 3 again on every bind collapses a recycled
            // row that had been expanded.
            if(TextUtil.getLineCount(data, contentTv, width) > 3){
                contentTv.setMaxLines(3);
                openCommentLl.setVisibility(View.VISIBLE);
                openCommentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommentLl.setVisibility(View.GONE);
                        contentTv.setMaxLines(Integer.MAX_VALUE);
                    }
                });
            }else{
                openCommentLl.setVisibility(View.GONE);
            }
        }
    }
}
