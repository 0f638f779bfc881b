/*
 * Holds the filter values a user picks before placing an order: order type, arrival time and
 * length of service, party size, region, shop category, sort order, name filters and position.
 * Each field has a plain getter and setter with no checks, so unset numbers stay 0 or 0.0 and
 * unset texts stay null.
 */
package com.belvitro.base.model.order;

/**
 * 下单筛选条件, sent whole as the body of the shop and companion searches.
 */
public class OrderSearchConfig {

    /**
     * 订单类型 1 点单预约 2 专属预约 3 线下活动 4 远程服务
     */
    private int orderType;
    /**
     * 预约到店时间 "HH:mm"; empty means now
     */
    private String appointArriveShopTime;
    /**
     * 预约服务时长, hours
     */
    private double appointServiceHourNum;
    /**
     * 客户人数
     */
    private int customerUserNum;
    /**
     * City filter id; stays 0 until setCityId is called.
     */
    private int cityId;
    /**
     * District filter id; likewise 0 when unset.
     */
    private int areaId;
    /**
     * 商家分类
     */
    private int categoryId;
    /**
     * 排序方式
     */
    private int sortType;
    /**
     * 按商家名搜索
     */
    private String shopName;
    /**
     * 按同行昵称搜索
     */
    private String userNickName;
    /**
     * Position sent with the search; lat and lng are both 0.0 until set, so set them together.
     */
    private double lat;
    private double lng;

    public int getOrderType() {
        return orderType;
    }

    /**
     * Accepts any int; values outside the four listed types are not rejected here.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getAppointArriveShopTime() {
        return appointArriveShopTime;
    }

    /**
     * Stored as given: the "HH:mm" form is not checked, and null and "" are both kept.
     */
    public void setAppointArriveShopTime(String appointArriveShopTime) {
        this.appointArriveShopTime = appointArriveShopTime;
    }

    public double getAppointServiceHourNum() {
        return appointServiceHourNum;
    }

    /**
     * A double, so fractional hours such as 1.5 are kept exactly.
     */
    public void setAppointServiceHourNum(double appointServiceHourNum) {
        this.appointServiceHourNum = appointServiceHourNum;
    }

    public int getCustomerUserNum() {
        return customerUserNum;
    }

    public void setCustomerUserNum(int customerUserNum) {
        this.customerUserNum = customerUserNum;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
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
}
