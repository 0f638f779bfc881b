/*
 * Holds the details read from a business license as plain strings, with one getter and setter per
 * field and no checks or conversion. Dates, terms and registered capital are kept as text, so any
 * parsing or formatting is left to the code that reads them. Each field stays null until its
 * setter is called, and the getters return null rather than an empty string.
 */
package com.belvitro.base.model.business;

/**
 * 营业执照信息
 */

public class BusinessLicenseInfo {
    // 经营场所
    private String address;
    // 营业期限
    private String businessTerm;
    // 成立日期
    private String buildDate;
    // 法定代表人
    private String legalEntity;
    // 统一社会信用代码
    private String socialCreditCode;
    // 客户名称
    private String nameOfBusiness;
    // 证书编号
    private String certificateNo;
    // 经营范围
    private String businessScope;
    // 注册资本
    private String regCapital;
    // 登记机关
    private String regOrg;
    // 领证日期
    private String calibrationDate;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessTerm() {
        return businessTerm;
    }

    public void setBusinessTerm(String businessTerm) {
        this.businessTerm = businessTerm;
    }

    /**
     * The founding date is raw text with no enforced format, so callers that compare or sort dates
     * must parse it first.
     */
    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public String getLegalEntity() {
        return legalEntity;
    }

    public void setLegalEntity(String legalEntity) {
        this.legalEntity = legalEntity;
    }

    /**
     * The social credit code is kept as a String, which preserves leading zeros and letters that a
     * numeric type would lose.
     */
    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }

    public String getNameOfBusiness() {
        return nameOfBusiness;
    }

    public void setNameOfBusiness(String nameOfBusiness) {
        this.nameOfBusiness = nameOfBusiness;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    /**
     * Registered capital is stored as text, not a number, so no arithmetic is possible on it until
     * a caller parses it.
     */
    public String getRegCapital() {
        return regCapital;
    }

    public void setRegCapital(String regCapital) {
        this.regCapital = regCapital;
    }

    public String getRegOrg() {
        return regOrg;
    }

    public void setRegOrg(String regOrg) {
        this.regOrg = regOrg;
    }

    /**
     * The date the license was issued, returned as set. There is no link to buildDate or
     * businessTerm, so nothing keeps the three dates consistent.
     */
    public String getCalibrationDate() {
        return calibrationDate;
    }

    public void setCalibrationDate(String calibrationDate) {
        this.calibrationDate = calibrationDate;
    }
}
