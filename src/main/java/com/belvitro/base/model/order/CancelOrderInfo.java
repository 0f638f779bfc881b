package com.belvitro.base.model.order;

/**
 * 取消订单/提前结束的费用说明, one row per charge.
 */
public class CancelOrderInfo {

    /**
     * 费用名称
     */
    private String showTitle;
    /**
     * 金额, in fen; 0 means nothing is deducted, a negative amount is shown as -¥
     */
    private int price;

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
