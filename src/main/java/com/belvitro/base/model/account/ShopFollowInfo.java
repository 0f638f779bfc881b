package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 关注的商家: the shop id is the key, userId is the follower (the logged-in user).
 */
@Entity
public class ShopFollowInfo {

    private long userId;
    @Id(assignable = true)
    private long shopId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
