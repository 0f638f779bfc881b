/*
 * Holds the price range and the shop and chat-user id lists that govern which orders can be taken.
 * Only the two canRO lists get a lazy empty default. The two unableReceive lists come back exactly
 * as stored, so they can be null.
 */
package com.belvitro.base.model.order;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmInfo {

    // 能够接单的最小单价
    private int minPrice;

    // 能够接单的最大单价
    private int maxPrice;

    // 不能接收该商铺的订单的集合
    private List<Long> unableReceiveOrderShopIdList;

    // 不能接收该搭子的订单的集合
    private List<Long> unableReceiveOrderChatUserIdList;

    // 能够接单的搭子
    private List<Long> canROChatUserIdList;

    // 能够接单的商铺集合
    private List<Long> canROShopIdList;

    /**
     * Both bounds default to 0, and nothing here checks that minPrice is at most maxPrice.
     */
    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Unlike the canRO getters, this returns null when the list was never set, so test it before
     * iterating.
     */
    public List<Long> getUnableReceiveOrderShopIdList() {
        return unableReceiveOrderShopIdList;
    }

    public void setUnableReceiveOrderShopIdList(List<Long> unableReceiveOrderShopIdList) {
        this.unableReceiveOrderShopIdList = unableReceiveOrderShopIdList;
    }

    public List<Long> getUnableReceiveOrderChatUserIdList() {
        return unableReceiveOrderChatUserIdList;
    }

    public void setUnableReceiveOrderChatUserIdList(List<Long> unableReceiveOrderChatUserIdList) {
        this.unableReceiveOrderChatUserIdList = unableReceiveOrderChatUserIdList;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<Long> getCanROChatUserIdList() {
        if(this.canROChatUserIdList == null) this.canROChatUserIdList = new ArrayList<>();
        return canROChatUserIdList;
    }

    public void setCanROChatUserIdList(List<Long> canROChatUserIdList) {
        this.canROChatUserIdList = canROChatUserIdList;
    }

    public List<Long> getCanROShopIdList() {
        if(this.canROShopIdList == null) this.canROShopIdList = new ArrayList<>();
        return canROShopIdList;
    }

    public void setCanROShopIdList(List<Long> canROShopIdList) {
        this.canROShopIdList = canROShopIdList;
    }
}
