package com.belvitro.companion.model;

/**
 * 申请资料的一张图片 on the upload materials screen. Built locally, not read from the server.
 */
public class ApplyUploadMaterialsInfo {

    /**
     * 槽位 0 to 4: 手持身份证, 与店主合照, 门脸, 收银台, 店内
     */
    private int seqno;
    /**
     * 槽位名称
     */
    private String name;
    /**
     * 已提交过的图片
     */
    private String oldUrl;
    /**
     * 本次选择或上传的图片
     */
    private String newUrl;
    /**
     * 旧图片已被删除
     */
    private boolean delete;

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
