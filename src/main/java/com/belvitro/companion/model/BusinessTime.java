/*
 * Holds one business-hours period as an id plus start and end times kept as plain "HH:mm" strings,
 * with only getters and setters and no parsing or check that the end follows the start.
 */
package com.belvitro.companion.model;

/**
 * 营业时间段
 */
public class BusinessTime {

    private long id;
    /**
     * "HH:mm"
     */
    private String startTime;
    /**
     * "HH:mm"
     */
    private String endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
