package com.belvitro.base.model.commodity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品 or 套餐 (see goodsType). Sent whole as the body when a commodity is added or edited.
 */
public class CommodityInfo {

    private long id;
    private long shopId;
    private String shopName;
    private String name;
    /**
     * 商品描述
     */
    private String brief;
    /**
     * 价格, in fen
     */
    private int price;
    /**
     * 套餐原价 (sum of its goods), in fen
     */
    private int originalPrice;
    /**
     * 数量: monthly sales in the shop lists, the count of this item in an order or package
     */
    private int num;
    /**
     * 0 or 1 = 单品, any other value = 套餐 (2 and 3 are the fixed minimum-spend packages)
     */
    private int goodsType;
    /**
     * 0 = 仓库, 1 = 在售 (covenant Constants.COMMODITY_STATUS_*)
     */
    private int status;
    private String logoUrl;
    /**
     * 商品图片
     */
    private List<String> showDisplayList;
    /**
     * 套餐包含的商品
     */
    private List<CommodityPkg.PkgGoodsInfo> resGoodsPackageDetailList;
    /**
     * 是否已代理 (companion side)
     */
    private boolean agent;
    /**
     * 选择状态, also carried through the JSON handed between screens
     */
    private boolean selected;
    /**
     * 选择数量
     */
    private int selectedNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Never null: an empty list is created and kept when none was set, so changes to it stay
     * in this object. The same holds for resGoodsPackageDetailList.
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

    public List<CommodityPkg.PkgGoodsInfo> getResGoodsPackageDetailList() {
        if (resGoodsPackageDetailList == null) {
            resGoodsPackageDetailList = new ArrayList<>();
        }
        return resGoodsPackageDetailList;
    }

    public void setResGoodsPackageDetailList(List<CommodityPkg.PkgGoodsInfo> resGoodsPackageDetailList) {
        this.resGoodsPackageDetailList = resGoodsPackageDetailList;
    }

    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    /**
     * 是否单品 (goodsType 0 or 1), as opposed to a package.
     */
    public boolean isCommonCommodity() {
        return goodsType == 0 || goodsType == 1;
    }
}
