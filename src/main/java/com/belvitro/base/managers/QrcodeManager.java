/*
 * Builds and reads the app's QR code strings. getQrcodeStr formats a base URL, an action and an
 * id. handleQrcode first tries the cached inside-code prefixes; these may confirm in a dialog and
 * then send the code's query to a server path. Otherwise it parses "action=…&id=…" from codes
 * under the configured base and routes to a screen. A true result means the code was consumed, and
 * in most such cases the scanning activity is finished.
 */
package com.belvitro.base.managers;

import android.app.Activity;
import android.text.TextUtils;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.R;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.InsideQRCodeInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class QrcodeManager {

    public static final String ACTION_SHOP_HOME_PAGE = "shop_home_page";//店铺首页
    public static final String ACTION_CUSTOMER_ORDER_OVER = "customer_order_over";//结束服务
    public static final String ACTION_CUSTOMER_ORDER_SHARE = "customer_order_share";//订单下达分享
    public static final String ACTION_CHAT_USER_HOME_PAGE = "chat_user_home_page";//聊天用户首页
    /**
     * Sign-in action for shop staff; it routes the id, read as an order id, to the companion
     * sign-in screen.
     */
    public static final String ACTION_SHOP_CHAT_USER_SIGN_IN = "shop_chat_user_sign_in";

    public static final String ACTION_ADD_FRIEND   = "addFriend";//添加好友
    /**
     * Compared with handleQrcode's entrance argument, so that an addFriend code opens the worker
     * flow instead of the friend flow.
     */
    public static final String ENTRANCE_ADD_WORKER   = "addWorker";//添加工友
    /**
     * Positional slots, in order: the base URL, the action and the id.
     */
    public static final String URL                  = "%1$s/qr?action=%2$s&id=%3$s";

    /**
     * Null parts become empty strings so that format never prints "null". For example, base
     * "<base>", action "addFriend" and id "42" give "<base>/qr?action=addFriend&id=42".
     */
    public static String getQrcodeStr(String action, String id){
        String qrcodeUrl = ConfigManager.getInstance().getQrcodeUrl();
        if(qrcodeUrl == null) qrcodeUrl = "";

        if(action == null) action = "";
        if(id == null) id = "";

        return String.format(URL, qrcodeUrl, action, id);
    }

    /**
     * 处理二维码
     * @param entrance 页面跳转入口来源，仅在action=addFriend时用于区分是加好友还是加工友
     * @return 返回结果表示是否成功处理二维码
     */
    public static boolean handleQrcode(Activity activity, String qrcode, String entrance){
        // Inside-code prefixes are checked before anything else, so a matching code never reaches
        // the action parsing below.
        if(handleInsideQrcode(activity, qrcode)){
            return true;
        }

        if(TextUtils.isEmpty(qrcode)){
            return false;
        }

        // The base URL prefix check runs only when a base is configured; if the config returns
        // null, any string that contains the markers is parsed.
        String qrcodeUrl = ConfigManager.getInstance().getQrcodeUrl();
        if(qrcodeUrl != null) {
            if (!qrcode.startsWith(qrcodeUrl)) {
                return false;
            }
        }

        int index = qrcode.indexOf("action=");
        if(index == -1){
            return false;
        }
        // Whatever follows the first "action=" is split at the first "&id=". For
        // "…qr?action=shop_home_page&id=17" the action is "shop_home_page" and the id is "17"; any
        // text after the id stays part of the id.
        String actionAndId = qrcode.substring(index + "action=".length());
        index = actionAndId.indexOf("&id=");
        if(index == -1){
            return false;
        }

        String action = actionAndId.substring(0, index);
        if(TextUtils.isEmpty(action)){
            return false;
        }

        String id = actionAndId.substring(index + "&id=".length());

        boolean result = false;
        try {
            // result is set before addFriend runs. If Long.parseLong inside addFriend throws, the
            // catch below resets result to false; the user lookup itself completes later, after
            // this method returns.
            if (action.equals(ACTION_ADD_FRIEND)) {
                result = true;
                addFriend(id, entrance);
            } else if (action.equals(ACTION_CUSTOMER_ORDER_OVER)) {
                // Callers without a shop owner or shop worker role get a toast and return false at
                // once, so the activity stays open.
                if(!UserManager.getInstance().isShopOwnerOrWork()){
                    ToastUtil.showToast(R.string.order_shop_early_end_service);
                    return false;
                }
                long orderId = Long.parseLong(id);
                ActivityRouter.toEarlyEndServiceActivity(orderId);
                result = true;
            } else if(action.equals(ACTION_SHOP_HOME_PAGE)) {
                // An empty id skips the navigation, yet the code still counts as handled.
                if(StringUtils.isNotEmpty(id)){
                    ActivityRouter.toShopPageActivity(Long.parseLong(id));
                }
                result = true;
            } else if(action.equals(ACTION_CHAT_USER_HOME_PAGE)){
                // These two actions are accepted and the activity is finished without any
                // navigation.
                result = true;
            } else if(action.equals(ACTION_CUSTOMER_ORDER_SHARE)){
                result = true;
            } else if(action.equals(ACTION_SHOP_CHAT_USER_SIGN_IN)){
                if(!UserManager.getInstance().isShopOwnerOrWork()){
                    ToastUtil.showToast(R.string.order_shop_sign_in);
                    return false;
                }
                long orderId = Long.parseLong(id);
                ActivityRouter.toCompanionSignInActivity(orderId);
                result = true;
            }
        }catch (Exception e){
            Logs.e(e);
            result = false;
        }
        // An action that matches none of the branches leaves result false, so the activity is not
        // finished.
        if(result && activity != null) {
            activity.finish();
        }
        return result;
    }

    /**
     * An empty id sends no request. The server lookup is asynchronous, and only the first returned
     * user is used for routing.
     */
    public static void addFriend(String data, final String entrance) {
        if(StringUtils.isNotEmpty(data)) {
            HttpHelper.getInstance().getUserInfo(Long.parseLong(data), new RxSubscriber<ArrayList<UserInfo>>() {
                @Override
                public void onSucc(ArrayList<UserInfo> data) {
                    if(!data.isEmpty()) {
                        // Only the exact entrance "addWorker" opens the worker flow; any other
                        // value, including null, opens the friend flow.
                        if (ENTRANCE_ADD_WORKER.equals(entrance)) {
                            ActivityRouter.toAddUserForWorker(data.get(0));
                        } else {
                            ActivityRouter.toAddUserForFriend(data.get(0));
                        }
                    } else {
                        ToastUtil.showToast("用户信息不存在");
                    }
                }

                @Override
                public void onErr(AppException e) {
                    ToastUtil.showToast(e.getMessage());
                }
            });
        }
    }

    /**
     * The first cached entry whose non-empty prefix starts the code wins, and true is returned
     * even while its confirm dialog is still waiting.
     */
    public static boolean handleInsideQrcode(final Activity activity, final String qrcode){
        List<InsideQRCodeInfo> insideQRCodes = CacheSPManager.getInstance().getInsideQrCodeList();
        if(insideQRCodes != null && !insideQRCodes.isEmpty() && !TextUtils.isEmpty(qrcode)){
            for(final InsideQRCodeInfo insideQRCode : insideQRCodes){
                if(insideQRCode != null && !TextUtils.isEmpty(insideQRCode.getQrCodePreUrl()) && qrcode.startsWith(insideQRCode.getQrCodePreUrl())){
                    // The dialog is shown only when the entry has a message and the activity is
                    // not finishing. Otherwise the code is posted straight away and the activity
                    // finished.
                    if(!TextUtils.isEmpty(insideQRCode.getMsg()) && !activity.isFinishing()){
                        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                        String confirm = activity.getString(R.string.confirm);
                        String cancel = activity.getString(R.string.cancel);
                        ConfirmDialog.CustomDialogListener dialogListener = new ConfirmDialog.CustomDialogListener() {
                            @Override
                            public void onConfirmClicked() {
                                // Only confirming sends the request; cancelling just finishes the
                                // activity.
                                postInsideQrcode(qrcode, insideQRCode);
                                activity.finish();
                            }

                            @Override
                            public void onCancelClicked() {
                                activity.finish();
                            }
                        };
                        confirmDialog.setMessage(insideQRCode.getMsg()).hideTitle().setConfirm(confirm).setCancel(cancel).setDialogListener(dialogListener);
                        confirmDialog.show();
                    }else{
                        postInsideQrcode(qrcode, insideQRCode);
                        activity.finish();
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Turns the text after the first "?" into request parameters and sends them to the entry's
     * action path. If there is no "?", or nothing follows it, an empty parameter set is sent.
     */
    private static void postInsideQrcode(String qrcode, InsideQRCodeInfo insideQRCode){
        if(TextUtils.isEmpty(qrcode) || insideQRCode == null){
            return;
        }

        int index = qrcode.indexOf("?");
        RequestParam requestParam = new RequestParam();
        if(index != -1 && qrcode.length() > index + 1) {
            String query = qrcode.substring(index + 1);
            String[] pairs = query.split("&");
            if(pairs != null && pairs.length > 0){
                for(String pair : pairs) {
                    // Each pair splits at its first "=", so "b=x=y" gives key "b" and value "x=y".
                    // A pair with no "=" is skipped, and no URL decoding is done.
                    int equalsIndex = pair.indexOf("=");
                    if(equalsIndex != -1){
                        String key = pair.substring(0, equalsIndex);
                        String value = pair.substring(equalsIndex + 1);
                        requestParam.addParam(key, value);
                    }
                }
            }
        }
        HttpHelper.getInstance().customPath(insideQRCode.getActionPath(), requestParam, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ToastUtil.showToast(R.string.operation_success);
            }

            @Override
            public void onErr(AppException e) {
                ToastUtil.showToast(e.getMessage());
            }
        });
    }
}
