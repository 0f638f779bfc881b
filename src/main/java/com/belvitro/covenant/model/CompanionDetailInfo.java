/*
 * Holds the result type of getCompanionDetails: a user summary, id lists for posts, agent goods
 * and opened shops, a list of cooperating shops, and three int counters. Each list getter guards
 * against null by creating an empty ArrayList and storing it in the field before returning.
 * Callers therefore always get a list, and items they add stay in the object. The user summary and
 * the int fields have no such guard.
 */
package com.belvitro.covenant.model;

import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.ShopInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanionDetailInfo {

    /**
     * Not null-guarded, so getResSimpleUserInfo can return null if the response omits it.
     */
    private UserInfo resSimpleUserInfo;
    private List<Long> userPostIds;
    private List<Long> agentGoodsIds;
    private List<Long> alreadyOpenROShopIds;
    private List<ShopInfo> coopShopInfoList;
    /**
     * The ints default to 0 when never set, which cannot be told apart from a real 0.
     */
    private int star;
    private int orderNum;
    private int workStatus;

    public UserInfo getResSimpleUserInfo() {
        return resSimpleUserInfo;
    }

    public void setResSimpleUserInfo(UserInfo resSimpleUserInfo) {
        this.resSimpleUserInfo = resSimpleUserInfo;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Lazy-initialising getter, shared by all four lists. Example: after
     * setCoopShopInfoList(null), the first get stores and returns a new empty list. A later add()
     * on that list is kept, and the next get returns the same instance.
     */
    public List<ShopInfo> getCoopShopInfoList() {
        if (coopShopInfoList == null) {
            coopShopInfoList = new ArrayList<>();
        }
        return coopShopInfoList;
    }

    public void setCoopShopInfoList(List<ShopInfo> coopShopInfoList) {
        this.coopShopInfoList = coopShopInfoList;
    }

    public List<Long> getAgentGoodsIds() {
        if (agentGoodsIds == null) {
            agentGoodsIds = new ArrayList<>();
        }
        return agentGoodsIds;
    }

    public void setAgentGoodsIds(List<Long> agentGoodsIds) {
        this.agentGoodsIds = agentGoodsIds;
    }

    public List<Long> getUserPostIds() {
        if (userPostIds == null) {
            userPostIds = new ArrayList<>();
        }
        return userPostIds;
    }

    public void setUserPostIds(List<Long> userPostIds) {
        this.userPostIds = userPostIds;
    }

    public List<Long> getAlreadyOpenROShopIds() {
        if (alreadyOpenROShopIds == null) {
            alreadyOpenROShopIds = new ArrayList<>();
        }
        return alreadyOpenROShopIds;
    }

    public void setAlreadyOpenROShopIds(List<Long> alreadyOpenROShopIds) {
        this.alreadyOpenROShopIds = alreadyOpenROShopIds;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }
}
