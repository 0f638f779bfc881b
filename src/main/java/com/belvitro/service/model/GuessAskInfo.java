/*
 * Holds the title and answer text of one common question as a plain bean whose accessors pass
 * values through unchanged.
 */
package com.belvitro.service.model;

/**
 * 常见问题详情
 */
public class GuessAskInfo {

    private String title;
    /**
     * 回答
     */
    private String content;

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
}
