package com.belvitro.covenant.model.worker;

/**
 * 接单人员签到状态
 */
public class AttendanceStatus {

    /**
     * 今天已签到的店铺id, 0 when the worker has not signed in today.
     */
    private long currDaySignInShopId;

    public long getCurrDaySignInShopId() {
        return currDaySignInShopId;
    }

    public void setCurrDaySignInShopId(long currDaySignInShopId) {
        this.currDaySignInShopId = currDaySignInShopId;
    }
}
