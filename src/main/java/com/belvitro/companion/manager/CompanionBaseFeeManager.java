/*
 * Prepares fee items for display and builds the dialog for editing base fees. calaPriceStr fills
 * each item's display price by dividing its stored price by AppConfig.DIVIDE_PRICE.
 * showFeeModifyDialog copies that display string as the default edit value, so the strings need to
 * be filled before the dialog opens or the defaults stay blank. The dialog lists only items whose
 * ids the shop marks as editable and passes confirm or cancel on to the adapter.
 */
package com.belvitro.companion.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.config.AppConfig;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.widget.RecyclerViewDialog;
import com.belvitro.companion.adapter.CompanionReceiptIncomeAdapter;
import com.belvitro.covenant.R;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanionBaseFeeManager {

    /**
     * Updates the items in place and returns nothing; a null or empty list, and any null item, are
     * skipped.
     */
    public static void calaPriceStr(List<FeeItem> feeItemList) {
        if (feeItemList != null && !feeItemList.isEmpty()) {
            for (FeeItem feeItem : feeItemList) {
                if (feeItem == null) continue;
                String priceStr = BigDecimalUtil.divide(feeItem.getFeeItemPrice(), AppConfig.DIVIDE_PRICE);// 分转元
                feeItem.setFeeItemPriceStr(priceStr);
            }
        }
    }

    /**
     * 显示修改基础费用弹窗
     *
     * @param context
     * @param shopBaseFeeInfo
     * @param listener
     * @return
     */
    public static RecyclerViewDialog showFeeModifyDialog(Context context, ShopBaseFeeInfo shopBaseFeeInfo, final MyOnClickListener listener) {
        if (context == null || shopBaseFeeInfo == null) {
            return null;
        }
        // Both lists must be non-empty; otherwise null is returned and no dialog is shown.
        List<Integer> canIdList = shopBaseFeeInfo.getCanUpdatePriceFeeItemIds();
        List<FeeItem> feeItemList = shopBaseFeeInfo.getFeeItemList();
        if (canIdList != null && !canIdList.isEmpty() && feeItemList != null && !feeItemList.isEmpty()) {
            List<FeeItem> canFeeItemList = new ArrayList<>();
            for (FeeItem feeItem : feeItemList) {
                if (feeItem == null) continue;
                if (canIdList.contains(feeItem.getFeeItemId())) {
                    // An update price already present is kept; only blank ones are seeded with the
                    // current display price.
                    if (TextUtils.isEmpty(feeItem.getUpdatePrice())) {//修改填写前默认填上以前的值
                        feeItem.setUpdatePrice(feeItem.getFeeItemPriceStr());
                    }
                    canFeeItemList.add(feeItem);
                }
            }
            // Null also when no listed item is editable, so callers must handle a null dialog.
            if (canFeeItemList.isEmpty()) return null;
            final CompanionReceiptIncomeAdapter adapter = new CompanionReceiptIncomeAdapter(canFeeItemList);
            String title = context.getString(R.string.companion_receipt_income_standard);
            RecyclerViewDialog recyclerViewDialog = new RecyclerViewDialog(context, title, new MyOnClickListener() {
                @Override
                public void onClick(int id, Object data) {
                    // Any id other than the confirm view counts as cancel and calls
                    // adapter.clear().
                    if (id == com.belvitro.base.R.id.confirm_tv) {//取消还是确定
                        if (data != null && data instanceof RecyclerViewDialog) {
                            RecyclerViewDialog recyclerViewDialog = (RecyclerViewDialog) data;
                            recyclerViewDialog.dismissDialog();
                        }
                        // checkPrice runs after dismissal and before the outer listener, which
                        // receives the confirm id and null data.
                        adapter.checkPrice();
                        if (listener != null) {
                            listener.onClick(com.belvitro.base.R.id.confirm_tv, null);
                        }
                    } else {
                        adapter.clear();
                    }
                }
            });
            RecyclerView recyclerView = recyclerViewDialog.getRecyclerView();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            recyclerViewDialog.showDialog();
            // Returned already shown.
            return recyclerViewDialog;
        } else {
            return null;
        }
    }
}
