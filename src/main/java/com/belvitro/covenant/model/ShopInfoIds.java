/*
 * Result type of getShopIndexs: an order notice, shop ids each paired with a distance, and a list
 * of wait-receive shop ids.
 */
package com.belvitro.covenant.model;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoIds {

    private NoticeInfo orderNotice;
    private ArrayList<ShopIdInfo> resShopIdAndDistList;
    private List<Long> resWaitReceiveShopIds;

    public NoticeInfo getOrderNotice() {
        return orderNotice;
    }

    public void setOrderNotice(NoticeInfo orderNotice) {
        this.orderNotice = orderNotice;
    }

    /**
     * Creates and stores an empty list on first access when null, so callers can iterate or add
     * without a null check.
     */
    public ArrayList<ShopIdInfo> getResShopIdAndDistList() {
        if (resShopIdAndDistList == null) {
            resShopIdAndDistList = new ArrayList<>();
        }
        return resShopIdAndDistList;
    }

    public void setResShopIdAndDistList(ArrayList<ShopIdInfo> resShopIdAndDistList) {
        this.resShopIdAndDistList = resShopIdAndDistList;
    }

    /**
     * No lazy default here, so this can return null.
     */
    public List<Long> getResWaitReceiveShopIds() {
        return resWaitReceiveShopIds;
    }

    public void setResWaitReceiveShopIds(List<Long> resWaitReceiveShopIds) {
        this.resWaitReceiveShopIds = resWaitReceiveShopIds;
    }

    /**
     * Non-static inner class: creating one in code needs an enclosing ShopInfoIds instance. It
     * pairs a shopId with its distM value.
     */
    public class ShopIdInfo {
        private long shopId;
        private int distM;

        public long getShopId() {
            return shopId;
        }

        public void setShopId(long shopId) {
            this.shopId = shopId;
        }

        public int getDistM() {
            return distM;
        }

        public void setDistM(int distM) {
            this.distM = distM;
        }
    }
}
