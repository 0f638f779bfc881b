/*
 * Wraps the ids returned after transfer orders are created. getApplyIdList replaces a missing list
 * with a new empty ArrayList and keeps that list, so callers never receive null.
 */
package com.belvitro.base.model.companion;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建转单返回订单id
 */
public class CompanionApplyIds {
    private List<Long> applyIdList;

    public List<Long> getApplyIdList() {
        if (applyIdList == null) {
            applyIdList = new ArrayList<>();
        }
        return applyIdList;
    }

    public void setApplyIdList(List<Long> applyIdList) {
        this.applyIdList = applyIdList;
    }
}
