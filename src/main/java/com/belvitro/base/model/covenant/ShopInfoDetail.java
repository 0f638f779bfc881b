/*
 * Holds the full detail record of one shop: a ShopInfo summary, contact and address fields,
 * picture lists, a NewsInfo post and comments. It is a plain accessor class without Parcelable
 * support, so unlike ShopInfo it cannot be written to a Parcel as is. The two picture-list getters
 * create empty lists on demand. Every other getter returns its field as stored, including null.
 */
package com.belvitro.base.model.covenant;

import com.belvitro.base.model.news.NewsInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoDetail {

    //累计成交订单数
     private int orderNum;

    private String shopHouseNumber;
    //联系人
    private String contactUserName;
    //联系电话
    private String contactTel;

    //店铺基本信息
     private ShopInfo resSimpleShop;
     /**
      * Filled lazily: getShopFrontPicList stores and returns a new empty list when this is null,
      * and shopInEnvPicList works the same way.
      */
     private List<String> shopFrontPicList;
     private List<String> shopInEnvPicList;
     //营业状态
     private int bussinessStatus;

     private String businessLicensePic;
     private String licensePic;
    //最近发布的店铺动态
     private NewsInfo lastShopPostInfo;

     /**
      * No lazy default here, so getCommentList returns null until setCommentList is called; check
      * for null before iterating.
      */
     private List<String> commentList;

     /**
      * Starts false, as a primitive boolean does, until setTempIsClaim is called.
      */
     private boolean tempIsClaim;

    /**
     * Returns the nested summary as stored, possibly null; changes made through it affect that
     * shared ShopInfo object.
     */
    public ShopInfo getResSimpleShop() {
        return resSimpleShop;
    }

    public void setResSimpleShop(ShopInfo resSimpleShop) {
        this.resSimpleShop = resSimpleShop;
    }

    public List<String> getShopFrontPicList() {
        if (shopFrontPicList == null) {
            shopFrontPicList = new ArrayList<>();
        }
        return shopFrontPicList;
    }

    public void setShopFrontPicList(List<String> shopFrontPicList) {
        this.shopFrontPicList = shopFrontPicList;
    }

    public List<String> getShopInEnvPicList() {
        if (shopInEnvPicList == null) {
            shopInEnvPicList = new ArrayList<>();
        }
        return shopInEnvPicList;
    }

    public void setShopInEnvPicList(List<String> shopInEnvPicList) {
        this.shopInEnvPicList = shopInEnvPicList;
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public void setBusinessLicensePic(String businessLicensePic) {
        this.businessLicensePic = businessLicensePic;
    }

    public String getLicensePic() {
        return licensePic;
    }

    public void setLicensePic(String licensePic) {
        this.licensePic = licensePic;
    }

    public String getShopHouseNumber() {
        return shopHouseNumber;
    }

    public void setShopHouseNumber(String shopHouseNumber) {
        this.shopHouseNumber = shopHouseNumber;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public int getBussinessStatus() {
        return bussinessStatus;
    }

    public void setBussinessStatus(int bussinessStatus) {
        this.bussinessStatus = bussinessStatus;
    }

    /**
     * Independent of resSimpleShop's orderNum: setting one does not update the other, and the same
     * holds for contactTel.
     */
    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public NewsInfo getLastShopPostInfo() {
        return lastShopPostInfo;
    }

    public void setLastShopPostInfo(NewsInfo lastShopPostInfo) {
        this.lastShopPostInfo = lastShopPostInfo;
    }

    public List<String> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<String> commentList) {
        this.commentList = commentList;
    }

    public boolean isTempIsClaim() {
        return tempIsClaim;
    }

    public void setTempIsClaim(boolean tempIsClaim) {
        this.tempIsClaim = tempIsClaim;
    }
}
