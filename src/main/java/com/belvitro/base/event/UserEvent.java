/*
 * User-account events covering cache and profile updates, login success, and account and role
 * changes. Each event carries an action code and optional data for BaseEvent.
 */
package com.belvitro.base.event;

public class UserEvent extends BaseEvent {
	public static final int ACTION_USERINFO_CACHE_UPDATE = 1;//个人信息更新缓存
	public static final int ACTION_LOGIN_SUCC = 2;//登录成功
	public static final int ACTION_USER_INFO_UPDATE = 3;//个人信息更新
	public static final int ACTION_USER_ACCOUNT_CHANGE = 5;//用户账户变化
	public static final int ACTION_USER_ROLE_UPDATE = 6;//更改了用户角色

	public UserEvent(int what) {
		super(what);
	}
	
	public UserEvent(int what, Object data){
		super(what, data);
	}
}
