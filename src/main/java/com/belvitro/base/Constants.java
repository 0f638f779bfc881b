/*
 * String codes for the four user roles and integer codes for the two payment types.
 */
package com.belvitro.base;

public class Constants {
    public static final String USER_ROLE_CONSUMER = "customer";
    public static final String USER_ROLE_OWNER = "shop_owner";
    public static final String USER_ROLE_WORKER = "shop_worker";
    public static final String USER_ROLE_COMPANION = "shop_chat_user";

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;
}
