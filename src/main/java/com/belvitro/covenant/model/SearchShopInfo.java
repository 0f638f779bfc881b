package com.belvitro.covenant.model;

import java.util.List;

/**
 * 商家搜索结果: the ids of the matching shops; null when the response had none.
 */
public class SearchShopInfo {

    private List<Long> shopIds;

    public List<Long> getShopIds() {
        return shopIds;
    }

    public void setShopIds(List<Long> shopIds) {
        this.shopIds = shopIds;
    }
}
