/*
 * Relays sale-list changes to one statically held listener: setCommodityChangeListener stores it,
 * replacing any earlier one, and saleListChange forwards the list to it or does nothing while none
 * is set.
 */
package com.belvitro.order.manager;

import com.belvitro.base.model.commodity.CommodityInfo;

import java.util.List;

public class OrderChangeManager {

    private static SaleListChangeListener sSaleListChangeListener;

    public static void setCommodityChangeListener(SaleListChangeListener saleListChangeListener){
        sSaleListChangeListener = saleListChangeListener;
    }

    public static void saleListChange(List<CommodityInfo> commodityInfoList){
        if (sSaleListChangeListener == null){
            return;
        }
        sSaleListChangeListener.saleListChange(commodityInfoList);
    }

    public interface SaleListChangeListener{
        void saleListChange(List<CommodityInfo> commodityInfoList);
    }
}
