package com.belvitro.order.model;

/**
 * 一行三列 (name, count, amount) of an order's fee or goods statement, all as display text.
 */
public class OrderThreeValue {

    private String name;
    /**
     * 数量 text, e.g. "x3"; empty when there is none
     */
    private String num;
    /**
     * 金额 text, e.g. "￥7.5"
     */
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
