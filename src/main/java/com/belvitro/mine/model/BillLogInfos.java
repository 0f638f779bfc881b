/*
 * Holds one list of BillLogInfo entries named remainMoneyChangeLogList. The getter returns it and
 * the setter stores the reference it is given, with no null check or copy.
 */
package com.belvitro.mine.model;

import com.belvitro.base.model.account.BillLogInfo;

import java.util.List;

public class BillLogInfos {

    private List<BillLogInfo> remainMoneyChangeLogList;

    public List<BillLogInfo> getRemainMoneyChangeLogList() {
        return remainMoneyChangeLogList;
    }

    public void setRemainMoneyChangeLogList(List<BillLogInfo> remainMoneyChangeLogList) {
        this.remainMoneyChangeLogList = remainMoneyChangeLogList;
    }
}
