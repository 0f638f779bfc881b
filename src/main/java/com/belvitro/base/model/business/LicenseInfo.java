/*
 * Holds four text fields from a business permit: term, number, business place and legal
 * representative. The class has plain getters and setters with no validation, and each value is
 * null until it is set.
 */
package com.belvitro.base.model.business;

/**
 * 营业许可证信息
 */

public class LicenseInfo {
    // licTerm	String	营业许可证-营业期限 （商户经营资质图片-如果是营业执照（专利号）数据填充：licContent）
    private String licTerm;
    // licNo	String	营业许可证-生成编号 （商户经营资质图片-如果是营业执照（专利号）数据填充：licContent）
    private String licNo;
    // bussinessPlace	String	营业许可证-经营场所 （商户经营资质图片-如果是营业执照（专利号）数据填充：licContent）
    private String bussinessPlace;
    // legalEntity	String	营业许可证-法定代表人（商户经营资质图片-如果是营业执照（专利号）数据填充：licContent）
    private String legalEntity;

    public String getBussinessPlace() {
        return bussinessPlace;
    }

    public void setBussinessPlace(String bussinessPlace) {
        this.bussinessPlace = bussinessPlace;
    }

    public String getLegalEntity() {
        return legalEntity;
    }

    /**
     * This field shares its name with the one in BusinessLicenseInfo but is a separate value, so
     * setting one never changes the other.
     */
    public void setLegalEntity(String legalEntity) {
        this.legalEntity = legalEntity;
    }

    public String getLicNo() {
        return licNo;
    }

    public void setLicNo(String licNo) {
        this.licNo = licNo;
    }

    public String getLicTerm() {
        return licTerm;
    }

    public void setLicTerm(String licTerm) {
        this.licTerm = licTerm;
    }
}
