/*
 * Codes for chat-messaging events, grouped by range: 1 to 8 for connection and message state, 301
 * to 303 for order chats, and 501 to 502 for friend applications. Small codes such as 1 and 2 also
 * appear in AppEvent and UserEvent, so a code alone does not identify an event without its class.
 */
package com.belvitro.base.event;

public class IMEvent extends BaseEvent {
	/**
	 * 新消息收到
	 */
	public static final int MESSAGE_RECEICED = 1;
	/**
	 * 退出登陆
	 */
	public static final int LOGIN_OUT = 2;
	/**
	 * 重新登陆
	 */
	public static final int RELOGIN = 3;
	/**
	 * 消息已读
	 */
	public static final int MESSAGE_READ = 4;
	/**
	 * IM 登录成功
	 */
	public static final int IM_LOGIN_SUCCESS = 5;

	public static final int MESSAGE_UPDATE_UNREAD_COUNT = 6;//刷新消息未读数
	public static final int OTHER_DEVICE_LOGIN = 7;//其他设备登陆
	public static final int SEND_CMD = 8;//发送cmd消息

	public static final int ORDER_CHAT_USER_SIGN_IN = 301;//订单会话用户签到
	public static final int ORDER_STATUS_CHANGE = 302;//订单状态改变
	public static final int ORDER_NEW_ORDER = 303;//我的身份新订单添加

	public static final int CONTACT_ARRGE_FRIEND_APPLY = 501;//朋友列表监听申请状态改变
	public static final int CONTACT_NEW_FRIEND_APPLY_COUNT = 502;//新好友申请数量


	public IMEvent(int what) {
		super(what);
	}

	public IMEvent(int what, Object data) {
		super(what, data);
	}
}
