/*
 * Plain mutable holder pairing a card number with a real name; setters store whatever they are
 * given, null included, and getters hand it back unchanged.
 */
package com.belvitro.base.model.account;

public class RealInfo {

    private String cardNo;
    private String userRealName;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }
}
