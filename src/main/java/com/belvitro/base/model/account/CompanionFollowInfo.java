package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 关注的同行: the followed user's id is the key, userId is the follower (the logged-in user).
 */
@Entity
public class CompanionFollowInfo {

    public long userId;
    @Id(assignable = true)
    public long companionId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCompanionId() {
        return companionId;
    }

    public void setCompanionId(long companionId) {
        this.companionId = companionId;
    }
}
