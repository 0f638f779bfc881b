package com.belvitro.covenant.model;

/**
 * 商家入驻资料说明: one example photo with its title and requirements. Built locally, not read
 * from the server.
 */
public class ExplanationInfo {

    private String title;
    private String detail;
    /**
     * 示例图片, a drawable resource id
     */
    private int imageResId;

    public ExplanationInfo(String title, String detail, int imageResId) {
        this.title = title;
        this.detail = detail;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
