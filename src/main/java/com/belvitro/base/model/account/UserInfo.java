/*
 * Holds another user's public profile as an ObjectBox entity keyed by userId, so storing a second
 * object with the same id replaces the first. Most members are plain getters and setters whose
 * fields read 0, false or null until set. getRemark is the one that does work: each call looks up
 * the signed-in user's remark for this userId in the store and falls back to the nickname, so
 * userId must be set before it is called.
 */
package com.belvitro.base.model.account;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.utils.StringUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 用户信息 as other users see it, cached in ObjectBox with the user id as key.
 */
@Entity
public class UserInfo {

    /**
     * Public because the generated cursor and id getter read and write it directly.
     */
    @Id(assignable = true)
    public long userId;
    private String account;
    private String nickname;
    /**
     * 个性签名
     */
    private String personalsign;
    private String avatar;
    /**
     * Gender is kept as text here, while PersonalInfo keeps an int code, so values cannot be
     * copied between them without conversion.
     */
    private String gender;
    private String gendername;
    private String birthday;
    private String nicknameisupdate;
    /**
     * IM登录密码
     */
    private String thirdImPassword;
    /**
     * A boolean, so it reads false until the server or a setter sets it.
     */
    private boolean hasAddWorkerApplyForm;
    /**
     * 实名认证id, 0 when not verified
     */
    private long userRealAuthInfoId;
    /**
     * Region ids read 0 until set; the names below are kept separately and are not derived from
     * the ids.
     */
    private int provinceid;
    private int cityid;
    private int areaid;
    private String provincename;
    private String cityname;
    private String areaname;
    /**
     * 服务场次
     */
    private int orderNum;

    public long getUserId() {
        return userId;
    }

    /**
     * The id is also the store key, so changing it and storing again writes a different row rather
     * than updating the old one.
     */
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

    public String getPersonalsign() {
        return personalsign;
    }

    public void setPersonalsign(String personalsign) {
        this.personalsign = personalsign;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGendername() {
        return gendername;
    }

    public void setGendername(String gendername) {
        this.gendername = gendername;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNicknameisupdate() {
        return nicknameisupdate;
    }

    public void setNicknameisupdate(String nicknameisupdate) {
        this.nicknameisupdate = nicknameisupdate;
    }

    public String getThirdImPassword() {
        return thirdImPassword;
    }

    public void setThirdImPassword(String thirdImPassword) {
        this.thirdImPassword = thirdImPassword;
    }

    public boolean isHasAddWorkerApplyForm() {
        return hasAddWorkerApplyForm;
    }

    public void setHasAddWorkerApplyForm(boolean hasAddWorkerApplyForm) {
        this.hasAddWorkerApplyForm = hasAddWorkerApplyForm;
    }

    public long getUserRealAuthInfoId() {
        return userRealAuthInfoId;
    }

    public void setUserRealAuthInfoId(long userRealAuthInfoId) {
        this.userRealAuthInfoId = userRealAuthInfoId;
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

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * 显示名: the remark the logged-in user gave this user, or the nickname when there is none.
     */
    public String getRemark() {
        // The store is queried on every call, so showing many users runs one lookup each; nothing
        // is cached in this object.
        String remark = ObjectBoxManager.getInstance().getRemarkByUserId(userId);
        // For example, a remark of "Amy" stored for this userId is returned as is; with no remark
        // stored, the nickname is used.
        if (StringUtils.isNotEmpty(remark)) {
            return remark;
        }
        // May be null when neither a remark nor a nickname is present.
        return nickname;
    }
}
