/*
 * Carries the ids of user posts and shop posts in two lists. Each getter creates an empty
 * ArrayList on its first call when the field is null, so callers never receive null.
 */
package com.belvitro.base.model.news;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoIds {

    private List<Long> userPostIds;
    private List<Long> shopPostIds;

    public List<Long> getUserPostIds() {
        if(this.userPostIds == null) this.userPostIds = new ArrayList<>();
        return userPostIds;
    }

    /**
     * null is accepted here; the next get replaces it with a new empty list.
     */
    public void setUserPostIds(List<Long> userPostIds) {
        this.userPostIds = userPostIds;
    }

    public List<Long> getShopPostIds() {
        if(this.shopPostIds == null) this.shopPostIds = new ArrayList<>();
        return shopPostIds;
    }

    public void setShopPostIds(List<Long> shopPostIds) {
        this.shopPostIds = shopPostIds;
    }
}
