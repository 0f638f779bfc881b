package com.belvitro.base.model.order;

import com.belvitro.base.model.companion.FeeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单服务费说明: a description and the fee items.
 */
public class OrderFeeInfo {

    private String remark;
    private List<FeeItem> feeItemList;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Never null: an empty list is created and kept when none was set.
     */
    public List<FeeItem> getFeeItemList() {
        if (feeItemList == null) {
            feeItemList = new ArrayList<>();
        }
        return feeItemList;
    }

    public void setFeeItemList(List<FeeItem> feeItemList) {
        this.feeItemList = feeItemList;
    }
}
