/*
 * Carries one order record as plain mutable state: two long identifiers, four integer amounts, a
 * remark string and an integer result code. Each is read and written through its own getter and
 * setter, with no checks and no derived values, so the integer fields read 0 and the remark reads
 * null until they are set.
 */
package com.belvitro.base.model.order;

public class OrderWriteOff {

    /**
     * orderId : 0
     * orderVerifyLogId : 0
     * goodsDiscountPrice : 0
     * chatUserGoodsSaleIncome : 0
     * shopGoodsSaleIncome : 0
     * goodsPrice : 0
     * chatUserReplyRemark :
     * result : 0
     */

    private long orderId;
    private long orderVerifyLogId;
    /**
     * Amounts are held as int, so any unit or scaling is decided by whoever fills them, and values
     * beyond the int range cannot be stored here.
     */
    private int goodsDiscountPrice;
    private int chatUserGoodsSaleIncome;
    private int shopGoodsSaleIncome;
    private int goodsPrice;
    private String chatUserReplyRemark;
    /**
     * Kept as a bare int; this class gives no meaning to any particular value.
     */
    private int result;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderVerifyLogId() {
        return orderVerifyLogId;
    }

    public void setOrderVerifyLogId(long orderVerifyLogId) {
        this.orderVerifyLogId = orderVerifyLogId;
    }

    public int getGoodsDiscountPrice() {
        return goodsDiscountPrice;
    }

    public void setGoodsDiscountPrice(int goodsDiscountPrice) {
        this.goodsDiscountPrice = goodsDiscountPrice;
    }

    public int getChatUserGoodsSaleIncome() {
        return chatUserGoodsSaleIncome;
    }

    public void setChatUserGoodsSaleIncome(int chatUserGoodsSaleIncome) {
        this.chatUserGoodsSaleIncome = chatUserGoodsSaleIncome;
    }

    public int getShopGoodsSaleIncome() {
        return shopGoodsSaleIncome;
    }

    public void setShopGoodsSaleIncome(int shopGoodsSaleIncome) {
        this.shopGoodsSaleIncome = shopGoodsSaleIncome;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getChatUserReplyRemark() {
        return chatUserReplyRemark;
    }

    public void setChatUserReplyRemark(String chatUserReplyRemark) {
        this.chatUserReplyRemark = chatUserReplyRemark;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
