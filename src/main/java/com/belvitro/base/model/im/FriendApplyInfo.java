/*
 * Holds one friend application as an ObjectBox entity, which the cursor and the property metadata
 * in this package store and read back. The caller may set the id, and instances sort with the
 * newest applyTime first.
 */
package com.belvitro.base.model.im;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FriendApplyInfo implements Comparable<FriendApplyInfo> {

    /**
     * assignable = true lets the caller supply the id. The cursor reads and writes this field
     * directly rather than through the getter, so it must stay public.
     */
    @Id(assignable = true)
    public long friendApplyId;

    /**
     * Both times are plain longs with no unit fixed here; only applyTime takes part in compareTo.
     */
    private long applyTime;
    private long expireTime;

    // 申请人的昵称
    private String sourceUserNickName;

    private String sourceUserAvatar;

    // 申请人的userId
    private long sourceUserId;

    // 申请备注
    private String remark;

    // 申请状态显示
    private String statusName;

    /**
     * Numeric status stored next to statusName; nothing here keeps the two in step.
     */
    private int status;

    public long getFriendApplyId() {
        return friendApplyId;
    }

    public void setFriendApplyId(long friendApplyId) {
        this.friendApplyId = friendApplyId;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSourceUserNickName() {
        return sourceUserNickName;
    }

    public void setSourceUserNickName(String sourceUserNickName) {
        this.sourceUserNickName = sourceUserNickName;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The arguments are swapped so later times sort first: applyTime 200 against 100 gives
     * Long.compare(100, 200) = -1, which puts the 200 entry ahead. Equal times give 0, and
     * Long.compare avoids the overflow that subtracting would risk.
     */
    @Override
    public int compareTo(FriendApplyInfo o) {
        return Long.compare(o.getApplyTime(), applyTime);
    }

    public String getSourceUserAvatar() {
        return sourceUserAvatar;
    }

    public void setSourceUserAvatar(String sourceUserAvatar) {
        this.sourceUserAvatar = sourceUserAvatar;
    }
}
