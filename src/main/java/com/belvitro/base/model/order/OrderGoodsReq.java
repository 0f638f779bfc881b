package com.belvitro.base.model.order;

/**
 * 订单添加商品 request item: a goods id and its count.
 */
public class OrderGoodsReq {

    private long goodsId;
    private int num;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
