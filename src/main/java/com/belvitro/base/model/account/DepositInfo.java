/*
 * Holds a deposit amount and its change log. getBoundChangeLogList creates and keeps an empty list
 * on first access, so callers never receive null.
 */
package com.belvitro.base.model.account;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金
 */

public class DepositInfo {
    private int boundMoney;
    private List<BillLogInfo> boundChangeLogList;

    public int getBoundMoney() {
        return boundMoney;
    }

    public void setBoundMoney(int boundMoney) {
        this.boundMoney = boundMoney;
    }

    public List<BillLogInfo> getBoundChangeLogList() {
        if (null == boundChangeLogList) {
            boundChangeLogList = new ArrayList<>();
        }
        return boundChangeLogList;
    }

    /**
     * Null is accepted; the next get replaces it with a new empty list.
     */
    public void setBoundChangeLogList(List<BillLogInfo> boundChangeLogList) {
        this.boundChangeLogList = boundChangeLogList;
    }
}
