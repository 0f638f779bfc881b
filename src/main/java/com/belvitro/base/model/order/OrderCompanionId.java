/*
 * Extends OrderId with a chat user id, gender, shop ids, shop details and a companion profile. The
 * two list getters create an empty list when the field is null, while getUserInfo can return null.
 */
package com.belvitro.base.model.order;

import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.covenant.ShopInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderCompanionId extends OrderId {

    private long chatUserId;
    private int gender;//代表用户性别
    /**
     * shopIds and shopInfos are set separately, and nothing keeps their sizes or order in step.
     */
    private List<Long> shopIds;
    private List<ShopInfo> shopInfos;
    /**
     * It has no lazy default, so callers must check for null.
     */
    private CompanionUserInfo userInfo;

    public long getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(long chatUserId) {
        this.chatUserId = chatUserId;
    }

    public List<Long> getShopIds() {
        if(this.shopIds == null) this.shopIds = new ArrayList<>();
        return shopIds;
    }

    public void setShopIds(List<Long> shopIds) {
        this.shopIds = shopIds;
    }

    public List<ShopInfo> getShopInfos() {
        if(this.shopInfos == null) this.shopInfos = new ArrayList<>();
        return shopInfos;
    }

    public void setShopInfos(List<ShopInfo> shopInfos) {
        this.shopInfos = shopInfos;
    }

    public CompanionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CompanionUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
