/*
 * Order event carrying an action code in the 200s, covering update, submission, deletion, status,
 * list and write-off changes. The code and optional data are handed to BaseEvent.
 */
package com.belvitro.base.event;

public class OrderEvent extends BaseEvent{
    public static final int ACTION_ORDER_UPDATE = 201;//订单更新
    public static final int ACTION_ORDER_SUBMIT_SUCC = 202;//订单提交成功
    public static final int ACTION_ORDER_DELETE = 203;//订单删除
    public static final int ACTION_ORDER_APPLY_OVERTIME_PASS = 205;//预约申请超时自动通过
    public static final int ACTION_ORDER_STATUS_CHANGE = 206;//订单状态改变
    public static final int ACTION_ORDER_LIST_UPDATE = 207;//订单列表更新
    public static final int ACTION_ORDER_WRITE_OFF_STATUS_CHANGE = 208;//订单核销状态改变

    public OrderEvent(int what) {
        super(what);
    }

    public OrderEvent(int what, Object data) {
        super(what, data);
    }
}
