/*
 * Order codes: online and offline business status, instant versus appointment order types, and two
 * order configuration mode strings.
 */
package com.belvitro.base;

/**
 * 订单常量
 */
public class OrderContants {

    public static final int BUSINESS_STATUS_ON = 1; // 在线
    public static final int BUSINESS_STATUS_OFF = 0; // 离线

    public static final int ORDER_TYPE_NOW = 1; // 即时
    public static final int ORDER_TYPE_APPOINTMENT = 2; // 预约

    public static final String ORDER_CONFIG_MODE_COMPANION = "companion";
    public static final String ORDER_CONFIG_MODE_SHOP = "shop";

}
