/*
 * Holds one order complaint and the service's reply as a plain bean; accessors pass each value
 * through unchanged, so a complaint with no reply keeps a null reply text and a reply time of 0.
 */
package com.belvitro.service.model;

/**
 * 订单投诉 (compensation request) and the service's reply.
 */
public class OrderComplaintInfo {

    /**
     * 问题类型名称
     */
    private String title;
    /**
     * 投诉内容
     */
    private String content;
    /**
     * 提交时间, ms
     */
    private long addTime;
    /**
     * 客服回复, for a handled complaint
     */
    private String replyContent;
    /**
     * 回复时间, ms
     */
    private long replyTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Gives 0 rather than null when no reply time was set, since the field is a primitive long.
     */
    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
