package com.belvitro.companion.model;

import java.util.List;

/**
 * 同行代理的商品; either list is null when the response had none.
 */
public class CompanionAgentGoodInfo {

    /**
     * 已代理的商品id
     */
    private List<Long> goodsIds;
    /**
     * 今日新品id
     */
    private List<Long> newGoodsIds;

    public List<Long> getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(List<Long> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public List<Long> getNewGoodsIds() {
        return newGoodsIds;
    }

    public void setNewGoodsIds(List<Long> newGoodsIds) {
        this.newGoodsIds = newGoodsIds;
    }
}
