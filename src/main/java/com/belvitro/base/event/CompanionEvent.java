/*
 * Event for companion and partner-shop changes. It carries action codes in the 100s, apart from
 * the 200s used by OrderEvent and the 400s used by BusinessEvent. Each constructor passes the code
 * and optional data to BaseEvent.
 */
package com.belvitro.base.event;

public class CompanionEvent extends BaseEvent {
	public static final int ACTION_COOPERATION_SHOP_APPLY_UPDATE = 101;//合作店铺申请列表更新
	public static final int ACTION_COOPERATION_SHOP_CANCEL_APPLY = 102;//合作店铺取消申请
	public static final int ACTION_COOPERATION_SHOP_REMOVE_APPLY = 103;//合作店铺请辞申请
	public static final int ACTION_COMPANION_RELIEVE_SHOP_COOPERATION = 107;//解除与店铺的合作关系了
	public static final int ACTION_COOPERATION_AGENT_GOODS_UPDATE = 105;//刷新合作店铺代理关系
	public static final int ACTION_COOPERATION_SHOP_APPLY_STATUS_CHANGE = 106;//合作店铺申请状态改变

	public CompanionEvent(int what) {
		super(what);
	}
	
	public CompanionEvent(int what, Object data){
		super(what, data);
	}
}
