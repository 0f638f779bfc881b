/*
 * Shows a list of fee items, each with a shortened name and an editable price, and keeps every
 * edited price in a map keyed by fee item id instead of writing it into the items straight away.
 * The first time an id is bound, the map is seeded from the item's update price. After that, a
 * text watcher records each edit that TextUtil.checkTwoDecimal accepts. checkPrice requires a
 * non-empty price for every item before it copies the map values onto the items with
 * setUpdatePrice. clear empties the map, so the next binding reseeds it from the items.
 */
package com.belvitro.companion.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.covenant.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验收单收入费用Adapter
 */
public class CompanionReceiptIncomeAdapter extends BaseRecyclerAdapter<FeeItem, CompanionReceiptIncomeAdapter.ViewHolder> {

    /**
     * Price currently shown for each fee item id, so typed values outlive view recycling; binding
     * fills it, the watcher updates it, and checkPrice reads it.
     */
    private Map<Integer, String> mTempPriceMap = new HashMap<>();

    public CompanionReceiptIncomeAdapter(List<FeeItem> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, FeeItem data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_receipt_income));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView nameTv;
        EditText priceEt;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceEt = itemView.findViewById(R.id.price_et);
        }

        public void loadData(FeeItem data) {
            if (data == null) {
                return;
            }
            // The name is cut at the first half-width "(" or, only if there is none, at the first
            // full-width "（", so "Parking(night)" shows as "Parking".
            String name = data.getFeeItemName();
            if (!TextUtils.isEmpty(name)) {
                int i = name.indexOf("(");
                if (i == -1) {
                    i = name.indexOf("（");
                }
                if (i != -1) {
                    name = name.substring(0, i);
                }
            }
            nameTv.setText(name);
            // A recycled EditText still carries the watcher from its previous row, and removing it
            // before setText stops the new text from being stored under the old row's fee item id.
            Object object = priceEt.getTag();
            TextWatcher watcher = null;
            if (object != null) {
                watcher = (TextWatcher) object;
            }
            if (watcher != null) {
                priceEt.removeTextChangedListener(watcher);
            }
            // A null entry means this id has not been bound since the last clear, so the item's
            // value seeds it; an empty string left by an earlier edit is kept as it is.
            String price = mTempPriceMap.get(data.getFeeItemId());
            if (price == null) {
                price = data.getUpdatePrice();
                mTempPriceMap.put(data.getFeeItemId(), price);
            }
            // The text is set before the new watcher is attached, so displaying the stored price
            // does not trigger afterTextChanged.
            priceEt.setText(price);
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // When the check returns false the edit is not recorded and the map keeps its
                    // previous value for this id.
                    if (!TextUtil.checkTwoDecimal(priceEt, data.getFeeItemPriceStr(), "0")) {
                        return;
                    }
                    mTempPriceMap.put(data.getFeeItemId(), s.toString());
                }
            };
            priceEt.addTextChangedListener(watcher);
            // Keep the watcher so it can be removed when the view is rebound
            priceEt.setTag(watcher);
        }
    }

    /**
     * 检查价格
     */
    public boolean checkPrice() {
        // An empty or null list fails the check.
        List<FeeItem> list = getData();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (FeeItem item : list) {
            if (item == null) {
                continue;
            }
            // This first pass only validates, so a missing price leaves every item unchanged; the
            // toast shows the full, untrimmed name of the first item without a price.
            String price = mTempPriceMap.get(item.getFeeItemId());
            if (TextUtils.isEmpty(price)) {
                String str = String.format(context.getString(R.string.companion_fee_cannot_empty), item.getFeeItemName());
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Reached only when every non-null item has a price in the map.
        for (FeeItem item : list) {
            if (item == null) {
                continue;
            }
            String price = mTempPriceMap.get(item.getFeeItemId());
            item.setUpdatePrice(price);
        }
        return true;
    }

    public void clear() {
        mTempPriceMap.clear();
    }
}
