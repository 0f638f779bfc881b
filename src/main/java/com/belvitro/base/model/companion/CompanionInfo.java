/*
 * Holds the display data for one companion: name, title, star count, order count, a nested
 * UserInfo and a selection flag.
 */
package com.belvitro.base.model.companion;

import com.belvitro.base.model.account.UserInfo;

/**
 * 陪跑人信息
 */

public class CompanionInfo {
    private String talentName;
    private String talentTitle;
    private int star;
    /**
     * Unlike the name and title getters, this getter has no default, so it returns null when no
     * user info was set.
     */
    private UserInfo resUserInfoSimple;
    private int orderNum;
    /**
     * The selection flag starts as false and changes only through setChecked.
     */
    private boolean isChecked = false;

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Returns "" instead of null so the value can go straight into text or string calls. The field
     * itself stays null.
     */
    public String getTalentName() {
        if (talentName == null) {
            return "";
        }
        return talentName;
    }

    public void setTalentName(String talentName) {
        this.talentName = talentName;
    }

    public String getTalentTitle() {
        if (talentTitle == null) {
            return "";
        }
        return talentTitle;
    }

    public void setTalentTitle(String talentTitle) {
        this.talentTitle = talentTitle;
    }

    public UserInfo getResUserInfoSimple() {
        return resUserInfoSimple;
    }

    public void setResUserInfoSimple(UserInfo resUserInfoSimple) {
        this.resUserInfoSimple = resUserInfoSimple;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
