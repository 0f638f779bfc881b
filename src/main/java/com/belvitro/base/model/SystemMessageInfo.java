/*
 * Wraps one int counter with a getter and setter; it reads 0 until set.
 */
package com.belvitro.base.model;

public class SystemMessageInfo {
    //新的好友申请条数
    private int newFriendApplyNum;

    public int getNewFriendApplyNum() {
        return newFriendApplyNum;
    }

    public void setNewFriendApplyNum(int newFriendApplyNum) {
        this.newFriendApplyNum = newFriendApplyNum;
    }
}
