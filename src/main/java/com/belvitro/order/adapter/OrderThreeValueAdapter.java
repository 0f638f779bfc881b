/*
 * Turns order fee items or commodity lists into rows of name, quantity text and price text for a
 * three-column list. Both setters build all rows first and replace the data in one call, so the
 * holder only copies strings. A null or empty input clears the list, and null entries are skipped.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.covenant.R;
import com.belvitro.order.model.OrderThreeValue;

import java.util.ArrayList;
import java.util.List;

public class OrderThreeValueAdapter extends BaseRecyclerAdapter<OrderThreeValue, OrderThreeValueAdapter.ViewHolder> {


    public OrderThreeValueAdapter(List<OrderThreeValue> data) {
        super(data);
    }


    @Override
    public void onHolder(ViewHolder helper, OrderThreeValue item, int position) {
        helper.loadData(item);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.order_item_three_value));
    }

    public void setFeeData(List<FeeItem> feeDetails) {
        if (feeDetails == null || feeDetails.isEmpty()) {
            setData(null, false);
            return;
        }
        final int size = feeDetails.size();
        List<OrderThreeValue> orderThreeValues = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            FeeItem feeItem = feeDetails.get(i);
            if (feeItem == null) {
                continue;
            }
            OrderThreeValue threeValue = new OrderThreeValue();
            threeValue.setName(feeItem.getFeeItemName());

            //没有数量但有价格时，数量按1处理
            if (feeItem.getNum() <= 0 && feeItem.getFeeItemPrice() > 0) {
                // This changes the caller's FeeItem, not just the row. Example: num 0 with price
                // 300 becomes num 1 and shows as x1.
                feeItem.setNum(1);
            }
            // Quantity can still be zero or less here only when the price is also zero or less;
            // the quantity text is then left blank.
            if (feeItem.getNum() <= 0) {
                threeValue.setNum("");
            } else {
                threeValue.setNum("x" + feeItem.getNum());
            }

            int total = 0;
            // The price is per unit: num 3 at price 250 gives a total of 750, while a num of 1 or
            // less uses the price alone.
            if (feeItem.getNum() > 1) {
                //有数量，价格要乘以数量
                total = feeItem.getNum() * feeItem.getFeeItemPrice();
            } else {
                total = feeItem.getFeeItemPrice();
            }
            String priceString = "";
            // A negative total is shown as its absolute value with the minus before the currency
            // sign, so -200 becomes -￥ followed by 200 divided by AppConfig.DIVIDE_PRICE.
            if (total < 0) {
                total = Math.abs(total);
                priceString = "-\uffe5";
            } else {
                priceString = "\uffe5";
            }
            priceString = priceString + BigDecimalUtil.divide(total, AppConfig.DIVIDE_PRICE);
            threeValue.setPrice(priceString);

            orderThreeValues.add(threeValue);
        }
        setData(orderThreeValues, false);
    }

    public void setCommodityData(List<CommodityInfo> commodList) {
        if (commodList == null || commodList.isEmpty()) {
            setData(null, false);
            return;
        }
        final int size = commodList.size();
        List<OrderThreeValue> orderThreeValues = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CommodityInfo commodityInfo = commodList.get(i);
            if (commodityInfo == null) {
                continue;
            }
            OrderThreeValue threeValue = new OrderThreeValue();
            threeValue.setName(commodityInfo.getName());
            // Unlike fees, the quantity is always shown, even when it is zero or negative, and the
            // price gets no separate minus handling.
            threeValue.setNum("x" + commodityInfo.getNum());

            int total = 0;
            if (commodityInfo.getNum() > 1) {
                //有数量，价格要乘以数量
                total = commodityInfo.getNum() * commodityInfo.getPrice();
            } else {
                total = commodityInfo.getPrice();
            }
            String priceString = "";
            priceString = "\uffe5" + BigDecimalUtil.divide(total, AppConfig.DIVIDE_PRICE);
            threeValue.setPrice(priceString);

            orderThreeValues.add(threeValue);
        }
        setData(orderThreeValues, false);
    }


    public class ViewHolder extends BaseViewHolder {
        TextView nameTv, numTv, priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            numTv = itemView.findViewById(R.id.num_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
        }

        public void loadData(OrderThreeValue item) {
            // A null row leaves the reused views showing their old text.
            if (item == null) {
                return;
            }
            nameTv.setText(item.getName());
            numTv.setText(item.getNum());
            priceTv.setText(item.getPrice());
        }
    }

}
