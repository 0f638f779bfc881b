/*
 * Plain holder pairing an order id with an hour count, read and written only through its getters
 * and setters.
 */
package com.belvitro.order.model;

public class AddTimeHour {

    private int addTimeHour;

    private long orderId;

    public int getAddTimeHour() {
        return addTimeHour;
    }

    public void setAddTimeHour(int addTimeHour) {
        this.addTimeHour = addTimeHour;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
