/*
 * Shared constants: the commodity status codes written into commodity and package requests, plus
 * string keys for home-list categories and news types.
 */
package com.belvitro.covenant;

public class Constants {
    //商品上下架状态，0仓库，1销售中
    public static final int COMMODITY_STATUS_WAREROOM = 0;
    /**
     * AddCommodityPkgActivity always sends this value for packages.
     */
    public static final int COMMODITY_STATUS_SALE = 1;

    public static final String HOME_LIST_TYPE_ALL = "all";//首页全部
    public static final String HOME_LIST_TYPE_BAR = "bar";//首页酒吧
    public static final String HOME_LIST_TYPE_STORE = "store";//首页小卖部
    public static final String HOME_LIST_TYPE_TEA = "teahouse";//首页茶馆
    public static final String HOME_LIST_TYPE_RELAX = "relax";//首页休闲

    //资讯类型
    public static final String NEWS_TYPE_COMPANION = "COMPANION";//伴侣列表（汤圆资讯）
    public static final String NEWS_TYPE_SHOP = "SHOP";//商家资讯
}
