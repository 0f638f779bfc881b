package com.belvitro.base.model.news;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: a post of a shop or of a companion (see userId). Sent whole as the body when published.
 */
public class NewsInfo {

    private long id;
    /**
     * 发布的同行; above 0 for a companion's post, 0 for a shop's post
     */
    private long userId;
    private String userNickName;
    private String userAvatar;
    /**
     * 发布的商家, for a shop's post
     */
    private long shopId;
    private String shopName;
    private String shopIcon;
    private String content;
    private List<String> picUrlList;
    /**
     * 浏览次数
     */
    private int viewCount;
    /**
     * 发布时间, ms
     */
    private long addTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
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

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Never null: an empty list is created and kept when none was set.
     */
    public List<String> getPicUrlList() {
        if (picUrlList == null) {
            picUrlList = new ArrayList<>();
        }
        return picUrlList;
    }

    public void setPicUrlList(List<String> picUrlList) {
        this.picUrlList = picUrlList;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
