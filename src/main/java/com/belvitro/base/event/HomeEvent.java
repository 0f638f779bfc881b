/*
 * Event for the home screen, signalling a city reset or a request to reload the user's shop list,
 * with optional data.
 */
package com.belvitro.base.event;

public class HomeEvent extends BaseEvent{
    public static final int CITY_RESETED = 1;//城市重置
    public static final int HOME_MY_SHOP_UPDATE_REQ = 2;//通知首页我的门店列表接口重请求

    public HomeEvent(int what) {
        super(what);
    }

    public HomeEvent(int what, Object data) {
        super(what,data);
    }
}
