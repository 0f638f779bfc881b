/*
 * Holds one shop category, with its int id, its display name and the title for companions under
 * it, read and written through plain getters and setters.
 */
package com.belvitro.base.model.sys;

/**
 * 商家分类
 */
public class ShopCategory {

    /**
     * 0 until set; both texts stay null until set.
     */
    private int shopCategoryId;
    private String shopCategoryName;
    /**
     * 该分类下同行的称号
     */
    private String shopCategoryTalentTitle;

    public int getShopCategoryId() {
        return shopCategoryId;
    }

    public void setShopCategoryId(int shopCategoryId) {
        this.shopCategoryId = shopCategoryId;
    }

    public String getShopCategoryName() {
        return shopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        this.shopCategoryName = shopCategoryName;
    }

    public String getShopCategoryTalentTitle() {
        return shopCategoryTalentTitle;
    }

    public void setShopCategoryTalentTitle(String shopCategoryTalentTitle) {
        this.shopCategoryTalentTitle = shopCategoryTalentTitle;
    }
}
