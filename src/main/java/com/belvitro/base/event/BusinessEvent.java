/*
 * Event for changes in business qualification, built from an action code and optional data.
 */
package com.belvitro.base.event;

public class BusinessEvent extends BaseEvent {
    public static final int ACTION_BUSINESS_STATUS_CHANGED = 401;//商家资质变化

    public BusinessEvent(int what) {
        super(what);
    }

    public BusinessEvent(int what, Object data) {
        super(what, data);
    }
}
