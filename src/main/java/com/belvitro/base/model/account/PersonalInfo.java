/*
 * Holds the signed-in user's profile as plain fields, each with a getter and setter, so values
 * pass through unchanged. Numbers read 0 and text reads null until set. Only the two id lists and
 * the role map differ: their getters create an empty container on first read, and a setter may
 * replace one, even with null, after which the next read starts a fresh empty one.
 */
package com.belvitro.base.model.account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录用户的个人信息, cached by CacheSPManager and sent back whole to update the profile.
 */
public class PersonalInfo {

    private long userId;
    /**
     * 登录手机号
     */
    private String account;
    private String nickname;
    private String avatar;
    /**
     * 1 = 男, any other value = 女
     */
    private int gender;
    /**
     * Kept as the text the server sends; it is neither parsed nor checked here.
     */
    private String birthday;
    /**
     * Province, city and area ids are ints and read 0 until set; each goes with the matching name
     * field below.
     */
    private int provinceid;
    private int cityid;
    private int areaid;
    private String provincename;
    private String cityname;
    private String areaname;
    /**
     * IM登录密码
     */
    private String thirdImPassword;
    /**
     * 实名认证id, 0 when not verified
     */
    private long userRealAuthInfoId;
    /**
     * 钱包余额, in fen
     */
    private int remainMoney;
    /**
     * 自己的店铺id, 0 when the user owns no shop
     */
    private long ownerShopId;
    /**
     * 作为接单人员所在的店铺
     */
    private List<Long> workerShopIds;
    /**
     * 作为同行合作的店铺
     */
    private List<Long> coopShopIds;
    /**
     * 角色代码 -> 角色名, e.g. "customer", "shop_owner", "shop_worker", "shop_chat_user"
     */
    private Map<String, String> userRoles;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * An unset gender is 0, which the rule on the field reads as 女.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getThirdImPassword() {
        return thirdImPassword;
    }

    public void setThirdImPassword(String thirdImPassword) {
        this.thirdImPassword = thirdImPassword;
    }

    public long getUserRealAuthInfoId() {
        return userRealAuthInfoId;
    }

    public void setUserRealAuthInfoId(long userRealAuthInfoId) {
        this.userRealAuthInfoId = userRealAuthInfoId;
    }

    /**
     * Money stays in whole fen, so 12345 here means 123.45 yuan; divide by 100 only for display.
     */
    public int getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(int remainMoney) {
        this.remainMoney = remainMoney;
    }

    /**
     * Returns 0 both when the user owns no shop and when the field was never set.
     */
    public long getOwnerShopId() {
        return ownerShopId;
    }

    public void setOwnerShopId(long ownerShopId) {
        this.ownerShopId = ownerShopId;
    }

    /**
     * The id lists and the role map are created empty and kept on first access, so they are never
     * null and changes to them stay in this object.
     */
    public List<Long> getWorkerShopIds() {
        if (workerShopIds == null) {
            workerShopIds = new ArrayList<>();
        }
        return workerShopIds;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes through either reference show
     * in both; null is allowed and becomes a new empty list at the next get.
     */
    public void setWorkerShopIds(List<Long> workerShopIds) {
        this.workerShopIds = workerShopIds;
    }

    public List<Long> getCoopShopIds() {
        if (coopShopIds == null) {
            coopShopIds = new ArrayList<>();
        }
        return coopShopIds;
    }

    public void setCoopShopIds(List<Long> coopShopIds) {
        this.coopShopIds = coopShopIds;
    }

    public Map<String, String> getUserRoles() {
        // A HashMap keeps no order, so iterating the roles gives no fixed sequence.
        if (userRoles == null) {
            userRoles = new HashMap<>();
        }
        return userRoles;
    }

    /**
     * A map set here is used as is, whatever its type; passing null makes the next get create an
     * empty HashMap.
     */
    public void setUserRoles(Map<String, String> userRoles) {
        this.userRoles = userRoles;
    }
}
