package com.belvitro.mine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈 request
 */
public class FeedbackInfo {

    /**
     * 问题点, chosen on the screen; 0 means none was chosen.
     */
    private int type;
    private String content;
    private List<String> picList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Never null: an empty list is created and kept, so uploaded image paths can be added to
     * the returned list.
     */
    public List<String> getPicList() {
        if (picList == null) {
            picList = new ArrayList<>();
        }
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }
}
