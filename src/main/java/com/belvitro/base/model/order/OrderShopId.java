package com.belvitro.base.model.order;

import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.model.covenant.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs one shop with the chat user ids assigned to it. shopInfo and companions carry display data
 * for the same pairing.
 */
public class OrderShopId extends OrderId {
    private long shopId;
    private List<Long> chatUserIds;
    private ShopInfo shopInfo;
    private List<CompanionInfo> companions;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    /**
     * Lazily creates and stores an empty list, so adds through the returned list persist.
     * companions behaves the same; shopInfo may be null.
     */
    public List<Long> getChatUserIds() {
        if(chatUserIds == null){
            chatUserIds =new ArrayList<>();
        }
        return chatUserIds;
    }

    public void setChatUserIds(List<Long> chatUserIds) {
        this.chatUserIds = chatUserIds;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<CompanionInfo> getCompanions() {
        if(companions == null){
            companions = new ArrayList<>();
        }
        return companions;
    }

    public void setCompanions(List<CompanionInfo> companions) {
        this.companions = companions;
    }
}
