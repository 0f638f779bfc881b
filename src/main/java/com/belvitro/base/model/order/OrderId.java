/*
 * Base data for an order listing: orderNum, star, distM and two lowfee goods prices.
 * OrderCompanionId extends it.
 */
package com.belvitro.base.model.order;

public class OrderId {

    private int orderNum;
    private int star;

    // 距离(米)
    private double distM;

    private int lowfeeGoods1Price;

    private int lowfeeGoods2Price;

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * A double in metres, stored as given with no rounding.
     */
    public double getDistM() {
        return distM;
    }

    public void setDistM(double distM) {
        this.distM = distM;
    }

    /**
     * Both prices are ints stored as given; their unit is not fixed here.
     */
    public int getLowfeeGoods1Price() {
        return lowfeeGoods1Price;
    }

    public void setLowfeeGoods1Price(int lowfeeGoods1Price) {
        this.lowfeeGoods1Price = lowfeeGoods1Price;
    }

    public int getLowfeeGoods2Price() {
        return lowfeeGoods2Price;
    }

    public void setLowfeeGoods2Price(int lowfeeGoods2Price) {
        this.lowfeeGoods2Price = lowfeeGoods2Price;
    }
}
