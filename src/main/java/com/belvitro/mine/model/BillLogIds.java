package com.belvitro.mine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包余额与账单id列表
 */
public class BillLogIds {

    /**
     * 余额, in fen
     */
    private int remainMoney;
    private List<Long> idList;

    public int getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(int remainMoney) {
        this.remainMoney = remainMoney;
    }

    /**
     * Never null: an empty list is created and kept when none was set.
     */
    public List<Long> getIdList() {
        if (idList == null) {
            idList = new ArrayList<>();
        }
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }
}
