/*
 * Holds a business status: the open or closed flag, working time ranges, and ids of the shops that
 * take orders.
 */
package com.belvitro.companion.model;

import com.belvitro.base.OrderContants;

import java.util.ArrayList;
import java.util.List;

public class CompanionBusinessStatus {

    private int workStatus;// 营业状态：0=不营业；1=营业
    private List<BusinessTime> workTimeList;
    private List<Long> openROShopIds;// 接订单的店铺id集合

    public CompanionBusinessStatus() {
    }

    /**
     * True only when workStatus equals OrderContants.BUSINESS_STATUS_ON; any other value reads as
     * closed.
     */
    public boolean isOnBusiness() {
        return workStatus == OrderContants.BUSINESS_STATUS_ON;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public List<BusinessTime> getWorkTimeList() {
        // Creates and stores an empty list on first call, so callers never get null and changes
        // made through the returned list stay on this object; getOpenROShopIds has no such default
        // and can return null.
        if (workTimeList == null) {
            workTimeList = new ArrayList<>();
        }
        return workTimeList;
    }

    public void setWorkTimeList(List<BusinessTime> workTimeList) {
        this.workTimeList = workTimeList;
    }

    public List<Long> getOpenROShopIds() {
        return openROShopIds;
    }

    public void setOpenROShopIds(List<Long> openROShopIds) {
        this.openROShopIds = openROShopIds;
    }
}
