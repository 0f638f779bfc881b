/*
 * Holds the details of an available upgrade: the APK download URL, remark text, version code and
 * name, and an int upgrade type. It only stores values and does no comparison or download itself.
 */
package com.belvitro.base.model;

public class VersionUpgradeInfo {

    private String upgradeApkUrl;
    private String upgradeRemark;
    /**
     * versionCode is a String, so comparing it numerically with the installed version needs
     * parsing first.
     */
    private String versionCode;
    /**
     * Defaults to 0 until set; this class defines no meaning for its values.
     */
    private int upgradeType;
    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpgradeRemark() {
        return upgradeRemark;
    }

    public void setUpgradeRemark(String upgradeRemark) {
        this.upgradeRemark = upgradeRemark;
    }

    public String getUpgradeApkUrl() {
        return upgradeApkUrl;
    }

    public void setUpgradeApkUrl(String upgradeApkUrl) {
        this.upgradeApkUrl = upgradeApkUrl;
    }
}
