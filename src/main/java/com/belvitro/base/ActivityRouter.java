/*
 * Holds the route paths used with ARouter and static helpers that open each screen. Every helper
 * ends in one of the three navigation methods at the top. Each of those builds a postcard for a
 * path, attaches an optional Bundle of extras and navigates. The Bundle keys written here ("tab",
 * "info", "type", "isEdit", "userId", "orderId", "shopId", "role", "id") are the contract with the
 * receiving screens, so renaming a key means changing its reader as well. Objects are put under
 * "info" as strings produced by ObjUtils.obj2Json. The class keeps no state; every field and
 * method is static.
 */
package com.belvitro.base;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvitro.base.db.FriendManager;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ObjUtils;

/**
 * Each path string must equal the path its target activity registers with ARouter, or navigation
 * finds no route for it.
 */
public class ActivityRouter {
    // 首页
    public static final String PATH_MAIN_ACTIVITY = "/app/MainActivity";

    //登录
    public static final String PATH_MINE_LOGIN = "/mine/LoginActivity";

    //账号页
    public static final String PATH_MINE_DEPOSIT = "/mine/MyDepositActivity";//保证金
    public static final String PATH_MINE_QRCODE = "/mine/MyQRCodeActivity";//我的二维码

    //业务
    public static final String PATH_SHOP_EXPLANATION_ACTIVITY = "/covenant/BusinessShopExplanationActivity";//找陪工
    public static final String PATH_SHOP_SHOP_BUSINESS_ONE_ACTIVITY = "/covenant/BusinessShopOneActivity";//找陪工详情
    public static final String PATH_COMPANION_SHOP_SEARCH_ACTIVITY = "/covenant/CompanionShopSearchActivity";//我要实习界面
    public static final String PATH_COMPANION_MY_APPLY_ACTIVITY = "/covenant/CooperationMyApplyActivity";//实习申请列表
    public static final String PATH_COMPANION_SIGN_IN_ACTIVITY = "/covenant/CompanionSignInActivity";//签到
    public static final String PATH_EARLY_END_SERVICE_ACTIVITY = "/covenant/EarlyEndServiceActivity";//提前结束
    public static final String PATH_COMPANION_PAGE_ACTIVITY = "/covenant/CompanionPageActivity";//实习主页
    public static final String PATH_SHOP_PAGE_ACTIVITY = "/covenant/ShopPageActivity";//店铺主页
    public static final String PATH_ORDER_DETAIL_ACTIVITY = "/covenant/OrderDetailActivity";//实习详情
    public static final String PATH_REPORT_ACTIVITY = "/covenant/ReportActivity";//举报界面

    //ims
    public static final String PATH_CHAT_SEARCH_USER = "/im/SearchUserActivity";//搜索用户
    public static final String PATH_CHAT_ADD_USER = "/im/AddUserActivity";//添加用户
    public static final String PATH_CHAT_ACTIVITY = "/im/ChatActivity";//聊天
    public static final String PATH_IM_USER_CARD = "/im/UserCardActivity";//用户名片

    /**
     * Opens the screen registered for path with no extras, using ARouter's own context rather than
     * a caller Activity.
     */
    public static void toActivity(String path) {
        ARouter.getInstance()
                .build(path)
                .navigation();
    }

    /**
     * The caller Activity is the context and code becomes the request code, so the result comes
     * back to that Activity's onActivityResult with the same code.
     */
    public static void toActivityForResult(Activity context, String path, Bundle bundle, int code) {
        ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation(context, code);
    }

    /**
     * Same as the path-only form, but the bundle's entries travel as extras of the started screen.
     */
    public static void toActivity(String path, Bundle bundle) {
        ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation();
    }

    public static void toMain() {
        toActivity(PATH_MAIN_ACTIVITY);
    }

    /**
     * The position travels under "tab"; for example toMain(2) opens the main screen with tab=2,
     * and what index 2 selects is up to the main screen.
     */
    public static void toMain(int bottomPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab", bottomPosition);
        toActivity(PATH_MAIN_ACTIVITY, bundle);
    }

    public static void toLogin() {
        toActivity(PATH_MINE_LOGIN);
    }

    //业务
    public static void toBusinessShopExplanationActivity() {
        toActivity(PATH_SHOP_EXPLANATION_ACTIVITY);
    }

    /**
     * req is sent as a string under "info", next to the isEdit flag, so one route serves both
     * values of the flag.
     */
    public static void toBusinessShopOneActivity(BusinessShopReq req, boolean isEdit) {
        Bundle bundle = new Bundle();
        bundle.putString("info", ObjUtils.obj2Json(req));
        bundle.putBoolean("isEdit", isEdit);
        toActivity(PATH_SHOP_SHOP_BUSINESS_ONE_ACTIVITY, bundle);
    }

    /**
     * The "add_worker" type is the only difference from toSearchUserForFriend, which opens the
     * same search route with an empty Bundle.
     */
    public static void toSearchUserForWorker() {//从店铺主页 添加员工的入口
        Bundle bundle = new Bundle();
        bundle.putString("type", "add_worker");
        toActivity(PATH_CHAT_SEARCH_USER, bundle);
    }

    public static void toSearchUserForFriend(){//搜索添加好友的入口
        Bundle bundle = new Bundle();
        toActivity(PATH_CHAT_SEARCH_USER, bundle);
    }

    /**
     * Uses the same "add_worker" marker as the search entry and adds the chosen user under "info".
     */
    public static void toAddUserForWorker(UserInfo userInfo) {//添加员工
        Bundle bundle = new Bundle();
        bundle.putString("type", "add_worker");
        bundle.putString("info", ObjUtils.obj2Json(userInfo));
        toActivity(PATH_CHAT_ADD_USER, bundle);
    }

    /**
     * A null user returns before anything opens. Both branches below receive the same Bundle with
     * type "friend"; only the destination differs.
     */
    public static void toAddUserForFriend(UserInfo userInfo){//添加好友
        if (userInfo == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "friend");
        bundle.putString("info", ObjUtils.obj2Json(userInfo));

        // The user card opens only when a local friend record exists and JointManager reports that
        // sending to this id is possible. A friend without that link, or a stranger, goes to the
        // add-user screen.
        FriendInfo friendInfo = FriendManager.getFriend(userInfo.getUserId());
        if (friendInfo!=null && JointManager.getInstance().isCanSend(userInfo.getUserId())){//已添加为好友并且已建立联系（可发送消息）
            toActivity(PATH_IM_USER_CARD,bundle);
        } else{
            toActivity(PATH_CHAT_ADD_USER, bundle);
        }
    }

    public static void toCompanionShopSearchActivity() {
        toActivity(PATH_COMPANION_SHOP_SEARCH_ACTIVITY);
    }

    public static void toCompanionMyApplyActivity() {//我的申请实习列表
        toActivity(PATH_COMPANION_MY_APPLY_ACTIVITY);
    }

    /**
     * The id of the other chat party is passed under "userId".
     */
    public static void toChatActivity(long yourUserId){
        Bundle bundle = new Bundle();
        bundle.putLong("userId", yourUserId);
        toActivity(PATH_CHAT_ACTIVITY,bundle);
    }

    /**
     * The order id is forwarded unchanged under "orderId"; the early-end helper below uses the
     * same key.
     */
    public static void toCompanionSignInActivity(long orderId) {//签到
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        toActivity(PATH_COMPANION_SIGN_IN_ACTIVITY, bundle);
    }

    public static void toEarlyEndServiceActivity(long orderId) {//申请提前结束
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        toActivity(PATH_EARLY_END_SERVICE_ACTIVITY, bundle);
    }

    /**
     * Both QR code helpers share one route. "type" ("shop" or "companion") tells the screen which
     * kind of object "info" holds.
     */
    public static void toShopQRCodeActivity(ShopInfo shopInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("info", ObjUtils.obj2Json(shopInfo));
        bundle.putString("type", "shop");
        toActivity(PATH_MINE_QRCODE, bundle);
    }

    public static void toCompanionQRCodeActivity(UserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("info", ObjUtils.obj2Json(userInfo));
        bundle.putString("type", "companion");
        toActivity(PATH_MINE_QRCODE, bundle);
    }

    //账号页

    public static void toMyDeposit() {
        toActivity(PATH_MINE_DEPOSIT);
    }

    public static void toShopPageActivity(long shopId){
        Bundle bundle = new Bundle();
        bundle.putLong("shopId",shopId);
        toActivity(PATH_SHOP_PAGE_ACTIVITY,bundle);
    }

    /**
     * This overload writes no "role" key, so the detail screen receives only the order id.
     */
    public static void toOrderDetailActivity(long orderId){
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        toActivity(PATH_ORDER_DETAIL_ACTIVITY,bundle);
    }

    /**
     * role is put as given, null included, next to the order id.
     */
    public static void toOrderDetailActivity(long orderId,String role){
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        bundle.putString("role", role);
        toActivity(PATH_ORDER_DETAIL_ACTIVITY,bundle);
    }

    /**
     * id and type are forwarded unchanged; the report screen decides what each type value selects.
     */
    public static void toReportActivity(long id, int type){
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("type", type);
        toActivity(PATH_REPORT_ACTIVITY,bundle);
    }
}
