/*
 * Turns an order's action button into the matching flow. onClick picks a method by button type,
 * and that method either shows a confirmation or detail dialog, calls OrderHttpHelper, or opens
 * another screen. Every method accepts a host that may be an activity or a fragment, and
 * BaseActivityUtils resolves the context, lifecycle provider and loading indicator from whichever
 * one is non-null. Network calls show loading first and dismiss it in onComplete. On success they
 * show a toast, refresh the order through sendUpdateEvent so other screens receive an OrderEvent,
 * and report the button type back to the caller's listener. Flows that need the full order detail
 * fetch it first and then re-enter themselves with the result.
 */
package com.belvitro.order.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.zenriza.cxy.wxapi.WXPayEntryActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.CommonCallBack;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.CancelOrderInfo;
import com.belvitro.base.model.order.OrderBtnInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderSearchConfig;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.ConfigureOrderActivity;
import com.belvitro.order.activity.OrderEvaluateActivity;
import com.belvitro.order.activity.OrderQrcodeActivity;
import com.belvitro.order.widget.OrderParamsDialog;
import com.belvitro.order.widget.dialog.OrderApplyOvertimeDialog;
import com.belvitro.order.widget.dialog.OrderBillWriteOffDialog;
import com.belvitro.order.widget.dialog.OrderCancelDialog;
import com.belvitro.order.widget.dialog.OrderCompanionEndServiceDialog;
import com.belvitro.order.widget.dialog.OrderConsumeDetailsDialog;
import com.belvitro.order.widget.dialog.OrderEarlyEndServiceDialog;
import com.belvitro.order.widget.dialog.OrderIncomeDetailsDialog;
import com.belvitro.order.widget.dialog.OrderSalesListDialog;
import com.belvitro.order.widget.dialog.OrderShopIncomeDetailsDialog;
import com.belvitro.order.widget.dialog.OrderStatementDialog;
import com.belvitro.order.widget.dialog.OrderWriteOffDetailDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Request;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Has only static methods and no fields, so it holds no state between calls. The host pair, the
 * order objects and the listener are passed into each call and captured by the anonymous
 * callbacks.
 */
public class OrderButtonManager{

    /**
     * Dispatches on the server-supplied button type. A type with no case, such as 0 or 15, does
     * nothing. Both orderInfo and btnInfo must be non-null even for types 7 and 13, which never
     * read the order. orderInfoDetail may be null, and the detail-based flows then fetch it
     * themselves.
     */
    public static void onClick(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfoDetail orderInfoDetail, OrderInfo orderInfo, OrderBtnInfo btnInfo, String currentRole, MyOnClickListener onClickListener) {
        // This guard is also what makes orderInfo safe to dereference in case 14 and in every
        // callee that receives it from here.
        if (orderInfo == null || btnInfo == null) return;
        int btnType = btnInfo.getBtnType();
        switch (btnType) {
            // Accepting and refusing share one server call and differ only in status: -8 sends
            // status 2 and 8 sends status 1. The signed button type is passed through, so the
            // listener receives -8 after a refusal and 8 after an acceptance.
            case -8:
                //店长拒绝接单（status=2）
                shopAcceptOrder(baseActivity, baseFragment, orderInfo, 2, btnType, onClickListener);
                break;
            case 1:
                //取消订单
                cancelOrderConfirm(baseActivity, baseFragment, orderInfo, btnType, currentRole, onClickListener);
                break;
            case 2:
                //确认开始
                customerConfirmToShop(baseActivity, baseFragment, orderInfo, btnType, onClickListener);
                break;
            case 8:
                //店长接单（status=1）
                shopAcceptOrder(baseActivity, baseFragment, orderInfo, 1, btnType, onClickListener);
                break;
            case 3:
                //删除订单
                deleteOrder(baseActivity, baseFragment, orderInfo, btnType, onClickListener);
                break;
            case 4:
                //申请加时
                addTimeApply(baseActivity, baseFragment, orderInfo, btnType, onClickListener);
                break;
            case 5:
                //结算账单
                statement(baseActivity, baseFragment, orderInfoDetail, orderInfo, btnType, onClickListener);
                break;
            case 6:
                //提前结束服务
                finishOrder(baseActivity, baseFragment, orderInfoDetail, orderInfo, btnType, currentRole, onClickListener);
                break;
            case 7:
                //打开扫码页面
                startScan(baseActivity, baseFragment);
                break;
            case 9:
                //核销账单页面
                shopWriteOff(baseActivity, baseFragment, orderInfo, btnType, onClickListener);
                break;
            case 10:
                //核销
                companionWriteOff(baseActivity, baseFragment, orderInfo, btnType, false, onClickListener);
                break;
            case 11:
                //陪玩签到
                companionSignIn(baseActivity, baseFragment, orderInfoDetail, orderInfo, btnType);
                break;
            case 12:
                //销售清单
                saleList(baseActivity, baseFragment, orderInfoDetail, orderInfo, btnType, onClickListener);
                break;
            case 13:
                //再来一单
                anotherOne(baseActivity, baseFragment);
                break;
            case 14:
                //评价
                evaluate(baseActivity, baseFragment, orderInfo.getOrderId());
                break;
        }
    }

    /**
     * Passes a null detail, so on success the listener is handed the OrderInfo rather than an
     * OrderInfoDetail.
     */
    public static RxSubscriber<String> getRxSubscriber(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, final int successResId, final MyOnClickListener onClickListener){
        return getRxSubscriber(baseActivity, baseFragment, null, orderInfo, btnType, successResId, onClickListener);
    }

    /**
     * Builds the shared response handler for simple string-returning actions (cancel, confirm
     * start, finish, delete). The caller must already have shown loading, because this handler
     * only dismisses it. successResId picks the toast text, and btnType decides which event is
     * posted and what the listener is told.
     */
    public static RxSubscriber<String> getRxSubscriber(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetail, final OrderInfo orderInfo, final int btnType, final int successResId, final MyOnClickListener onClickListener){
        return new RxSubscriber<String>(){
            @Override
            public void onSucc(String s) {
                // Passing 0 suppresses the success toast, while the refresh and the listener
                // callback still run.
                if(successResId != 0){
                    ToastUtil.showToast(successResId);
                }
                // Deletion (type 3) posts ACTION_ORDER_DELETE with only the order id instead of
                // refetching the detail. Every other type goes through sendUpdateEvent, which for types 1 and
                // 6 may open the statement flow afterwards.
                if(btnType == 3) {
                    new OrderEvent(OrderEvent.ACTION_ORDER_DELETE, orderInfo.getOrderId()).post();
                }else{
                    sendUpdateEvent(baseActivity, baseFragment, orderInfo.getOrderId(), btnType);
                }
                // The listener is optional. When it is given, it receives whichever order object
                // is more complete: the detail if the caller had one, otherwise the summary.
                if(onClickListener != null) {
                    if(orderInfoDetail == null) {
                        onClickListener.onClick(btnType, orderInfo);
                    }else{
                        onClickListener.onClick(btnType, orderInfoDetail);
                    }
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                // The server's error message is shown as-is. The listener is not notified on
                // failure.
                ToastUtil.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                // super.onComplete runs first so the base subscriber's own completion handling
                // happens before loading is dismissed.
                super.onComplete();
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        };
    }


    /**
     * 取消订单确认
     */
    public static void cancelOrderConfirm(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, final String currentRole, final MyOnClickListener onClickListener) {
        // The provider binds the rule request to the host's lifecycle. With neither host
        // available, nothing is shown and no request is made.
        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (orderInfo == null || provider == null) return;

        int orderType = orderInfo.getOrderType();
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        // First asks the server for the cancellation rules for this order type, role and order.
        // The actual cancel request is sent only after the user confirms in one of the two dialogs
        // below.
        OrderHttpHelper.getInstance().customerOrderDesc(provider, orderType, currentRole, orderInfo.getOrderId(), new RxSubscriber<List<CancelOrderInfo>>() {
            @Override
            public void onSucc(List<CancelOrderInfo> list) {
                Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
                // The host may have gone away while the request was in flight. In that case the
                // response is dropped without any dialog.
                if(context == null) return;

                Resources resources = context.getResources();
                // No rules came back, so a plain yes/no confirmation with a generic title is
                // enough. A null list is treated the same as an empty one.
                if(list == null || list.isEmpty()){
                    String title = resources.getString(R.string.order_is_confirm_cancel);
                    String confirm = resources.getString(R.string.confirm);
                    String cancel = resources.getString(R.string.cancel);
                    ConfirmDialog.CustomDialogListener customDialogListener = new ConfirmDialog.CustomDialogListener() {
                        @Override
                        public void onConfirmClicked() {
                            cancelOrder(baseActivity, baseFragment, orderInfo, btnType, onClickListener);
                        }

                        @Override
                        public void onCancelClicked() {
                        }
                    };
                    // The activity host wins when both are supplied; the fragment is only a
                    // fallback.
                    if(baseActivity != null){
                        baseActivity.showConfirmDialog(title, confirm, cancel, customDialogListener);
                    }else if(baseFragment != null){
                        baseFragment.showConfirmDialog(title, confirm, cancel, customDialogListener);
                    }
                } else {
                    // With rules present, the dedicated cancel dialog lists them for the current
                    // role before the user commits.
                    new OrderCancelDialog(context, orderInfo, list, currentRole, new MyOnClickListener<OrderInfo>() {
                        @Override
                        public void onClick(int type, OrderInfo info) {
                            // Only the confirm control proceeds. Any other click id reported by
                            // the dialog is ignored.
                            if(type == R.id.confirm_tv){
                                cancelOrder(baseActivity, baseFragment, orderInfo, btnType, onClickListener);
                            }
                        }
                    }).showDialog();
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                // Failure to load the rules means no dialog appears and the order is not
                // cancelled.
                BaseActivityUtils.toast(baseActivity, baseFragment, e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }

    /**
     * 取消订单
     */
    public static void cancelOrder(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfo orderInfo, int btnType, MyOnClickListener onClickListener) {
        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (orderInfo == null || provider == null) return;
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, orderInfo, btnType, R.string.order_cancel_success, onClickListener);
        OrderHttpHelper.getInstance().cancelOrder(provider, orderInfo.getOrderId(), subscriber);
    }

    /**
     * 顾客确认开始
     */
    public static void customerConfirmToShop(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final MyOnClickListener onClickListener) {
        // Defaults the button type to 2, the value onClick uses for confirming the start, so the
        // listener sees the same code from either entry point.
        customerConfirmToShop(baseActivity, baseFragment, orderInfo, 2, onClickListener);
    }

    /**
     * 顾客确认开始
     */
    public static void customerConfirmToShop(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, final MyOnClickListener onClickListener) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfo == null) return;

        Resources resources = context.getResources();
        String title = resources.getString(R.string.order_please_confirm);
        // The companion role's display name is looked up by its code and substituted into the
        // message template with String.format. The template must therefore contain exactly the
        // placeholder this one argument fills.
        String companionRoleName = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
        String message = String.format(resources.getString(R.string.order_confirm_start_after), companionRoleName);

        String confirm = resources.getString(R.string.order_confirm_start);
        String cancel = resources.getString(R.string.order_not_now);
        ConfirmDialog.CustomDialogListener customDialogListener = new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                // The provider is resolved at click time rather than when the dialog opens, so a
                // host that has gone away by then causes a silent return.
                LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if (provider == null) return;
                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, orderInfo, btnType, R.string.order_confirm_start_success, onClickListener);
                OrderHttpHelper.getInstance().customerConfirmToShop(provider, orderInfo.getOrderId(), subscriber);
            }

            @Override
            public void onCancelClicked() {
            }
        };
        if(baseActivity != null){
            // This overload takes a separate message, unlike the title-only form used in
            // cancelOrderConfirm and deleteOrder.
            baseActivity.showConfirmDialog(title, message, confirm, cancel, customDialogListener);
        }else if(baseFragment != null){
            baseFragment.showConfirmDialog(title, message, confirm, cancel, customDialogListener);
        }
    }

    /**
     * 获取订单详情
     */
    public static void getOrderDetail(final BaseActivity baseActivity, final BaseFragment baseFragment, OrderInfo orderInfo, final int btnType, final CommonCallBack<OrderInfoDetail> onClickListener) {
        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (orderInfo == null || provider == null) return;
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        OrderHttpHelper.getInstance().orderDetail(provider, orderInfo.getOrderId(), new RxSubscriber<OrderInfoDetail>(){
            @Override
            public void onSucc(OrderInfoDetail orderInfoDetail) {
                if(onClickListener != null){
                    onClickListener.callBack(orderInfoDetail);
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                BaseActivityUtils.toast(baseActivity, baseFragment, e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }

    /**
     * 结束服务
     */
    public static void finishOrder(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetailTemp, final OrderInfo orderInfoTemp, final int btnType, final String currentRole, final MyOnClickListener onClickListener) {
        // Routes by role string. Shop owners and workers get nothing, the companion role gets the
        // rule-based end flow, and every other value, including null, gets the customer flow.
        // Comparing from the literal side keeps a null role from throwing.
        if("shop_owner".equals(currentRole) || "shop_worker".equals(currentRole)){
            //店铺角色不处理
        }else if("shop_chat_user".equals(currentRole)){
            finishOrderCompanion(baseActivity, baseFragment, orderInfoTemp, btnType, onClickListener);
        }else{
            finishOrderCustomer(baseActivity, baseFragment, orderInfoDetailTemp, orderInfoTemp, btnType, onClickListener);
        }
    }

    /**
     * Needs the full detail to build the early-end dialog. When only the summary is present, it
     * fetches the detail and calls itself once with it; the second pass then takes the dialog
     * branch because the fetched data is non-null.
     */
    public static void finishOrderCustomer(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetailTemp, final OrderInfo orderInfoTemp, final int btnType, final MyOnClickListener onClickListener) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if(context == null) return;
        // At least one of the two order objects must be present. If both are null, there is no id
        // to fetch and nothing to show.
        if(orderInfoTemp == null && orderInfoDetailTemp == null) return;
        if (orderInfoDetailTemp == null) {
            getOrderDetail(baseActivity, baseFragment, orderInfoTemp, btnType, new CommonCallBack<OrderInfoDetail>() {
                @Override
                public void callBack(OrderInfoDetail data) {
                    // A successful but empty response ends the flow quietly, which also prevents
                    // the recursion from looping.
                    if(data == null) return;
                    finishOrderCustomer(baseActivity, baseFragment, data, orderInfoTemp, btnType, onClickListener);
                }
            });
        } else {
            // The end request goes out only after the user confirms in the early-end dialog.
            new OrderEarlyEndServiceDialog(context, orderInfoDetailTemp, new MyOnClickListener<OrderInfoDetail>() {
                @Override
                public void onClick(int type, OrderInfoDetail infoDetail) {
                    if (type == R.id.confirm_tv) {
                        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                        if (provider == null) return;
                        BaseActivityUtils.showLoading(baseActivity, baseFragment);
                        // Passes the detail into the subscriber, so the listener receives the
                        // OrderInfoDetail. Since btnType is 6 from onClick, the refresh may
                        // continue into the payment statement.
                        RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, orderInfoDetailTemp, orderInfoTemp, btnType, R.string.order_end_now_success, onClickListener);
                        // The order id comes from the summary argument, so callers that reach this
                        // branch must supply orderInfoTemp as well as the detail.
                        OrderHttpHelper.getInstance().finishOrder(provider, orderInfoTemp.getOrderId(), subscriber);
                    }
                }
            }).showDialog();
        }
    }

    /**
     * 申请加时
     */
    public static void addTimeApply(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, final MyOnClickListener onClickListener) {
        final Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfo == null) return;
        // The dialog returns the chosen number of hours as an Integer together with the clicked
        // view id.
        OrderApplyOvertimeDialog dialog = new OrderApplyOvertimeDialog(context, orderInfo, new MyOnClickListener<Integer>() {
            @Override
            public void onClick(int i, Integer hour) {
                if(i != R.id.confirm_tv) return;
                // A missing or non-positive value sends nothing. For example, a reported hour of 0
                // returns here with no request and no loading shown.
                if(hour == null || hour <= 0) return;
                LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if(provider == null) return;

                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                OrderHttpHelper.getInstance().addTimeApply(provider, orderInfo.getOrderId(), hour, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        // Uses the single-argument refresh, which never chains into the statement
                        // flow, unlike the shared subscriber used by cancel and finish.
                        sendUpdateEvent(orderInfo.getOrderId());
                        BaseActivityUtils.toast(baseActivity, baseFragment, R.string.order_apply_overtime_success);
                        if(onClickListener != null){
                            onClickListener.onClick(btnType, orderInfo);
                        }
                    }

                    @Override
                    public void onErr(AppException e) {
                        Logs.e(e);
                        String message = e.getMessage();
                        // An error with no message shows nothing at all; the failure is only
                        // logged.
                        if(TextUtils.isEmpty(message)) return;
                        Resources resources = context.getResources();
                        String title = resources.getString(R.string.reminder);
                        String confirm = resources.getString(R.string.confirm);
                        if(baseActivity != null){
                            // Shows a one-button notice: there is no cancel label and no listener,
                            // so the dialog just closes.
                            baseActivity.showConfirmDialog(title, message, confirm, null, null);
                        }else if(baseFragment != null){
                            baseFragment.showConfirmDialog(title, message, confirm, null, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                    }
                });
            }
        });
        dialog.showDialog();
    }

    /**
     * 结算账单
     */
    public static void statement(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetail, final OrderInfo orderInfoTemp, final int btnType, final MyOnClickListener onClickListener) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if(context == null) return;
        if(orderInfoTemp == null && orderInfoDetail == null) return;
        if (orderInfoDetail == null) {
            getOrderDetail(baseActivity, baseFragment, orderInfoTemp, btnType, new CommonCallBack<OrderInfoDetail>() {
                @Override
                public void callBack(OrderInfoDetail data) {
                    if(data == null) return;
                    statement(baseActivity, baseFragment, data, orderInfoTemp, btnType, onClickListener);
                }
            });
        } else {
            new OrderStatementDialog(context, orderInfoDetail, new MyOnClickListener<OrderInfoDetail>(){
                @Override
                public void onClick(int type, OrderInfoDetail infoDetail) {
                    if(type == R.id.confirm_tv) {
                        // The amount is sent to the payment screen as the string form of the
                        // summary's price. It is taken from orderInfoTemp, not from the detail.
                        String orderPrice = String.valueOf(orderInfoTemp.getOrderPrice());
                        // The same request code is used for both host kinds, so whichever host
                        // receives the payment result gets an identical code.
                        final int requestCode = 777;
                        // Starting for a result ties the payment result to the host that launched
                        // it, activity or fragment.
                        if(baseActivity != null) {
                            WXPayEntryActivity.startForResult(baseActivity, false, orderInfoTemp.getOrderId(), orderPrice, requestCode);
                        }else if(baseFragment != null){
                            WXPayEntryActivity.startForResult(baseFragment, false, orderInfoTemp.getOrderId(), orderPrice, requestCode);
                        }
                    }
                }
            }).showDialog();
        }
    }

    /**
     * 陪玩提前结束服务
     */
    public static void finishOrderCompanion(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, final MyOnClickListener onClickListener) {
        // Companions must see the early-leave rules before ending. The rules are fetched first,
        // and the end request is sent only from the resulting dialog.
        final Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfo == null) return;
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        // The provider captured here is reused later by the finish request inside the dialog
        // callback, so both calls are bound to the same host lifecycle.
        final LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);

        OrderHttpHelper.getInstance().companionLeaveEarlyRule(provider, orderInfo.getOrderId(), new RxSubscriber<List<CancelOrderInfo>>() {
            @Override
            public void onSucc(List<CancelOrderInfo> list) {
                // With no rules, no dialog opens and the order is not ended. Loading is still
                // cleared by onComplete.
                if(list == null || list.isEmpty()) return;
                OrderCompanionEndServiceDialog dialog = new OrderCompanionEndServiceDialog(context, orderInfo, list, new MyOnClickListener<OrderInfo>() {
                    @Override
                    public void onClick(int i, OrderInfo info) {
                        if (i == R.id.confirm_tv) {
                            // A second loading indicator is shown for the finish call, because the
                            // first one was dismissed when the rule request completed.
                            BaseActivityUtils.showLoading(baseActivity, baseFragment);
                            // Passes a null detail, so the listener receives the OrderInfo after
                            // the order is ended early.
                            RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, null, orderInfo, btnType, R.string.order_end_now_success, onClickListener);
                            OrderHttpHelper.getInstance().finishOrder(provider, orderInfo.getOrderId(), subscriber);
                        }
                    }
                });
                dialog.showDialog();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                BaseActivityUtils.toast(baseActivity, baseFragment, e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }

    /**
     * 销售清单
     */
    public static void saleList(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetailTemp, final OrderInfo orderInfoTemp, final int btnType, final MyOnClickListener onClickListener) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) return;
        if (orderInfoTemp == null && orderInfoDetailTemp == null) return;
        if (orderInfoDetailTemp == null) {
            getOrderDetail(baseActivity, baseFragment, orderInfoTemp, btnType, new CommonCallBack<OrderInfoDetail>() {
                @Override
                public void callBack(OrderInfoDetail data) {
                    if (data == null) return;
                    saleList(baseActivity, baseFragment, data, orderInfoTemp, btnType, onClickListener);
                }
            });
        } else {
            new OrderSalesListDialog(baseActivity, baseFragment, orderInfoDetailTemp, btnType, onClickListener).showDialog();
        }
    }

    /**
     * 店长接单/拒单
     */
    public static void shopAcceptOrder(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int status, final MyOnClickListener onClickListener) {
        // Defaults the button type to 8 for both acceptance and refusal. A refusal made through
        // this overload therefore reports 8 to the listener, whereas onClick reports -8.
        shopAcceptOrder(baseActivity, baseFragment, orderInfo, status, 8, onClickListener);
    }

    /**
     * 店长接单/拒单
     */
    public static void shopAcceptOrder(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int status, final int btnType, final MyOnClickListener onClickListener) {
        final LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (provider == null || orderInfo == null) return;
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        OrderHttpHelper.getInstance().shopAcceptOrder(provider, orderInfo.getOrderId(), status, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                // The immediate refresh uses the single-argument form, so no statement or other
                // follow-up flow is triggered.
                sendUpdateEvent(orderInfo.getOrderId());

                int promptResId;
                if(status == 1) {
                    //接单
                    promptResId = R.string.order_receive_success;
                    //10秒后再次刷新订单
                    sendDelayUpdateEvent(orderInfo.getOrderId(), 10);
                }else{
                    //拒绝接单
                    promptResId = R.string.order_refuse_receive_success;
                }
                BaseActivityUtils.toast(baseActivity, baseFragment, promptResId);
                if(onClickListener != null){
                    onClickListener.onClick(btnType, orderInfo);
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                // A failed acceptance always shows the fixed companion-availability notice,
                // whatever the server's message was. A failed refusal toasts the server error
                // instead.
                if(status == 1) {
                    Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
                    if (context == null) return;
                    String message = context.getResources().getString(R.string.order_current_not_companion);
                    String companionRoleName = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
                    // The notice template takes the companion role's display name as its only
                    // format argument.
                    message = String.format(message, companionRoleName);
                    String confirm = context.getResources().getString(R.string.confirm);
                    if(baseActivity != null){
                        // A single confirm button with a null cancel label and a null listener, so
                        // the dialog just closes.
                        baseActivity.showConfirmDialog(message, confirm, null, null);
                    }else if(baseFragment != null){
                        baseFragment.showConfirmDialog(message, confirm, null, null);
                    }
                }else{
                    BaseActivityUtils.toast(baseActivity, baseFragment, e);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });

    }

    /**
     * 陪玩签到
     */
    public static void companionSignIn(final BaseActivity baseActivity, final BaseFragment baseFragment, OrderInfoDetail orderInfoDetailTemp, OrderInfo orderInfoTemp) {
        // Defaults the button type to 11, matching onClick's sign-in case.
        companionSignIn(baseActivity, baseFragment, orderInfoDetailTemp, orderInfoTemp, 11);
    }

    /**
     * Lets a companion sign in only near the shop. It compares the last known device location with
     * the shop coordinates from the order detail, then opens the sign-in QR screen. When only the
     * summary is given, the detail is fetched first.
     */
    public static void companionSignIn(final BaseActivity baseActivity, final BaseFragment baseFragment, OrderInfoDetail orderInfoDetailTemp, final OrderInfo orderInfoTemp, final int btnType) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if(context == null) return;
        if(orderInfoTemp == null && orderInfoDetailTemp == null) return;
        if (orderInfoDetailTemp == null) {
            getOrderDetail(baseActivity, baseFragment, orderInfoTemp, btnType, new CommonCallBack<OrderInfoDetail>() {
                @Override
                public void callBack(OrderInfoDetail data) {
                    if(data == null) return;
                    companionSignIn(baseActivity, baseFragment, data, orderInfoTemp, btnType);
                }
            });
        }else{
            ShopInfo shopInfo = orderInfoDetailTemp.getResSimpleShop();
            // Without shop coordinates the distance cannot be computed, so the flow stops without
            // a message.
            if(shopInfo == null) return;

            // Uses the last location the manager already holds instead of requesting a new fix. If
            // there is none yet, the user is asked to check location permission.
            AMapLocation lastLocation = AMapLocationManager.getInstance().getLastLocation();
            if(lastLocation == null){
                BaseActivityUtils.toast(baseActivity, baseFragment, R.string.please_check_location_authorized);
                return;
            }

            LatLng shopLatLng = new LatLng(shopInfo.getLat(), shopInfo.getLng());
            LatLng userLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

            // The straight-line distance is compared with the configured scope. For example, a
            // distance of 350 against a scope of 300 shows the out-of-scope toast. At exactly 300
            // the sign-in proceeds, because the check is strictly greater-than.
            float distance = AMapUtils.calculateLineDistance(userLatLng, shopLatLng);
            int signInScope = ConfigManager.getInstance().getSigninscope();
            if(distance > signInScope){
                BaseActivityUtils.toast(baseActivity, baseFragment, R.string.order_out_of_sign_in_scope);
                return;
            }
            // The QR screen receives a fixed scene key and the order id, taken from the summary
            // object rather than the detail.
            OrderQrcodeActivity.start(context, "shop_chat_user_sign_in", orderInfoTemp.getOrderId());
        }
    }

    /**
     * 店员核单
     */
    public static void companionWriteOff(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, boolean isImSource, final MyOnClickListener onClickListener) {
        // Defaults the button type to 10, matching onClick's write-off case, while keeping the
        // caller's chat-source flag.
        companionWriteOff(baseActivity, baseFragment, orderInfo , 10, isImSource, onClickListener);
    }

    public static void companionWriteOff(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, boolean isFromIMChat, final MyOnClickListener onClickListener) {
        // The dialog receives the hosts and listener directly, so it can perform its own requests
        // and callbacks.
        new OrderWriteOffDetailDialog(baseActivity, baseFragment, orderInfo, btnType, isFromIMChat, onClickListener).showDialog();
    }

    /**
     * 账单核销页
     */
    public static void shopWriteOff(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final MyOnClickListener onClickListener) {
        // Defaults the button type to 9, matching onClick's bill write-off case.
        shopWriteOff(baseActivity, baseFragment, orderInfo, 9, onClickListener);
    }

    public static void shopWriteOff(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, final MyOnClickListener onClickListener) {
        new OrderBillWriteOffDialog(baseActivity, baseFragment, orderInfo, btnType, onClickListener).showDialog();
    }

    /**
     * 扫码核销
     */
    public static void startScan(final BaseActivity baseActivity, final BaseFragment baseFragment) {
        // The permission request is built from whichever host exists, activity first. With neither
        // host, it returns before touching any context.
        Request request;
        if(baseActivity != null){
            request = AndPermission.with(baseActivity);
        }else if(baseFragment != null){
            request = AndPermission.with(baseFragment);
        }else return;

        // The context is captured now, for use later in the grant callback that launches the
        // scanner.
        final Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        // The scanner launches only after both permissions are granted. A denial does nothing
        // here.
        request.permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(context, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        // Selects the framed scan area instead of full-screen scanning.
                        config.setFullScreenScan(false);//是否全屏扫描
                        // The configuration travels to the scanner activity as a serializable
                        // extra under this key.
                        intent.putExtra("zxingConfig", config);
                        context.startActivity(intent);
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
            }
        }).start();
    }

    /**
     * 删除订单
     */
    public static void deleteOrder(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int btnType, final MyOnClickListener onClickListener) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if(context == null || orderInfo == null) return;
        Resources resources = context.getResources();
        String message = resources.getString(R.string.order_do_you_delete);
        String confirm = resources.getString(R.string.confirm);
        String cancel = resources.getString(R.string.cancel);
        ConfirmDialog.CustomDialogListener customDialogListener = new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if (provider == null) return;
                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, orderInfo, btnType, R.string.order_delete_success, onClickListener);
                OrderHttpHelper.getInstance().deleteOrder(provider, orderInfo.getOrderId(), subscriber);
            }

            @Override
            public void onCancelClicked() {
            }
        };
        if (baseActivity != null) {
            // The message-only variant is used here, with no separate title, unlike the customer
            // start confirmation.
            baseActivity.showConfirmDialog(message, confirm, cancel, customDialogListener);
        } else if (baseFragment != null) {
            baseFragment.showConfirmDialog(message, confirm, cancel, customDialogListener);
        }

    }

    /**
     * 发送订单更新事件
     */
    public static void sendUpdateEvent(long orderId) {
        sendUpdateEvent(null, null, orderId, -99999);
    }

    /**
     * 发送订单更新事件
     */
    public static void sendUpdateEvent(final BaseActivity baseActivity, final BaseFragment baseFragment, final long orderId, final int btnType) {
        // The request is made with a null lifecycle provider, so it is not tied to any screen and
        // still completes after the host closes. ACTION_ORDER_UPDATE is posted with the fresh
        // detail before the host check, so other screens refresh even when this one is gone. A
        // failure posts ACTION_ORDER_LIST_UPDATE with only the order id.
        OrderHttpHelper.getInstance().orderDetail(null, orderId, new RxSubscriber<OrderInfoDetail>() {
            @Override
            public void onSucc(OrderInfoDetail orderInfoDetail) {
                new OrderEvent(OrderEvent.ACTION_ORDER_UPDATE, orderInfoDetail).post();
                // If the host has finished, the follow-up dialog is skipped, because there would
                // be nowhere to show it.
                if(BaseActivityUtils.isFinish(baseActivity, baseFragment)) return;

                // Nothing follows the refresh when the response lacks the summary or came from a
                // host-less refresh.
                if(orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null || btnType == -99999) return;
                OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
                // Only cancel (1) and early finish (6) chain into payment, and only when the
                // refreshed order is still awaiting payment. For example, ending early on an
                // unpaid order opens the statement dialog straight away, while deleting or
                // confirming start never does. A null listener is passed, so the caller's listener
                // is not called a second time.
                if((btnType == 1 || btnType == 6) && orderInfo.isToBePaid()){
                    //支付尾款和账单
                    statement(baseActivity, baseFragment, orderInfoDetail, orderInfo, btnType, null);
                }
            }

            @Override
            public void onErr(AppException e) {
                new OrderEvent(OrderEvent.ACTION_ORDER_LIST_UPDATE, orderId).post();
            }
        });
    }

    /**
     * Starts a new order from scratch. The parameter dialog collects the order choices, and its
     * confirm callback copies four of them into a search configuration for the order-configuration
     * screen.
     */
    public static void anotherOne(final BaseActivity baseActivity, final BaseFragment baseFragment) {
        final Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) return;

        final OrderParamsDialog orderParamsDialog = new OrderParamsDialog(context);
        orderParamsDialog.setOnOrderParamChangeListener(new OrderParamsDialog.OnOrderParamChangeListener() {
            @Override
            public void onOrderConfirm(OrderReq orderReq) {
                // Only arrival time, service hours, customer count and order type are carried
                // over; no other field of the request is copied.
                OrderSearchConfig config = new OrderSearchConfig();
                config.setAppointArriveShopTime(orderReq.getAppointArriveShopTime());
                config.setAppointServiceHourNum(orderReq.getAppointServiceHourNum());
                config.setCustomerUserNum(orderReq.getCustomerUserNum());
                config.setOrderType(orderReq.getOrderType());

                ConfigureOrderActivity.start(context, config);
                // The dialog is dismissed after the next screen is started, and only from the
                // confirm path.
                orderParamsDialog.dismiss();
            }
        });
        orderParamsDialog.show();
    }

    /**
     * Needs only the order id and a host context. Nothing is fetched here.
     */
    public static void evaluate(BaseActivity baseActivity, BaseFragment baseFragment, long orderId) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) return;

        OrderEvaluateActivity.start(context, orderId);
    }

    /**
     * Shows the customer's consumption breakdown for an already-loaded detail. Unlike the flows
     * above, a null detail is passed to the dialog as-is rather than fetched.
     */
    public static void customViewDetails(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfoDetail orderInfoDetailTemp) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) return;

        OrderConsumeDetailsDialog consumeDetailsDialog = new OrderConsumeDetailsDialog(context, orderInfoDetailTemp);
        consumeDetailsDialog.showDialog();
    }

    /**
     * Shows the companion's income breakdown for an already-loaded detail, with no fetch.
     */
    public static void companionIncomeDetails(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfoDetail orderInfoDetailTemp) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) return;

        OrderIncomeDetailsDialog incomeDetailsDialog = new OrderIncomeDetailsDialog(context, orderInfoDetailTemp);
        incomeDetailsDialog.showDialog();
    }

    /**
     * Shows the shop's income breakdown for an already-loaded detail, with no fetch.
     */
    public static void shopIncomeDetails(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfoDetail orderInfoDetailTemp) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) return;

        OrderShopIncomeDetailsDialog shopIncomeDetailsDialog = new OrderShopIncomeDetailsDialog(context, orderInfoDetailTemp);
        shopIncomeDetailsDialog.showDialog();
    }

    /**
     * Uses the same role routing as finishOrder, except that shop roles get a view here. Any role
     * other than the shop and companion codes, including null, falls through to the customer's
     * consumption view.
     */
    public static void incomeDetails(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfoDetail orderInfoDetailTemp, String currentRole) {
        if("shop_owner".equals(currentRole) || "shop_worker".equals(currentRole)){
            shopIncomeDetails(baseActivity, baseFragment, orderInfoDetailTemp);
        }else if("shop_chat_user".equals(currentRole)){
            companionIncomeDetails(baseActivity, baseFragment, orderInfoDetailTemp);
        }else{
            customViewDetails(baseActivity, baseFragment, orderInfoDetailTemp);
        }
    }

    /**
     * 发送本地延迟后更新订单状态的消息
     *
     * @param orderId
     * @param seconds 延迟秒数
     */
    public static void sendDelayUpdateEvent(final long orderId, long seconds) {
        // A zero or negative delay schedules nothing; the method does not refresh immediately in
        // that case either.
        if(seconds <= 0) return;

        // Only onNext matters, because the timer emits a single value before completing. The empty
        // onError means a failure in the timer goes unnoticed.
        final DisposableObserver<Long> disposableObserver = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                sendUpdateEvent(orderId);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        // The timer runs on the io scheduler, and the returned subscription is not kept. Nothing
        // here cancels the refresh, so it fires after the delay even if the screen has closed;
        // this works because the single-argument refresh needs no host. After an acceptance, the
        // order is therefore refreshed once right away and once ten seconds later.
        Observable.timer(seconds, TimeUnit.SECONDS, Schedulers.io()).subscribe(disposableObserver);
    }
}
