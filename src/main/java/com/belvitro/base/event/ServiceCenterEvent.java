/*
 * Event whose single action code, 601, signals that the service center closed; data is optional.
 */
package com.belvitro.base.event;

public class ServiceCenterEvent extends BaseEvent {
    public static final int ACTION_CLOSE = 601;//服务中心关闭

    public ServiceCenterEvent(int what) {
        super(what);
    }

    public ServiceCenterEvent(int what, Object data) {
        super(what,data);
    }
}
