/*
 * Orders OrderId entries for sorting by a numeric mode held in sortType, which the constructor
 * sets and setSortType can change between sorts. compare switches on the mode and compares one
 * field: distance ascending, star or order count descending, or one of two lowest-fee goods prices
 * in either direction.
 */
package com.belvitro.order.utils;

import com.belvitro.base.model.order.OrderId;

import java.util.Comparator;

public class OrderComparator implements Comparator<OrderId> {

    /**
     * 0 不排序
     * 1 距离优先(升序)
     * 2 评分优先(降序)
     * 3 销量优先(降序)
     * 4 商品1价格(升序，价格为0的置后)
     * 6 商品1价格(降序)
     * 5 商品2价格(升序，价格为0的置后)
     * 7 商品2价格(降序)
     * 8 不排序
     */
    private int sortType;

    public OrderComparator(int sortType){
        this.sortType = sortType;
    }

    public void setSortType(int sortType){
        this.sortType = sortType;
    }

    @Override
    public int compare(OrderId a, OrderId b) {

        // Modes 0, 8 and any value outside 0 to 8 report every pair as equal, so a stable sort
        // keeps the input order.
        switch (sortType){
            case 0:
                return 0;
            case 1:
                // Smaller distance returns -1, so nearer entries come first.
                if (a.getDistM() < b.getDistM()){
                    return -1;
                } else if (a.getDistM() == b.getDistM()){
                    return 0;
                } else {
                    return 1;
                }
            case 2:
                if (a.getStar() > b.getStar()){
                    return -1;
                } else if (a.getStar() == b.getStar()){
                    return 0;
                } else {
                    return 1;
                }
            case 3:
                if (a.getOrderNum() > b.getOrderNum()){
                    return -1;
                } else if (a.getOrderNum() == b.getOrderNum()){
                    return 0;
                } else {
                    return 1;
                }
            // Zero prices go last: if only a is zero it returns 1, if only b is zero -1; otherwise
            // plain ascending, so prices 0, 30, 10 sort as 10, 30, 0.
            case 4:
                //考虑价格为0的 置后面
                if (a.getLowfeeGoods1Price() == 0 && b.getLowfeeGoods1Price() != 0){
                    return 1;
                } else if (a.getLowfeeGoods1Price() != 0 && b.getLowfeeGoods1Price() == 0){
                    return -1;
                } else if (a.getLowfeeGoods1Price() < b.getLowfeeGoods1Price()){
                    return -1;
                } else if (a.getLowfeeGoods1Price() == b.getLowfeeGoods1Price()){
                    return 0;
                } else {
                    return 1;
                }
            // Same zero-last ascending rule as mode 4, applied to the second goods price.
            case 5:
                //考虑价格为0的 置后面
                if (a.getLowfeeGoods2Price() == 0 && b.getLowfeeGoods2Price() != 0){
                    return 1;
                } else if (a.getLowfeeGoods2Price() != 0 && b.getLowfeeGoods2Price() == 0){
                    return -1;
                } else if (a.getLowfeeGoods2Price() < b.getLowfeeGoods2Price()){
                    return -1;
                } else if (a.getLowfeeGoods2Price() == b.getLowfeeGoods2Price()){
                    return 0;
                } else {
                    return 1;
                }
            // Descending by the first goods price with no special zero rule, so 10, 30 sort as 30,
            // 10.
            case 6:
                if (a.getLowfeeGoods1Price() < b.getLowfeeGoods1Price()){
                    return 1;
                } else if (a.getLowfeeGoods1Price() == b.getLowfeeGoods1Price()){
                    return 0;
                } else {
                    return -1;
                }
            // Descending by the second goods price, mirroring mode 6.
            case 7:
                if (a.getLowfeeGoods2Price() < b.getLowfeeGoods2Price()){
                    return 1;
                } else if (a.getLowfeeGoods2Price() == b.getLowfeeGoods2Price()){
                    return 0;
                } else {
                    return -1;
                }
            case 8:
                return 0;
        }

        return 0;
    }
}
