/*
 * Event built from an action code and optional data; LOGOUT is its only code.
 */
package com.belvitro.base.event;

public class AppEvent extends BaseEvent {
	public static final int LOGOUT = 1;//退出登录

	public AppEvent(int what) {
		super(what);
	}
	
	public AppEvent(int what, Object data){
		super(what, data);
	}
}
