/*
 * Fixed codes for the chat and notice layer: a system-notice user id, action names for command
 * messages and broadcasts, integer view types for chat rows and notice rows, and integer replies
 * to friend requests. Each value needs to stay distinct within its group, because a code is worth
 * only as much as the value it can be told apart by.
 */
package com.belvitro.base;

public class IMConstants {
    public static final String SYS_NOTICE_USER_ID = "2";

    public static final String ACTION_SHOPKEEPER_DELETE_WORKER = "ACTION_SHOPKEEPER_DELETE_WORKER";     //服务者被店长删除
    /**
     * Its name has a CMD_ prefix but its value does not, unlike the other ACTION_ constants, whose
     * values equal their names.
     */
    public static final String CMD_ACTION_USER_INFO_CHANGE = "ACTION_USER_INFO_CHANGE";                    // 用户信息改变
    public static final String ACTION_CHAT_USER_APPLY_STATUS_CHANGE = "ACTION_CHAT_USER_APPLY_STATUS_CHANGE"; // 授权开通消息
    public static final String ACTION_NEW_FRIEND_APPLY = "ACTION_NEW_FRIEND_APPLY";                    // 有新的好友请求
    public static final String ACTION_ARRGE_FRIEND_APPLY = "ACTION_ARRGE_FRIEND_APPLY";                // 有新的好友请求同意

    public static final String ACTION_DELETED_FRIEND = "ACTION_DELETED_FRIEND";                      // 被删除好友
    public static final String ACTION_CAN_SEND_MSG_USER_IDS_CHANGE = "ACTION_CAN_SEND_MSG_USER_IDS_CHANGE"; // 聊天好友可用列表改变

    // cmd消息类型
    public static final String CMD_ACTION_ORDER_STATUS_CHANGE = "ORDER_STATUS_CHANGE";      // 个人陪聊订单状态更改
    /**
     * Most command action values here differ from their constant names, so a search by value has
     * to use the string itself.
     */
    public static final String CMD_ACTION_ORDER_GOODS_CHANGED = "ORDER_GOODS_CHANGE";       // 订单状态实物更改
    public static final String CMD_ACTION_ORDER_CHAT_USER_SIGN_IN = "ORDER_CHAT_USER_SIGN_IN"; // 陪聊服务者坐台
    public static final String CMD_ACTION_ADD_TIME_REQ = "CMD_ADD_TIME_APPLY_NOTICE";             // 加时消息
    public static final String CMD_ACTION_ORDER_VERIFY = "ORDER_SHOP_VERIFY";               // 订单审核
    public static final String CMD_ACTION_ORDER_VERIFY_REPLY = "ORDER_SHOP_VERIFY_REPLY";   // 订单审核回复

    public static final String CMD_ACTION_SHOP_COMPANION_NEW_ORDER = "NEW_ORDER";             // 店铺陪聊下单

    public static final String CMD_ACTION_ORDER_SEND_FAIL = "ACTION_ORDER_SEND_FAIL"; // 订单发送失败

    /**
     * Chat row view types come in pairs, one for the own side and one for the received side, for
     * text, image and invite rows.
     */
    public static final int MESSAGE_VIEW_TYPE_TXT_ME = 1;
    public static final int MESSAGE_VIEW_TYPE_TXT_RECEIVER = 2;
    public static final int MESSAGE_VIEW_TYPE_ORDER = 3;
    public static final int MESSAGE_VIEW_TYPE_IMG_ME = 4;
    public static final int MESSAGE_VIEW_TYPE_IMG_RECEIVER = 5;
    public static final int MESSAGE_VIEW_TYPE_INVITE_ME = 6;
    public static final int MESSAGE_VIEW_TYPE_INVITE_RECEIVER = 7;

    public static final int MESSAGE_VIEW_TYPE_UNSUPPORT = 8;

    /**
     * Notice view types sit in the 3000 range, away from the 1 to 8 chat types; 3004 is not
     * declared, and 3005 comes after 3006.
     */
    public static final int MESSAGE_VIEW_TYPE_ORDER_ADD_TIME_APPLY = 3001;
    public static final int MESSAGE_VIEW_TYPE_ORDER_REPLY_ADD_TIME_APPLY = 3002;
    public static final int MESSAGE_VIEW_TYPE_ORDER_SHOP_VERIFY = 3003;
    public static final int MESSAGE_VIEW_TYPE_ADD_WORKER_NOTICE = 3006;

    public static final int MESSAGE_VIEW_TYPE_ORDER_SHOP_VERIFY_REPLY = 3005;


    public static final int FRIEND_APPLY_REPLY_AGREE = 1;
    public static final int FRIEND_APPLY_REPLY_REFUSE = 2;

    public static final int FRIEND_APPLY_REPLY_IGNORE = 3;

    // 消息条类型
    public static final int NOTICE_VIEW_TYPE_CMD = 2; // cmd消息
    /**
     * Notice row types 2 and 3 have the same values as the received-text and order chat view
     * types, so the two sets cannot share one view-type space.
     */
    public static final int NOTICE_VIEW_TYPE_TXT = 3; //文本消息




}
