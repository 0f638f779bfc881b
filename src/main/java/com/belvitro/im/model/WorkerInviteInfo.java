/*
 * Holds the invite data and contains no logic, just one getter and setter per field. It has an
 * implicit no-argument constructor and private fields, which suits JSON mapping. addWorkerApplyId
 * identifies the invite. shopName, shopIcon and shopAddressDetail describe the shop it is for.
 */
package com.belvitro.im.model;

/**
 * 店铺邀请加入接单人员: the JSON carried in the "data" attribute of the invite chat message.
 */
public class WorkerInviteInfo {

    /**
     * 加入店铺邀请id
     */
    private long addWorkerApplyId;
    private String shopName;
    private String shopIcon;
    private String shopAddressDetail;
    /**
     * 0 = 待回复, 1 = 已同意, 2 = 已拒绝
     */
    private int status;

    public long getAddWorkerApplyId() {
        return addWorkerApplyId;
    }

    public void setAddWorkerApplyId(long addWorkerApplyId) {
        this.addWorkerApplyId = addWorkerApplyId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getShopAddressDetail() {
        return shopAddressDetail;
    }

    public void setShopAddressDetail(String shopAddressDetail) {
        this.shopAddressDetail = shopAddressDetail;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; values outside the three listed codes are not rejected.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
