/*
 * String names for custom message events. CustomIMManager.sendCustomMessage stores such a name
 * both as the custom body's event and in the "event" attribute.
 */
package com.belvitro.im.custom;

public class CustomConstants {
    public static final String EVENT_ADD_WORKER_NOTICE = "ADD_WORKER_NOTICE";
    public static final String EVENT_ADD_TIME_APPLY_NOTICE = "EVENT_ADD_TIME_APPLY_NOTICE";
    public static final String EVENT_REPLY_ADD_TIME_APPLY_NOTICE = "EVENT_REPLY_ADD_TIME_APPLY_NOTICE";

    public static final String EVENT_ORDER_SHOP_VERIFY = "ORDER_SHOP_VERIFY";
    public static final String EVENT_ORDER_SHOP_VERIFY_REPLY = "ORDER_SHOP_VERIFY_REPLY";
}
