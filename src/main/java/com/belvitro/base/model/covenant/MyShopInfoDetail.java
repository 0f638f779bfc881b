/*
 * Bundles a ShopInfoDetail with two goods ids and eight lists of long ids for one shop. Every list
 * getter creates and stores an empty ArrayList when its field is null, so callers can add to the
 * returned list and see the change on the next get. Setters store the list reference as given. The
 * class has no serialization of its own and no logic beyond these accessors.
 */
package com.belvitro.base.model.covenant;

import java.util.ArrayList;
import java.util.List;

public class MyShopInfoDetail {

     /**
      * Primitive long, so an id that was never set reads back as 0 rather than null; the same
      * holds for lowfee2GoodsId.
      */
     private long lowfee1GoodsId;
     private long lowfee2GoodsId;
     /**
      * Unlike the lists, this reference has no lazy default, so getResShop returns null until
      * setResShop is called.
      */
     private ShopInfoDetail resShop;
     private List<Long> inSalesGoodsIds;
     private List<Long> warehouseGoodsIds;
     private List<Long> coopUserIds;
     private List<Long> workerUserIds;
     private List<Long> shopPostIds;
     private List<Long> goodsIds;
     private List<Long> coopChatUserIds;//合作开启双方聊天的用户
     private List<Long> alreadyOpenROCoopChatUserIds;//已经含作者开启双方聊天用户

    public long getLowfee1GoodsId() {
        return lowfee1GoodsId;
    }

    public void setLowfee1GoodsId(long lowfee1GoodsId) {
        this.lowfee1GoodsId = lowfee1GoodsId;
    }

    public long getLowfee2GoodsId() {
        return lowfee2GoodsId;
    }

    public void setLowfee2GoodsId(long lowfee2GoodsId) {
        this.lowfee2GoodsId = lowfee2GoodsId;
    }

    public ShopInfoDetail getResShop() {
        return resShop;
    }

    public void setResShop(ShopInfoDetail resShop) {
        this.resShop = resShop;
    }

    public List<Long> getInSalesGoodsIds() {
        // Lazy creation: the first call on a null field stores a new empty list, and later calls
        // return that same instance, so callers may change it in place.
        if (inSalesGoodsIds == null) {
            inSalesGoodsIds = new ArrayList<>();
        }
        return inSalesGoodsIds;
    }

    public void setInSalesGoodsIds(List<Long> inSalesGoodsIds) {
        // Stores the caller's list itself, not a copy, so later changes to it show through the
        // getter; passing null makes the next get create a fresh empty list.
        this.inSalesGoodsIds = inSalesGoodsIds;
    }

    public List<Long> getWarehouseGoodsIds() {
        if (warehouseGoodsIds == null) {
            warehouseGoodsIds = new ArrayList<>();
        }
        return warehouseGoodsIds;
    }

    public void setWarehouseGoodsIds(List<Long> warehouseGoodsIds) {
        this.warehouseGoodsIds = warehouseGoodsIds;
    }

    public List<Long> getCoopUserIds() {
        if (coopUserIds == null) {
            coopUserIds = new ArrayList<>();
        }
        return coopUserIds;
    }

    public void setCoopUserIds(List<Long> coopUserIds) {
        this.coopUserIds = coopUserIds;
    }

    public List<Long> getWorkerUserIds() {
        if (workerUserIds == null) {
            workerUserIds = new ArrayList<>();
        }
        return workerUserIds;
    }

    public void setWorkerUserIds(List<Long> workerUserIds) {
        this.workerUserIds = workerUserIds;
    }

    public List<Long> getShopPostIds() {
        if (shopPostIds == null) {
            shopPostIds = new ArrayList<>();
        }
        return shopPostIds;
    }

    public void setShopPostIds(List<Long> shopPostIds) {
        this.shopPostIds = shopPostIds;
    }

    public List<Long> getGoodsIds() {
        if (goodsIds == null) {
            goodsIds = new ArrayList<>();
        }
        return goodsIds;
    }

    public void setGoodsIds(List<Long> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public List<Long> getCoopChatUserIds() {
        if (coopChatUserIds == null) {
            coopChatUserIds = new ArrayList<>();
        }
        return coopChatUserIds;
    }

    public void setCoopChatUserIds(List<Long> coopChatUserIds) {
        this.coopChatUserIds = coopChatUserIds;
    }

    public List<Long> getAlreadyOpenROCoopChatUserIds() {
        if (alreadyOpenROCoopChatUserIds == null) {
            alreadyOpenROCoopChatUserIds = new ArrayList<>();
        }
        return alreadyOpenROCoopChatUserIds;
    }

    public void setAlreadyOpenROCoopChatUserIds(List<Long> alreadyOpenROCoopChatUserIds) {
        this.alreadyOpenROCoopChatUserIds = alreadyOpenROCoopChatUserIds;
    }
}
