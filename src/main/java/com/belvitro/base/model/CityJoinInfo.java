/*
 * Holds a city's join figures: how many shops and how many chat users have already joined, plus a
 * separate list of fee discount tiers for each group. It only stores values. Fields start at 0 or
 * null, and the getters hand back the stored list references as they are.
 */
package com.belvitro.base.model;

import java.util.List;

public class CityJoinInfo {
    private int shopAlreadyJoinNum;
    private int chatUserAlreadyJoinNum;
    /**
     * Null until set, so iterate only after a null check.
     */
    private List<FeeDiscountInfo> chatUserResFeeDiscountInfoList;
    private List<FeeDiscountInfo> shopResFeeDiscountInfoList;

    public int getShopAlreadyJoinNum() {
        return shopAlreadyJoinNum;
    }

    public void setShopAlreadyJoinNum(int shopAlreadyJoinNum) {
        this.shopAlreadyJoinNum = shopAlreadyJoinNum;
    }

    public int getChatUserAlreadyJoinNum() {
        return chatUserAlreadyJoinNum;
    }

    public void setChatUserAlreadyJoinNum(int chatUserAlreadyJoinNum) {
        this.chatUserAlreadyJoinNum = chatUserAlreadyJoinNum;
    }

    public List<FeeDiscountInfo> getChatUserResFeeDiscountInfoList() {
        return chatUserResFeeDiscountInfoList;
    }

    public void setChatUserResFeeDiscountInfoList(List<FeeDiscountInfo> chatUserResFeeDiscountInfoList) {
        this.chatUserResFeeDiscountInfoList = chatUserResFeeDiscountInfoList;
    }

    public List<FeeDiscountInfo> getShopResFeeDiscountInfoList() {
        return shopResFeeDiscountInfoList;
    }

    public void setShopResFeeDiscountInfoList(List<FeeDiscountInfo> shopResFeeDiscountInfoList) {
        this.shopResFeeDiscountInfoList = shopResFeeDiscountInfoList;
    }

    /**
     * As a non-static inner class, a FeeDiscountInfo created in code needs an enclosing instance,
     * as in outer.new FeeDiscountInfo(), and it keeps a reference to that instance.
     */
    public class FeeDiscountInfo{
        /**
         * Nothing in this class checks that the lower limit stays at or below the upper one.
         */
        private int frontJoinUpperLimit;
        private int frontJoinLowerLimit;
        /**
         * The discount stays a String here; nothing in this class parses or checks it.
         */
        private String feeDiscount;
        private String expireDesc;

        public int getFrontJoinUpperLimit() {
            return frontJoinUpperLimit;
        }

        public void setFrontJoinUpperLimit(int frontJoinUpperLimit) {
            this.frontJoinUpperLimit = frontJoinUpperLimit;
        }

        public int getFrontJoinLowerLimit() {
            return frontJoinLowerLimit;
        }

        public void setFrontJoinLowerLimit(int frontJoinLowerLimit) {
            this.frontJoinLowerLimit = frontJoinLowerLimit;
        }

        public String getFeeDiscount() {
            return feeDiscount;
        }

        public void setFeeDiscount(String feeDiscount) {
            this.feeDiscount = feeDiscount;
        }

        public String getExpireDesc() {
            return expireDesc;
        }

        public void setExpireDesc(String expireDesc) {
            this.expireDesc = expireDesc;
        }
    }
}
