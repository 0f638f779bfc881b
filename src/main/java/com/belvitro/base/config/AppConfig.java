/*
 * Static constants shared across the app: the APK name, the first page number and page size for
 * paged requests, a price divisor and a protocol page address.
 */
package com.belvitro.base.config;

public class AppConfig {
    //app配置
    public static final String APK_NAME = "chengxiaoyue.apk";

    public static final int PAGE = 1;//起始页码
    public static final int PAGE_SIZE = 20;//每页条数

    public static final int DIVIDE_PRICE = 100;//除与100的值

    public static final String COMPANION_SETTLEMENT_PROTOCOL = "http://dating.example/protocolcontent/1012";//陪玩结算协议
}
