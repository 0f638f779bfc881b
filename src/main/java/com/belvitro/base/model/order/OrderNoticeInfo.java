package com.belvitro.base.model.order;

import java.util.ArrayList;
import java.util.List;

public class OrderNoticeInfo {
    private String noticeInfo;
    private List<OrderInfo> orderSimpleDetailList;

    public String getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(String noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public List<OrderInfo> getOrderSimpleDetailList() {
        // Never returns null. An empty list is created and kept on first access, so items added to
        // it stay in this object. Setting null brings this back.
        if(orderSimpleDetailList == null){
            orderSimpleDetailList = new ArrayList<>();
        }
        return orderSimpleDetailList;
    }

    public void setOrderSimpleDetailList(List<OrderInfo> orderSimpleDetailList) {
        this.orderSimpleDetailList = orderSimpleDetailList;
    }
}
