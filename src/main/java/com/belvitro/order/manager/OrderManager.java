/*
 * Static helpers over lists of commodity entries: one turns them into goods-and-quantity request
 * items, one totals price times quantity, and one sums quantities from an order detail. Every
 * helper skips null entries and entries whose count is zero or negative.
 */
package com.belvitro.order.manager;

import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.order.OrderGoodsReq;
import com.belvitro.base.model.order.OrderInfoDetail;

import java.util.ArrayList;
import java.util.List;

public class OrderManager {

    public static List<OrderGoodsReq> convert(List<CommodityInfo> commodityInfoList){
        // Null or empty input yields null rather than an empty list; a non-empty list whose
        // entries are all skipped yields an empty list.
        if (commodityInfoList == null || commodityInfoList.isEmpty()){
            return null;
        }
        List<OrderGoodsReq> orderGoodsReqList = new ArrayList<>();
        int count = commodityInfoList.size();
        for (int i = 0; i < count; i++){
            CommodityInfo commodityInfo = commodityInfoList.get(i);
            if (commodityInfo == null || commodityInfo.getNum() <= 0){
                continue;
            }
            OrderGoodsReq orderGoodsReq = new OrderGoodsReq();
            orderGoodsReq.setGoodsId(commodityInfo.getId());
            orderGoodsReq.setNum(commodityInfo.getNum());
            orderGoodsReqList.add(orderGoodsReq);
        }
        return orderGoodsReqList;
    }

    public static int caclCommodityPrice(List<CommodityInfo> commodityInfoList){
        if (commodityInfoList == null || commodityInfoList.isEmpty()){
            return 0;
        }
        int totalPrice = 0;
        for (CommodityInfo commodityInfo : commodityInfoList){
            if (commodityInfo == null || commodityInfo.getNum() <= 0){
                continue;
            }
            // Each entry adds unit price times count, e.g. price 150 with count 2 adds 300; null
            // or empty input returns 0.
            totalPrice = totalPrice + (commodityInfo.getPrice() * commodityInfo.getNum());
        }
        return totalPrice;
    }

    public static int getCommodityCount(OrderInfoDetail orderInfoDetail){
        if (orderInfoDetail == null){
            return 0;
        }
        List<CommodityInfo> commodityInfoList = orderInfoDetail.getResGoodsList();
        if (commodityInfoList == null || commodityInfoList.isEmpty()){
            return 0;
        }
        int count = 0;
        for (CommodityInfo commodityInfo : commodityInfoList){
            if (commodityInfo == null || commodityInfo.getNum() <= 0){
                continue;
            }
            // Counts units, not entries: two entries with counts 3 and 2 give 5.
            count = count + commodityInfo.getNum();
        }
        return count;
    }
}
