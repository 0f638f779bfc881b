package com.belvitro.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's EventBus events: an action code (the constants of each subclass) and an
 * optional payload.
 */
public class BaseEvent {

    private int action;
    private Object data;

    public BaseEvent(int action) {
        this.action = action;
    }

    public BaseEvent(int action, Object data) {
        this.action = action;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    /**
     * May be null when the event was created without a payload.
     */
    public Object getData() {
        return data;
    }

    /**
     * 发送事件
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
