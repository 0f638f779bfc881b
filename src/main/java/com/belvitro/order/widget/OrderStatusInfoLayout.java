/*
 * Displays an order's status panel: the status title, a countdown line, a status remark, a shop
 * "confirm" button and a cancelled-order block, all chosen from the order, the viewer's role and
 * the current time. setData fills every part and starts up to three timers: one countdown that
 * redraws the countdown line each second, one that redraws the remark, and a one-shot Rx timer
 * that asks for the order to be reloaded. Countdown ends and the Rx timer post update events
 * through OrderButtonManager instead of changing the view directly. onDestory must be called on
 * teardown to stop all three timers.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.OrderContants;
import com.belvitro.base.model.KeyValue;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.manager.CountDownManager;
import com.belvitro.order.manager.OrderButtonManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Summary:订单状态信息
 */
public class OrderStatusInfoLayout extends LinearLayout implements View.OnClickListener{
    private TextView mStatusTv;//订单状态
    private ImageView mQrcodeIv;//海报二维码
    private TextView mCountDownTv;//倒计时

    private TextView mCountDownAfterTv;//确认接单

    private TextView mStatusRemarkTv;//订单状态备注

    private LinearLayout mYourOrderCancelLl;//你的订单已取消 布局
    private TextView mNextOrderTv;//再来一单

    private OrderInfoDetail mOrderInfoDetail;
    private OrderInfo mOrderInfo;

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    //当前角色
    private String mCurrentRole;

    private boolean mIsCustomer; //当前登录用户 是否是顾客
    private boolean mIsCountDown; //是否显示倒计时

    /**
     * Repeating timer whose ticks call updateTime(true); created only by updateTime(false) and
     * cleared by cancelUpdateTime.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Repeating timer whose ticks call updateRemarkTime(true); managed apart from mCountDownTimer
     * so each line keeps its own remaining time.
     */
    private CountDownTimer mRemarkCountDownTimer;

    /**
     * One-shot refresh observer shared between timer and cancelTimer under the lock on this; at
     * most one is kept at a time.
     */
    private DisposableObserver mDisposableObserver;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Countdown key from the previous updateTime run, reset to 0 on a fresh start, so a tick can
     * detect the moment the key crosses below 15 minutes.
     */
    private long mLastCountTime;
    //进入页面时间
    private long mInitTime;
    //等待接单 预估等待时间
    private long mEstimatedIntervalTime;

    public OrderStatusInfoLayout(Context context) {
        super(context);
        init();
    }

    public OrderStatusInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderStatusInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so every child view is bound before setData or onClick can
     * run.
     */
    private void init() {
        inflate(getContext(), R.layout.order_layout_status_info, this);

        mStatusTv = findViewById(R.id.status_tv);
        mQrcodeIv = findViewById(R.id.qrcode_iv);
        mCountDownTv = findViewById(R.id.count_down_tv);

        mCountDownAfterTv = findViewById(R.id.count_down_after_tv);

        mStatusRemarkTv = findViewById(R.id.status_remark_tv);
        mYourOrderCancelLl = findViewById(R.id.your_order_cancel_ll);
        mNextOrderTv = findViewById(R.id.next_order_tv);

        // Without a movement method, clickable spans in the SpannableStringBuilder remark would
        // render but ignore taps.
        mStatusRemarkTv.setMovementMethod(LinkMovementMethod.getInstance());

        initListener();
    }

    private void initListener() {
        mQrcodeIv.setOnClickListener(this);
        mNextOrderTv.setOnClickListener(this);
    }

    /**
     * Can be called again with fresh data; each call cancels the old timers and starts new ones,
     * but mInitTime is kept from the first call so the customer's wait estimate does not restart.
     * A null detail or null simple info returns before anything is stored or shown.
     */
    public void setData(OrderInfoDetail orderInfoDetail, BaseActivity baseActivity, BaseFragment baseFragment, String currentRole) {
        if (orderInfoDetail == null) {
            return;
        }
        mOrderInfoDetail = orderInfoDetail;
        OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        if (orderInfo == null) {
            return;
        }
        mOrderInfo = orderInfo;

        this.mBaseActivity = baseActivity;
        this.mBaseFragment = baseFragment;
        this.mCurrentRole = currentRole;

        if ("customer".equals(mCurrentRole)) {
            mIsCustomer = true;
        }
        //订单状态
        if (orderInfo.isWriteOff() && !"customer".equals(mCurrentRole)) {
            //订单待核销
            mStatusTv.setText(R.string.order_to_be_written_off);
        } else {
            // Staff see the write-off label for orders awaiting write-off; customers and all other
            // orders show the server's status name.
            mStatusTv.setText(orderInfo.getOrderStatusName());
        }

        //初始化进入页面的时间
        if (mInitTime <= 0) {
            // Example: an order added 1 s ago gives mInitTime = now + 500, so the first estimate
            // is 30 s - (-0.5 s) = 30.5 s; an order added 10 min ago keeps its add time as the
            // start.
            if (System.currentTimeMillis() - orderInfo.getAddTime() <= 2000) {
                //如果当前时间减去订单添加时间 不超过2秒 则初始化进入页面的时间为 当前时间加 500毫秒
                mInitTime = System.currentTimeMillis() + 500;
            } else {
                mInitTime = orderInfo.getAddTime();
            }
        }

        //订单状态倒计时时间信息
        mIsCountDown = false;
        // Clears the previous refresh timer first; updateTime(false) and updateRemarkTime(false)
        // below then restart their countdowns and set mIsCountDown to true if either one starts.
        cancelTimer();
        updateTime(mIsCountDown);

        // Only shop owners and shop workers get the tappable confirm button while the order waits
        // for the shop to accept it.
        if (orderInfo.isWaitShopReceive()
                && (("shop_owner".equals(mCurrentRole) || "shop_worker".equals(mCurrentRole)))) {
            mCountDownAfterTv.setText(R.string.covenant_confirm);
            mCountDownAfterTv.setVisibility(VISIBLE);
            mCountDownAfterTv.setOnClickListener(this);
        } else {
            mCountDownAfterTv.setVisibility(GONE);
        }

        //订单状态备注信息
        updateRemarkTime(false);

        if (orderInfo.isShopOrCompanionCancel() && "customer".equals(mCurrentRole)) {
            //顾客订单 门店或陪聊 取消了
            mYourOrderCancelLl.setVisibility(VISIBLE);
        } else {
            mYourOrderCancelLl.setVisibility(GONE);
        }

        //等待开场倒计时结束 用于刷新订单
        boolean isTimer = false;
        // Example: an appointment 10 min away gives delay = 600000 + 3000 = 603000 ms, so the
        // reload lands 3 s after the appointment time. This runs only when neither countdown
        // started.
        if (mOrderInfo.isWaitStart() && !mIsCountDown) {
            long delay = mOrderInfo.getAppointArriveShopTime() - System.currentTimeMillis() + (1000 * 3);
            if (delay > 0) {
                isTimer = true;
            }
            timer(delay);
        }
        // Used when there is no wait-start reload, or when its delay was zero or less; timer
        // ignores a delay of zero or less as well.
        if (!isTimer) {
            //刷新订单倒计时延迟操作
            long delay = mOrderInfo.getNextRefreshTime() - System.currentTimeMillis();
            timer(delay);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps before setData has stored an order do nothing.
        if (mOrderInfo == null) {
            return;
        }

        if (view.getId() == R.id.qrcode_iv) {

        } else if (view.getId() == R.id.next_order_tv) {
            OrderButtonManager.anotherOne(mBaseActivity, mBaseFragment);
        } else if (view.getId() == R.id.count_down_after_tv) {
            //门店接单
            OrderButtonManager.shopAcceptOrder(mBaseActivity, mBaseFragment, mOrderInfo, 1, null);
        }
    }

    /**
     * Summary:订单状态信息 倒计时/提示语
     */
    private void updateTime(final boolean isCountDown) {
        // When a fragment is given, only its state is checked; the activity is checked only when
        // there is no fragment.
        if (mBaseFragment != null) {
            if (mBaseFragment.isFinishing()) {
                cancelUpdateTime();
                return;
            }
        } else if (mBaseActivity != null && mBaseActivity.isFinishing()) {
            cancelUpdateTime();
            return;
        }

        // The key is the remaining countdown in milliseconds (0 or less means none) and the value
        // is HTML text; empty text hides the line and stops its timer.
        KeyValue<Long, String> keyValue = CountDownManager.getCountDownDetail(getContext(), mOrderInfoDetail, mCurrentRole);
        if (keyValue == null || TextUtils.isEmpty(keyValue.value)) {
            mCountDownTv.setVisibility(GONE);
            cancelUpdateTime();
            return;
        }

        Drawable right = null;
        // Warning icon: paid and waiting to start, the companion has not arrived, and the order is
        // an immediate order or the appointment is under an hour away.
        if (//已付款待开始 但陪聊未到店 且订单类型为1或离开场时间不足一小时
                mOrderInfo.isWaitStart() && mOrderInfo.getChatUserArriveShopTime() <= 0
                        && (mOrderInfo.getOrderType() == OrderContants.ORDER_TYPE_NOW ||
                        (mOrderInfo.getAppointArriveShopTime() - System.currentTimeMillis() < 60 * 60 * 1000))) {
            right = getResources().getDrawable(R.drawable.warning);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());

            mCountDownTv.setCompoundDrawablePadding(ScreenUtils.dp2px(getContext(), 8));
        }
        //设置右侧图标
        mCountDownTv.setCompoundDrawables(null, null, right, null);

        // Waiting customers see a local estimate in place of the manager's text; the manager's key
        // still decides whether a countdown runs.
        if (mOrderInfo.isWaittingForOrder() && mIsCustomer) {
            //等待接单 且为顾客
            mCountDownTv.setText(Html.fromHtml(getEstimatedTimeStr()));

            if (isCountDown) {
                // The counter grows 1000 per tick; at 61000 it drops to 1000 and then becomes
                // 2000, so about once a minute, and only after 2 min on the page, a reload is
                // requested.
                if (mEstimatedIntervalTime > 1000 * 60) {
                    mEstimatedIntervalTime = mEstimatedIntervalTime - (1000 * 60);
                    if ((System.currentTimeMillis() - mInitTime) > (1000 * 60 * 2)) {
                        //2分钟后仍未接单 刷新一次订单
                        OrderButtonManager.sendUpdateEvent(mOrderInfo.getOrderId());
                    }
                }
                mEstimatedIntervalTime = mEstimatedIntervalTime + 1000;
            }
        } else {
            mCountDownTv.setText(Html.fromHtml(keyValue.value));
        }
        mCountDownTv.setVisibility(VISIBLE);

        // Fresh start: the old countdown is cancelled before a new one is built, so two timers
        // never call updateTime at the same time.
        if (!isCountDown) {
            mLastCountTime = 0;
            cancelUpdateTime();
            if (keyValue.key <= 0) {
                //无需倒计时
                return;
            }
            mIsCountDown = true;

            //新建并启动CountDownTimer
            mCountDownTimer = new CountDownTimer(keyValue.key, 1000) {
                @Override
                public void onTick(long l) {
                    updateTime(true);
                }

                @Override
                public void onFinish() {
                    OrderButtonManager.sendDelayUpdateEvent(mOrderInfo.getOrderId(), 1);
                }
            };
            mCountDownTimer.start();
        } else {
            // Fires once, on the tick where the companion's key falls from 15 min or more to under
            // 15 min; mLastCountTime holds the previous key.
            if (mOrderInfo.isWaitStart() && mLastCountTime >= 15 * 60 * 1000
                    && keyValue.key < 15 * 60 * 1000 && "shop_chat_user".equals(mCurrentRole)) {
                //陪聊倒计时进入15分钟内 刷新页面
                OrderButtonManager.sendDelayUpdateEvent(mOrderInfo.getOrderId(), 1);
            }
        }

        mLastCountTime = keyValue.key;
    }

    private void cancelUpdateTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Summary:订单状态备注信息
     */
    private void updateRemarkTime(final boolean isCountDown) {
        // Same finishing rules as updateTime, but they stop the remark timer.
        if (mBaseFragment != null) {
            if (mBaseFragment.isFinishing()) {
                cancelRemarkUpdateTime();
                return;
            }
        } else if (mBaseActivity != null && mBaseActivity.isFinishing()) {
            cancelRemarkUpdateTime();
            return;
        }

        // The key is the remaining remark countdown in milliseconds; the value is styled, possibly
        // clickable, text.
        KeyValue<Long, SpannableStringBuilder> remarkKeyValue = CountDownManager.getStatusRemark(mBaseActivity, mBaseFragment, mOrderInfoDetail, mCurrentRole);
        if (remarkKeyValue == null || remarkKeyValue.value == null || remarkKeyValue.value.length() == 0) {
            mStatusRemarkTv.setVisibility(GONE);
            cancelRemarkUpdateTime();
            return;
        }

        Drawable left = null;
        // Warning icon on the left only when the companion is flagged late and the customer has
        // confirmed arrival.
        if (mOrderInfo.isCompanionLate() && mOrderInfo.getCustomerConfirmArriveShopTime() > 0) {
            //陪聊迟到
            left = getResources().getDrawable(R.drawable.warning);
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
            mStatusRemarkTv.setCompoundDrawablePadding(ScreenUtils.dp2px(getContext(), 4));
        }
        //设置左侧图标
        mStatusRemarkTv.setCompoundDrawables(left, null, null, null);

        mStatusRemarkTv.setText(remarkKeyValue.value);
        mStatusRemarkTv.setVisibility(VISIBLE);

        if (!isCountDown) {
            cancelRemarkUpdateTime();
            if (remarkKeyValue.key <= 0) {
                //无需倒计时
                return;
            }
            // Also blocks setData from starting the wait-start reload, just as a running status
            // countdown does.
            mIsCountDown = true;

            //新建并启动CountDownTimer
            mRemarkCountDownTimer = new CountDownTimer(remarkKeyValue.key, 1000) {
                @Override
                public void onTick(long l) {
                    updateRemarkTime(true);
                }

                @Override
                public void onFinish() {
                    OrderButtonManager.sendDelayUpdateEvent(mOrderInfo.getOrderId(), 1);
                }
            };
            mRemarkCountDownTimer.start();
        }
    }

    private void cancelRemarkUpdateTime() {
        if (mRemarkCountDownTimer != null) {
            mRemarkCountDownTimer.cancel();
            mRemarkCountDownTimer = null;
        }
    }

    /**
     * Summary:预估等待时间
     */
    private long getEstimatedTime() {
        // The estimate counts down to 30 s, then 150 s, then 450 s after mInitTime, then repeats
        // in 5-minute cycles. Examples: 10 s elapsed gives 20 s, 100 s gives 50 s, 500 s gives 300
        // s - 50 s = 250 s.
        long intervalTime = System.currentTimeMillis() - mInitTime;
        if (intervalTime >= 1000 * 450) {
            intervalTime = intervalTime - (1000 * 450);
            long m = intervalTime % (1000 * 60 * 5);
            intervalTime = (1000 * 60 * 5) - m;
            if (intervalTime < 0) {
                intervalTime = 0;
            }
        } else if (intervalTime >= 1000 * 150) {
            intervalTime = (1000 * 450) - intervalTime;
        } else if (intervalTime >= 1000 * 30) {
            intervalTime = (1000 * 150) - intervalTime;
        } else {
            intervalTime = (1000 * 30) - intervalTime;
        }
        return intervalTime;
    }

    private String getEstimatedTimeStr() {
        long time = getEstimatedTime();
        // The estimate is passed in whole seconds to the formatter, then inserted into the
        // order_estimated_time format string.
        return String.format(getResources().getString(R.string.order_estimated_time), DateUtils.formattedTime2(time / 1000));
    }

    /**
     * Schedules one reload after time milliseconds; a time of zero or less schedules nothing.
     */
    private void timer(long time) {
        if (time <= 0) {
            return;
        }
        synchronized (this) {
            if (mDisposableObserver == null) {
                mDisposableObserver = new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Runs on an Rx io thread; when the page is finishing or no order is set,
                        // it skips the reload.
                        if (mOrderInfo == null || BaseActivityUtils.isFinish(mBaseActivity, mBaseFragment)) {
                            return;
                        }

                        Logs.i("OrderStatusInfoLayout", "timer onNext");
                        OrderButtonManager.sendUpdateEvent(mOrderInfo.getOrderId());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                };
            }
            // Subscribes the shared observer, then adds it to the container so cancelTimer and
            // onDestory can dispose of it.
            Observable.timer(time, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(mDisposableObserver);
            if (mCompositeDisposable == null) {
                mCompositeDisposable = new CompositeDisposable();
            }
            mCompositeDisposable.add(mDisposableObserver);
        }
    }

    /**
     * CompositeDisposable.remove also disposes the observer, so a pending reload no longer fires;
     * clearing the field makes the next timer call create a new observer.
     */
    private void cancelTimer() {
        synchronized (this) {
            if (mCompositeDisposable != null && mDisposableObserver != null) {
                mCompositeDisposable.remove(mDisposableObserver);
                mDisposableObserver = null;
            }
        }
    }

    /**
     * Stops both countdowns and the pending reload, and drops the container so a later timer call
     * builds a new one.
     */
    public void onDestory() {
        cancelUpdateTime();
        cancelRemarkUpdateTime();
        cancelTimer();

        mDisposableObserver = null;
        mCompositeDisposable = null;
    }
}
