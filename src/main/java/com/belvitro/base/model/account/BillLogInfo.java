package com.belvitro.base.model.account;

/**
 * 账单/保证金变动记录
 */
public class BillLogInfo {

    /**
     * 变动说明
     */
    private String remark;
    /**
     * 变动金额, in fen
     */
    private int price;
    private long addTime;
    /**
     * 关联订单id, 0 when the change has no order
     */
    private long sourceOrderId;
    /**
     * the role the user had in that order, used to open its detail
     */
    private String sourceOrderUserRoleId;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getSourceOrderId() {
        return sourceOrderId;
    }

    public void setSourceOrderId(long sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public String getSourceOrderUserRoleId() {
        return sourceOrderUserRoleId;
    }

    public void setSourceOrderUserRoleId(String sourceOrderUserRoleId) {
        this.sourceOrderUserRoleId = sourceOrderUserRoleId;
    }
}
