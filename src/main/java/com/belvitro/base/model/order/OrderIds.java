package com.belvitro.base.model.order;

import java.util.List;

/**
 * 订单id列表; the list is null when the response had none.
 */
public class OrderIds {

    private List<Long> orderIdList;

    public List<Long> getOrderIdList() {
        return orderIdList;
    }

    public void setOrderIdList(List<Long> orderIdList) {
        this.orderIdList = orderIdList;
    }
}
