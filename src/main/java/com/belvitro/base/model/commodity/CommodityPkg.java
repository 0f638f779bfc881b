package com.belvitro.base.model.commodity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/编辑套餐 request: the package and the goods it contains.
 */
public class CommodityPkg {

    /**
     * 0 for a new package
     */
    private long id;
    private String name;
    /**
     * 套餐类型, sent as text ("2", "3" or "9")
     */
    private String goodsType;
    private int status;
    /**
     * 套餐价格, in fen
     */
    private int price;
    /**
     * 原价, in fen
     */
    private int originalPrice;
    private List<String> showDisplayList;
    private List<PkgGoodsInfo> detailGoodsInfoList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Never null: an empty list is created and kept when none was set, so images can be added
     * to the returned list.
     */
    public List<String> getShowDisplayList() {
        if (showDisplayList == null) {
            showDisplayList = new ArrayList<>();
        }
        return showDisplayList;
    }

    public void setShowDisplayList(List<String> showDisplayList) {
        this.showDisplayList = showDisplayList;
    }

    public List<PkgGoodsInfo> getDetailGoodsInfoList() {
        return detailGoodsInfoList;
    }

    public void setDetailGoodsInfoList(List<PkgGoodsInfo> detailGoodsInfoList) {
        this.detailGoodsInfoList = detailGoodsInfoList;
    }

    /**
     * 套餐中的一种商品: its id and count; name and picUrl come with a package read from the server.
     */
    public static class PkgGoodsInfo {
        private long goodsId;
        private int num;
        private String name;
        private String picUrl;

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
