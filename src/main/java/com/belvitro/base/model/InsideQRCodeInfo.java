/*
 * Stores three strings, qrCodePreUrl, msg and actionPath, through plain getters and setters; each
 * stays null until set.
 */
package com.belvitro.base.model;

public class InsideQRCodeInfo {
    private String qrCodePreUrl;
    private String msg;
    private String actionPath;

    public String getQrCodePreUrl() {
        return qrCodePreUrl;
    }

    public void setQrCodePreUrl(String qrCodePreUrl) {
        this.qrCodePreUrl = qrCodePreUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getActionPath() {
        return actionPath;
    }

    public void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }
}
