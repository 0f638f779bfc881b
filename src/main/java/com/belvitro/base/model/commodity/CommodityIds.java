/*
 * Holds the goods ids returned after a successful review, with a list of ordinary goods ids and
 * two single ids for the low-fee goods.
 */
package com.belvitro.base.model.commodity;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核商品成功返回id
 */

public class CommodityIds {

    /**
     * 普通商品id
     */
    private List<Long> goodsIds;
    /**
     * 一元低费商品的id
     */
    private long lowfee1GoodsId;
    /**
     * 两元低费商品的id
     */
    private long lowfee2GoodsId;

    /**
     * Creates and keeps an empty list on the first read when none was set, so callers can iterate
     * or add without a null check, and the items they add persist. Calling setGoodsIds(null) makes
     * the next read create a fresh list.
     */
    public List<Long> getGoodsIds() {
        if (goodsIds == null) {
            goodsIds = new ArrayList<>();
        }
        return goodsIds;
    }

    public void setGoodsIds(List<Long> goodsIds) {
        this.goodsIds = goodsIds;
    }

    /**
     * This is a primitive long, so an absent low-fee goods id reads as 0 rather than null.
     */
    public long getLowfee1GoodsId() {
        return lowfee1GoodsId;
    }

    public void setLowfee1GoodsId(long lowfee1GoodsId) {
        this.lowfee1GoodsId = lowfee1GoodsId;
    }

    public long getLowfee2GoodsId() {
        return lowfee2GoodsId;
    }

    public void setLowfee2GoodsId(long lowfee2GoodsId) {
        this.lowfee2GoodsId = lowfee2GoodsId;
    }
}
