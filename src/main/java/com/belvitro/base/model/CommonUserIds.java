package com.belvitro.base.model;

import java.util.List;

/**
 * 通用用户id列表; the list is null when the response had none.
 */
public class CommonUserIds {

    private List<Long> userIds;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
