/*
 * Plain data holder that groups a shop summary, a list of fee items, Integer ids relating to price
 * updates, a remark and a name string.
 */
package com.belvitro.covenant.model;

import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.model.covenant.ShopInfo;

import java.util.List;

/**
 * Unlike CompanionDetailInfo, none of the getters here substitutes an empty list.
 * getCanUpdatePriceFeeItemIds and getFeeItemList return null whenever the value was never set, so
 * callers must check before iterating.
 */
public class ShopBaseFeeInfo {
    private ShopInfo resSimpleShop;
    private List<Integer> canUpdatePriceFeeItemIds;
    private String updatePriceRemark;
    private String chatUserTalentName;
    private List<FeeItem> feeItemList;

    public ShopInfo getResSimpleShop() {
        return resSimpleShop;
    }

    public void setResSimpleShop(ShopInfo resSimpleShop) {
        this.resSimpleShop = resSimpleShop;
    }

    public List<Integer> getCanUpdatePriceFeeItemIds() {
        return canUpdatePriceFeeItemIds;
    }

    public void setCanUpdatePriceFeeItemIds(List<Integer> canUpdatePriceFeeItemIds) {
        this.canUpdatePriceFeeItemIds = canUpdatePriceFeeItemIds;
    }

    public String getUpdatePriceRemark() {
        return updatePriceRemark;
    }

    public void setUpdatePriceRemark(String updatePriceRemark) {
        this.updatePriceRemark = updatePriceRemark;
    }

    public String getChatUserTalentName() {
        return chatUserTalentName;
    }

    public void setChatUserTalentName(String chatUserTalentName) {
        this.chatUserTalentName = chatUserTalentName;
    }

    public List<FeeItem> getFeeItemList() {
        return feeItemList;
    }

    public void setFeeItemList(List<FeeItem> feeItemList) {
        this.feeItemList = feeItemList;
    }
}
