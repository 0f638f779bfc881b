package com.belvitro.covenant.model;

/**
 * 订单提醒 that comes with the home shop index (ShopInfoIds.orderNotice). No screen reads its
 * content, so it declares no fields and any JSON object is accepted.
 */
public class NoticeInfo {
}
