package com.belvitro.covenant.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的同行: the user ids of nearby companions, nearest first; the page loads them by id.
 */
public class NearbyIds {

    private List<Long> postIds;

    /**
     * Never null: an empty list is created and kept when none was set.
     */
    public List<Long> getPostIds() {
        if (postIds == null) {
            postIds = new ArrayList<>();
        }
        return postIds;
    }

    public void setPostIds(List<Long> postIds) {
        this.postIds = postIds;
    }
}
