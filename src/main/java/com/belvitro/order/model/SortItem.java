package com.belvitro.order.model;

/**
 * 综合排序 popup entry. Built locally, not read from the server.
 */
public class SortItem {

    /**
     * 排序方式 code handed to the order comparator
     */
    private int code;
    private String name;
    private boolean selected;

    public SortItem(int code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
