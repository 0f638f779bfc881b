/*
 * Binds order summaries into list rows: order time, type, status, companion and inviter lines,
 * appointment details, a live countdown and a horizontal bar of action buttons. Each ViewHolder
 * reads the user's role from UserManager when it is built and decides there which rows it shows;
 * loadData then fills only the views left visible. For open orders each holder runs its own
 * CountDownTimer that calls updateTime again on every tick and posts an update event when it ends,
 * while closed or complete orders cancel it. update and delete replace or remove an entry by order
 * id and redraw the whole list.
 */
package com.belvitro.order.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.OrderContants;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.KeyValue;
import com.belvitro.base.model.order.OrderBtnInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.OrderDetailActivity;
import com.belvitro.order.manager.CountDownManager;
import com.belvitro.order.manager.OrderButtonManager;

import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<OrderInfo, OrderAdapter.ViewHolder> {

    /**
     * Only one of mBaseActivity and mBaseFragment is set, depending on the constructor used; the
     * other stays null and is passed on as null to the button adapter.
     */
    private BaseActivity mBaseActivity;

    private BaseFragment mBaseFragment;

    private MyOnClickListener mListener;

    /**
     * Set only by the four-argument constructors; it switches the item background, the divider
     * color and the status color for status 301.
     */
    private boolean mIsVipMine;

    private String mCurrentRole;

    /**
     * Read in each ViewHolder constructor, so it must be set before rows are created; holders
     * already built keep their button bar state.
     */
    private boolean mIsHideButtonBar;

    public OrderAdapter(BaseFragment fragment, List<OrderInfo> list, MyOnClickListener listener) {
        this(fragment, list, false, listener);
    }

    public OrderAdapter(BaseActivity activity, List<OrderInfo> list, MyOnClickListener listener) {
        this(activity, list, false, listener);
    }

    public OrderAdapter(BaseFragment fragment, List<OrderInfo> list, boolean isVipMine, MyOnClickListener listener) {
        super(list);
        mBaseFragment = fragment;
        mIsVipMine = isVipMine;
        this.mCurrentRole = UserManager.getInstance().getCurrentRole();
        mListener = listener;
    }

    public OrderAdapter(BaseActivity activity, List<OrderInfo> list, boolean isVipMine, MyOnClickListener listener) {
        super(list);
        mBaseActivity = activity;
        mIsVipMine = isVipMine;
        this.mCurrentRole = UserManager.getInstance().getCurrentRole();
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, OrderInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item));
    }


    public void setIsHideButtonBar(boolean isHideButtonBar) {
        this.mIsHideButtonBar = isHideButtonBar;
    }

    public class ViewHolder extends BaseViewHolder {

        TextView simpleContractTv;
        TextView timeTv;
        TextView typeTv;
        TextView statusTv;
        View lineView;
        // 邀约
        LinearLayout inviteLl;
        TextView companionTalentTv;
        TextView companionTv;
        LinearLayout invitePersonLl;
        TextView invitePersonTv;
        TextView manyHourTv;
        LinearLayout appointmentTimeLl;
        TextView appointmentTimeTv;
        TextView manyPeopleTv;
        TextView agreedPlaceTv;
        TextView countDownTv;

        RecyclerView buttonRv;
        OrderButtonAdapter buttonAdapter;

        String currentRole;

        public ViewHolder(View itemView) {
            super(itemView);
            simpleContractTv = itemView.findViewById(R.id.simple_contract_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
            lineView = itemView.findViewById(R.id.line_view);

            inviteLl = itemView.findViewById(R.id.invite_ll);
            companionTalentTv = itemView.findViewById(R.id.companion_talent_tv);
            companionTv = itemView.findViewById(R.id.companion_tv);

            invitePersonLl = itemView.findViewById(R.id.invite_person_ll);
            invitePersonTv = itemView.findViewById(R.id.invite_person_tv);
            manyHourTv = itemView.findViewById(R.id.many_hour_tv);
            appointmentTimeLl = itemView.findViewById(R.id.appointment_time_ll);
            appointmentTimeTv = itemView.findViewById(R.id.appointment_time_tv);
            manyPeopleTv = itemView.findViewById(R.id.many_people_tv);
            agreedPlaceTv = itemView.findViewById(R.id.agreed_place_tv);
            countDownTv = itemView.findViewById(R.id.count_down_tv);

            buttonRv = itemView.findViewById(R.id.button_rv);

            // Rows with this flag get a light gray rounded background and a gray divider.
            if (mIsVipMine) {
                itemView.setBackgroundResource(R.drawable.shape_solid_f8f8f8_radius_8);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.color_common_gray_cccccc));
            }

            if (mIsHideButtonBar) {
                buttonRv.setVisibility(View.GONE);
            } else {
                buttonRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                // The button adapter gets the owning activity's or fragment's context when one is
                // found, and the adapter's own context otherwise.
                Context context = BaseActivityUtils.getContext(mBaseActivity, mBaseFragment);
                if (context == null) {
                    context = OrderAdapter.this.context;
                }
                buttonAdapter = new OrderButtonAdapter(context, null, mListener);
                buttonRv.setAdapter(buttonAdapter);
            }

            currentRole = UserManager.getInstance().getCurrentRole();

            // Layout by role is fixed here, once per holder. Shop owners and workers lose the
            // agreed place and have the companion line moved to the end of inviteLl. Companion
            // users lose the companion line. Every other role loses the inviter block.
            if ("shop_owner".equals(currentRole) || "shop_worker".equals(currentRole))  {
                agreedPlaceTv.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)companionTv.getLayoutParams();
                // Removing the view and adding it back with its saved layout params moves
                // companionTv to the last position in inviteLl without changing its size settings.
                inviteLl.removeView(companionTv);
                inviteLl.addView(companionTv, lp);
            } else if ("shop_chat_user".equals(currentRole)) {
                companionTv.setVisibility(View.GONE);
            } else {
                invitePersonLl.setVisibility(View.GONE);
            }

        }

        /**
         * Every field is bound again on each call because holders are recycled. Views hidden in
         * the constructor are checked by visibility before they are filled.
         */
        public void loadData(OrderInfo data) {
            if (data == null) {
                return;
            }

            String format = context.getString(R.string.order_time_format);
            String addTime = DateUtils.timeTostring(data.getAddTime(), format);
            timeTv.setText(addTime);

            // Stays null for any order type other than now or appointment, and is turned into an
            // empty string before it is formatted.
            String appointmentTime = null;
            Resources res = context.getResources();
            if (data.getOrderType() == OrderContants.ORDER_TYPE_NOW) {
                typeTv.setText(R.string.order_type_now);
                appointmentTime = res.getString(R.string.order_now);
            } else if (data.getOrderType() == OrderContants.ORDER_TYPE_APPOINTMENT) {
                typeTv.setText(R.string.order_type_re);
                // Appointment orders show only the hour and minute of the arrival time.
                appointmentTime = DateUtils.timeTostring(data.getAppointArriveShopTime(), "HH:mm");
            }

            // Orders waiting for write-off show a fixed to-be-written-off label to every role
            // except customer, which sees the server's status name.
            if (data.isWriteOff() && !"customer".equals(currentRole)) {
                statusTv.setText(R.string.order_to_be_written_off);
            } else {
                statusTv.setText(data.getOrderStatusName());
            }
            int id;
            // Only lists with mIsVipMine and status 301 use the second status color; every other
            // case uses the first.
            if (mIsVipMine && data.getOrderStatus() == 301) {
                id = R.color.color_order_status_2;
            } else {
                id = R.color.color_order_status_1;
            }
            statusTv.setTextColor(context.getResources().getColor(id));

            // Shown when either the title or the name is not empty; the two are joined with a
            // full-width colon.
            if (!TextUtils.isEmpty(data.getChatUserTalentTitle()) || !TextUtils.isEmpty(data.getChatUserTalentName())) {
                companionTalentTv.setText(data.getChatUserTalentTitle() + "：" + data.getChatUserTalentName());
                companionTalentTv.setVisibility(View.VISIBLE);
            } else {
                companionTalentTv.setVisibility(View.GONE);
            }
            // The constructor already hid companionTv for companion users, so it is left untouched
            // for them. Other roles see it only when a companion id above 0 is set, prefixed with
            // the configured role name or with nothing.
            if (!"shop_chat_user".equals(currentRole)) {
                if (data.getChatUserId() > 0) {
                    String role = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
                    if (role == null) {
                        role = "";
                    }
                    companionTv.setText(role + "：" + data.getChatUserNickName());
                    companionTv.setVisibility(View.VISIBLE);
                } else {
                    companionTv.setVisibility(View.GONE);
                }
            }

            // Only roles that kept the inviter block get the inviter's nickname and head count.
            if (invitePersonLl.getVisibility() == View.VISIBLE) {
                invitePersonTv.setText(String.format(res.getString(R.string.order_invite_person), data.getCustomerUserNickName()));
                manyPeopleTv.setText(String.format(res.getString(R.string.order_many_people), data.getCustomerUserNum()));
            }
            if (appointmentTime == null) {
                appointmentTime = "";
            }
            appointmentTimeTv.setText(String.format(res.getString(R.string.order_appointment_time), appointmentTime));
            String time = String.valueOf(data.getAppointServiceHourNum());
            manyHourTv.setText(String.format(res.getString(R.string.order_total_many_hour), time));

            if (agreedPlaceTv.getVisibility() == View.VISIBLE) {
                agreedPlaceTv.setText(String.format(res.getString(R.string.order_agreed_place), data.getShopName()));
            }


            // Open orders start or restart the countdown and rebuild the buttons from the order's
            // list, hiding the bar when the list is null or empty. Completed or closed orders hide
            // both and stop any timer left from the holder's previous order.
            if (!data.isOrderComplete() && !data.isOrderClose()) {
                updateTime(data, false);
                if (!mIsHideButtonBar) {
                    List<OrderBtnInfo> list = data.getOrderBtnEnumList();
                    buttonAdapter.setData(list, false);
                    // Buttons read the stored order when they are clicked, so the order set here
                    // is the one each button acts on.
                    buttonAdapter.setOrderInfo(mBaseActivity, mBaseFragment, data);
                    if (list == null || list.isEmpty()) {
                        buttonRv.setVisibility(View.GONE);
                    } else {
                        buttonRv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                countDownTv.setVisibility(View.GONE);

                buttonRv.setVisibility(View.GONE);

                cancelUpdateTime();
            }

            // A new listener is set on each bind, so a tap opens the detail screen of the order
            // currently bound to this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.start(context, data.getOrderId());
                }
            });
        }


        /**
         * One timer per holder. cancelUpdateTime must run before a new timer starts, or the old
         * one would keep ticking for the previous order.
         */
        CountDownTimer countDownTimer;

        /**
         * Remaining milliseconds seen at the last call. Each tick compares against it to detect
         * the 15-minute crossing.
         */
        private long lastCountTime;

        private void cancelUpdateTime() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        /**
         * loadData calls this with isCountDown false to start the timer again, and each tick calls
         * it with true to refresh only the text and check the crossing. When the host screen is
         * finishing, the timer is stopped and cleared. CountDownManager returns the remaining
         * milliseconds as key and HTML text as value, and an empty value hides the countdown.
         */
        private void updateTime(final OrderInfo orderInfo, boolean isCountDown) {
            if (mBaseFragment != null) {
                if (mBaseFragment.isFinishing()) {
                    cancelUpdateTime();
                    return;
                }
            } else if (mBaseActivity != null) {
                if (mBaseActivity.isFinishing()) {
                    cancelUpdateTime();
                    return;
                }
            }

            KeyValue<Long, String> keyValue = CountDownManager.getCountDown(context, orderInfo, mCurrentRole);
            if (keyValue != null && !TextUtils.isEmpty(keyValue.value)) {
                Drawable drawable = null;
                // Late companions get a warning icon on the left. Its bounds must be set because
                // setCompoundDrawables uses them as given, and passing null removes an icon left
                // over from a recycled row.
                if (orderInfo.isCompanionLate()) {
                    drawable = context.getResources().getDrawable(R.drawable.warning);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    countDownTv.setCompoundDrawablePadding(ScreenUtils.dp2px(context, 4));
                }
                countDownTv.setCompoundDrawables(drawable, null, null, null);
                countDownTv.setText(Html.fromHtml(keyValue.value));
                countDownTv.setVisibility(View.VISIBLE);

                if (!isCountDown) {
                    lastCountTime = 0;
                    cancelUpdateTime();
                    // With zero or negative time left, the text is shown once, no timer starts,
                    // and lastCountTime stays 0.
                    if (keyValue.key <= 0) {
                        return;
                    }

                    // Runs with a 1000 ms interval over keyValue.key milliseconds; each tick calls
                    // updateTime with isCountDown true.
                    countDownTimer = new CountDownTimer(keyValue.key, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            updateTime(orderInfo, true);
                        }

                        @Override
                        public void onFinish() {
                            // When the timer ends, shop owners and workers viewing an order that
                            // waits for shop receipt get an ACTION_ORDER_LIST_UPDATE instead of the
                            // delayed update.
                            if (orderInfo.isWaitShopReceive()) {
                                if ("shop_owner".equals(currentRole) || "shop_worker".equals(currentRole)) {
                                    OrderEvent event = new OrderEvent(OrderEvent.ACTION_ORDER_LIST_UPDATE, orderInfo);
                                    event.post();
                                    return;
                                }
                            }
                            // Any other finished countdown asks OrderButtonManager for a delayed
                            // update of this order, passing 1L as the delay argument.
                            OrderButtonManager.sendDelayUpdateEvent(orderInfo.getOrderId(), 1L);
                        }
                    };
                    countDownTimer.start();
                } else {
                    // Refresh once when the remaining time crosses the 15-minute mark
                    if (orderInfo.isWaitStart() && lastCountTime >= 900000L && keyValue.key < 900000L) {
                        // Only companion users get the update. For example, a previous tick of
                        // 900500 followed by 899500 crosses the mark, but 899500 followed by
                        // 898500 does not.
                        if ("shop_chat_user".equals(mCurrentRole)) {
                            OrderButtonManager.sendUpdateEvent(orderInfo.getOrderId());
                        }
                    }
                }

                // Stored after every countdown that is shown, so the next tick compares against
                // it.
                lastCountTime = keyValue.key;
            } else {
                countDownTv.setVisibility(View.GONE);
                cancelUpdateTime();
            }
        }
    }

    /**
     * Replaces the first entry with the same order id, redraws the whole list and returns true. It
     * returns false for null input, a null or empty list, no match, or any exception during the
     * search.
     */
    public boolean update(OrderInfo info) {
        if (info == null) {
            return false;
        }
        try {
            List<OrderInfo> list = getData();
            if (list != null && !list.isEmpty()) {
                OrderInfo orderInfo = null;
                int index = -1;
                for (int i = 0, count = list.size(); i < count; i++) {
                    orderInfo = list.get(i);
                    if (orderInfo != null && orderInfo.getOrderId() == info.getOrderId()) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0) {
                    list.set(index, info);
                    notifyDataSetChanged();
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes only the first entry with the given id and returns at once, so the loop never runs
     * on over the shortened list; an id with no match does nothing.
     */
    public void delete(long orderId) {
        try {
            List<OrderInfo> list = getData();
            if (list != null && !list.isEmpty()) {
                OrderInfo orderInfo = null;
                for (int i = 0, count = list.size(); i < count; i++) {
                    orderInfo = list.get(i);
                    if (orderInfo != null && orderInfo.getOrderId() == orderId) {
                        list.remove(orderInfo);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
