/*
 * Renders fee-discount tiers as styled sentences. A type of 0 uses the shop wording and any other
 * value uses the companion wording. The join range "lower-upper", the discount and the expiry text
 * are formatted into that string, then the range is made bold and the discount is coloured red and
 * enlarged.
 */
package com.belvitro.base.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.model.CityJoinInfo;

import java.util.List;

public class JoinEnjoyDiscountAdapter extends BaseRecyclerAdapter<CityJoinInfo.FeeDiscountInfo, JoinEnjoyDiscountAdapter.ViewHolder> {

    private int mType;

    public JoinEnjoyDiscountAdapter(List<CityJoinInfo.FeeDiscountInfo> data, int type) {
        super(data);
        mType = type;
    }

    @Override
    public void onHolder(ViewHolder holder, CityJoinInfo.FeeDiscountInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_join_enjoy_discount));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }

        public void loadData (CityJoinInfo.FeeDiscountInfo data) {
            if (data == null) {
                return;
            }
            // For example, limits 1 and 5 give "1-5", which is the text the bold span later
            // searches for.
            String joinProp = data.getFrontJoinLowerLimit() + "-" + data.getFrontJoinUpperLimit();
            String feeDiscount = data.getFeeDiscount();
            if (feeDiscount == null) {
                feeDiscount = "";
            }
            String expireDesc = data.getExpireDesc();
            if (expireDesc == null) {
                expireDesc = "";
            }
            String desc;
            if (mType==0) {
                desc = context.getString(R.string.shop_join_enjoy_order_commission_discount);
            } else {
                desc = context.getString(R.string.companion_join_enjoy_order_commission_discount);
            }
            // The template takes three arguments in the order range, discount, expiry; null
            // discount and expiry values were already replaced with empty strings.
            desc = String.format(desc, joinProp, feeDiscount, expireDesc);

            SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
            // Finds where the range text sits in the formatted sentence so only that part is made
            // bold.
            int start = desc.indexOf(joinProp);
            int end = start+joinProp.length();
            StyleSpan brightSpan = new StyleSpan(Typeface.BOLD);
            ssb.setSpan(brightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // An empty discount gets no styling; a non-empty one is searched for after the range,
            // so a matching digit inside the range is not picked by mistake.
            if (feeDiscount.length()>0) {
                start = desc.indexOf(feeDiscount, end);
                end = start + feeDiscount.length();
                ForegroundColorSpan span;
                span = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_red));
                ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The size is 20 density-independent pixels, because the second argument is true.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
                ssb.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameTv.setText(ssb);
        }
    }
}
