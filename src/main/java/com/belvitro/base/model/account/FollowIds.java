/*
 * Holds two lists of long ids, one for shops and one for users. Each getter lazily creates and
 * stores an empty list, so reads never return null and additions persist.
 */
package com.belvitro.base.model.account;

import java.util.ArrayList;
import java.util.List;

public class FollowIds {

    private List<Long> shopIds;
    private List<Long> userIds;

    public List<Long> getShopIds() {
        if (null == shopIds) {
            shopIds = new ArrayList<>();
        }
        return shopIds;
    }

    public void setShopIds(List<Long> shopIds) {
        this.shopIds = shopIds;
    }

    public List<Long> getUserIds() {
        if (null == userIds) {
            userIds = new ArrayList<>();
        }
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
