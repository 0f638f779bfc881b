/*
 * Plain data holder for an add-time request: addTimeHour, overStartTime and overEndTime, the
 * request id, and the source and target user ids. Nothing here checks that overEndTime comes after
 * overStartTime or that the hour count matches their gap.
 */
package com.belvitro.base.model.order;

public class AddTimeApply {

    /**
     * A whole number in an int, with no range enforced.
     */
    private int addTimeHour;
    private long overStartTime;
    private long overEndTime;
    /**
     * Stays 0 until set; this class treats 0 like any other id.
     */
    private long addTimeApplyId;
    private long sourceUserId;
    private long targetUserId;

    public int getAddTimeHour() {
        return addTimeHour;
    }

    public void setAddTimeHour(int addTimeHour) {
        this.addTimeHour = addTimeHour;
    }

    public long getOverStartTime() {
        return overStartTime;
    }

    public void setOverStartTime(long overStartTime) {
        this.overStartTime = overStartTime;
    }

    public long getOverEndTime() {
        return overEndTime;
    }

    public void setOverEndTime(long overEndTime) {
        this.overEndTime = overEndTime;
    }

    public long getAddTimeApplyId() {
        return addTimeApplyId;
    }

    public void setAddTimeApplyId(long addTimeApplyId) {
        this.addTimeApplyId = addTimeApplyId;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }
}
