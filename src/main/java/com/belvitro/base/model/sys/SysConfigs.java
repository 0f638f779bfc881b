/*
 * Holds system-wide settings as mutable fields: several URL and text strings, integer and long
 * values, and a string-to-string role map. Most accessors pass values straight through. Two
 * differ: the role map is created on first read so callers never see null, and the end server time
 * falls back to a fixed constant while it is still zero.
 */
package com.belvitro.base.model.sys;

import java.util.HashMap;
import java.util.Map;

/***
 * 系统配置
 */
public class SysConfigs {
    private String ossurl;

    private String uploadfilewebsiteurl;

    private String faqurl;

    //商品二维码地址
    private String qrcode_url;

    //用户二维码地址
    private String qrcode_short_url;

    //电子签约范围
    private int signinscope;

    private long sysEndServerTime;

    //app端配置限制角色集合 逗号分割(1：小店，2：供应商，3：销售，4：美工，5：产区用户)
    private Map<String, String> sysRoleList;

    private int coopBoundMoney;

    private String platformRules;

    private String legalProvisions;

    public String getOssurl() {
        return ossurl;
    }

    public void setOssurl(String ossurl) {
        this.ossurl = ossurl;
    }

    public String getUploadfilewebsiteurl() {
        return uploadfilewebsiteurl;
    }

    public void setUploadfilewebsiteurl(String uploadfilewebsiteurl) {
        this.uploadfilewebsiteurl = uploadfilewebsiteurl;
    }

    public String getFaqurl() {
        return faqurl;
    }

    public void setFaqurl(String faqurl) {
        this.faqurl = faqurl;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getQrcode_short_url() {
        return qrcode_short_url;
    }

    public void setQrcode_short_url(String qrcode_short_url) {
        this.qrcode_short_url = qrcode_short_url;
    }

    public int getSigninscope() {
        return signinscope;
    }

    public void setSigninscope(int signinscope) {
        this.signinscope = signinscope;
    }

    public Map<String, String> getSysRoleList() {
        // Replaces a null map with an empty HashMap and stores it, so entries a caller puts into
        // the returned map stay visible on later reads; a setSysRoleList(null) is undone by the
        // next get.
        if (sysRoleList == null) {
            sysRoleList = new HashMap<>();
        }
        return sysRoleList;
    }

    public void setSysRoleList(Map<String, String> sysRoleList) {
        this.sysRoleList = sysRoleList;
    }

    public long getSysEndServerTime() {
        // Zero means not yet set, because a primitive long cannot be null. The constant below is
        // returned without being stored, so the field stays 0 until the setter runs.
        if (sysEndServerTime == 0) {
            //第一次初始化除了数据数据未初始化之前的时间
            return 1594305000000L;
        }
        return sysEndServerTime;
    }

    public void setSysEndServerTime(long sysEndServerTime) {
        this.sysEndServerTime = sysEndServerTime;
    }

    public int getCoopBoundMoney() {
        return coopBoundMoney;
    }

    public void setCoopBoundMoney(int coopBoundMoney) {
        this.coopBoundMoney = coopBoundMoney;
    }

    public String getPlatformRules() {
        return platformRules;
    }

    public void setPlatformRules(String platformRules) {
        this.platformRules = platformRules;
    }

    public String getLegalProvisions() {
        return legalProvisions;
    }

    public void setLegalProvisions(String legalProvisions) {
        this.legalProvisions = legalProvisions;
    }
}
