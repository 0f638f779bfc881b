package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 本机登录过的账号, kept for switching accounts. The user id is the key, so logging in again
 * with the same user replaces its row.
 */
@Entity
public class AccountInfo {

    @Id(assignable = true)
    private long userId;
    private String name;
    private String avatar;
    private String token;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
