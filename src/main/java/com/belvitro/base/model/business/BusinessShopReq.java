/*
 * Carries the shop details gathered when business information is created or completed: name,
 * contact, region ids, category, coordinates, photos and review state. Plain getters and setters
 * copy values in and out with no validation, conversion or cross-field checks. One LicenseInfo and
 * one BusinessLicenseInfo are nested for structured permit and license details, alongside the
 * picture strings. Numeric fields default to 0 and objects and lists to null until set, so callers
 * must treat 0 and null as unset values.
 */
package com.belvitro.base.model.business;

import java.util.ArrayList;

/**
 * 创建或补充商业信息保存信息
 */
public class BusinessShopReq {
    // 详细地址
    private String addressDetail;
    // 店铺id(编辑保存)
    private long id;
    // 店铺名称(编辑保存)
    private String shopName;
    // 省(编辑保存)
    private int provinceid;
    // 市(编辑保存)
    private int cityid;
    // 区(编辑保存)
    private int areaid;
    // 联系人电话(编辑保存)
    private String contactTel;
    // 联系人(编辑保存)
    private String contactUserName;
    // 类目id(编辑保存)
    private int categoryId;
    // 营业执照
    private String businessLicensePic;
    // 许可证
    private String licensePic;
    // 店铺门头照片(编辑保存)
    private String shopIcon;
    // 状态 0 未提交申请, 1 待审核 2 审核通过 3 审核不通过
    private int status;
    // 审核备注
    private String reviewRemark;
    // 店铺环境照片(编辑保存)
    private ArrayList<String> shopInEnvPicList;
    // 店铺门面照片(编辑保存)
    private ArrayList<String> shopFrontPicList;
    // 状态字符串
    private String statusName;
    /**
     * Latitude and longitude are primitive doubles, so an unset position reads as 0.0 and cannot
     * be told apart from a real zero coordinate.
     */
    private double lat;
    private double lng;
    /**
     * Structured permit fields, held beside the licensePic string. The two are set independently,
     * and nothing here keeps them in step.
     */
    private LicenseInfo licenseContentDetail;
    /**
     * Structured business license fields, held beside the businessLicensePic string. As with the
     * permit, the object and the picture are set separately.
     */
    private BusinessLicenseInfo blContentDetail;
    private String shopHouseNumber;
    private String fullAddressInfo;
    /**
     * A second shop id kept as a long. Like id, it reads 0 when it was never set.
     */
    private long waitReceiveShopId;

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public int getAreaid() {
        return areaid;
    }

    /**
     * The province, city and area ids are separate ints with no check that the area belongs to the
     * city or the city to the province.
     */
    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public void setBusinessLicensePic(String businessLicensePic) {
        this.businessLicensePic = businessLicensePic;
    }

    public BusinessLicenseInfo getBlContentDetail() {
        return blContentDetail;
    }

    public void setBlContentDetail(BusinessLicenseInfo blContentDetail) {
        this.blContentDetail = blContentDetail;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public long getId() {
        return id;
    }

    /**
     * The id is 0 on a new object. The field note marks it as used when an edited shop is saved.
     */
    public void setId(long id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getLicensePic() {
        return licensePic;
    }

    public void setLicensePic(String licensePic) {
        this.licensePic = licensePic;
    }

    public LicenseInfo getLicenseContentDetail() {
        return licenseContentDetail;
    }

    public void setLicenseContentDetail(LicenseInfo licenseContentDetail) {
        this.licenseContentDetail = licenseContentDetail;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getShopHouseNumber() {
        return shopHouseNumber;
    }

    public void setShopHouseNumber(String shopHouseNumber) {
        this.shopHouseNumber = shopHouseNumber;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * There is no range check, so values outside the 0 to 3 codes listed on the field are stored
     * as given, and statusName is not updated to match.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list instance itself, so a caller that adds or removes items changes this
     * request directly. It returns null if the list was never set.
     */
    public ArrayList<String> getShopFrontPicList() {
        return shopFrontPicList;
    }

    public void setShopFrontPicList(ArrayList<String> shopFrontPicList) {
        this.shopFrontPicList = shopFrontPicList;
    }

    /**
     * Like the front picture list, this returns the live list or null, and there is no empty-list
     * fallback.
     */
    public ArrayList<String> getShopInEnvPicList() {
        return shopInEnvPicList;
    }

    public void setShopInEnvPicList(ArrayList<String> shopInEnvPicList) {
        this.shopInEnvPicList = shopInEnvPicList;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getReviewRemark() {
        return reviewRemark;
    }

    public void setReviewRemark(String reviewRemark) {
        this.reviewRemark = reviewRemark;
    }

    public String getFullAddressInfo() {
        return fullAddressInfo;
    }

    public void setFullAddressInfo(String fullAddressInfo) {
        this.fullAddressInfo = fullAddressInfo;
    }

    public long getWaitReceiveShopId() {
        return waitReceiveShopId;
    }

    public void setWaitReceiveShopId(long waitReceiveShopId) {
        this.waitReceiveShopId = waitReceiveShopId;
    }
}
