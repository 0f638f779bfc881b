package com.belvitro.im.model;

import java.util.ArrayList;

/**
 * 按手机号搜索用户的结果
 */
public class SearchPhoneRsp {

    /**
     * Empty when no account has that phone number.
     */
    private ArrayList<Long> userIds;

    /**
     * Never null: an empty list is created and kept when none was set.
     */
    public ArrayList<Long> getUserIds() {
        if (userIds == null) {
            userIds = new ArrayList<>();
        }
        return userIds;
    }

    public void setUserIds(ArrayList<Long> userIds) {
        this.userIds = userIds;
    }
}
