/*
 * Holds one companion listing: a nested UserInfo, a star count, the latest NewsInfo post, a
 * selection flag and a sort number. It contains no logic, and nothing here keeps the values
 * consistent with one another.
 */
package com.belvitro.base.model.account;

import com.belvitro.base.model.news.NewsInfo;

/**
 * 陪购库
 */
public class CompanionUserInfo {
    /**
     * 商家信息
     */
    private UserInfo resUserInfoSimple;
    /**
     * 是否有商家信息
     */
    private boolean resSimpleUserInfo;

    /**
     * No range is enforced; any int is accepted and 0 is the default.
     */
    private int star;
    /**
     * 新品上架
     */
    private NewsInfo lastPostInfo;

    public UserInfo getResUserInfoSimple() {
        return resUserInfoSimple;
    }

    public void setResUserInfoSimple(UserInfo resUserInfoSimple) {
        this.resUserInfoSimple = resUserInfoSimple;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public NewsInfo getLastPostInfo() {
        return lastPostInfo;
    }

    public void setLastPostInfo(NewsInfo lastPostInfo) {
        this.lastPostInfo = lastPostInfo;
    }

    /**
     * Starts false and changes only through setChecked, independently of the record's other
     * fields.
     */
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 商家数据排序
     */
    private int orderNum;

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
