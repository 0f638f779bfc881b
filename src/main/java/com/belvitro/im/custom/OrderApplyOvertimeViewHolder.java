/*
 * Renders an order chat message asking for extra service time, and lets the receiver approve or
 * decline it. loadMessage reads the order and request fields from the message's ext attributes. It
 * shows the added hours and the HH:mm time slot, fills the shared order summary through
 * bindBaseOrderInfo, and chooses the buttons or a result label from overTimeResult. Tapping the
 * header opens the order details. Tapping a button calls replyAddTimeApply, which on success
 * stores the result in the message, saves it, sends the other party an order status command and,
 * on approval, posts an order event.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.MapUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;

import java.util.Map;

public class OrderApplyOvertimeViewHolder extends BaseOrderViewHolder {
    public static OrderApplyOvertimeViewHolder newInstance(Context context, BaseRecyclerAdapter
            adapter) {
        // This uses the shared order layout, so every view looked up in BaseOrderViewHolder is
        // found.
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_custom_base_order, null);
        return new OrderApplyOvertimeViewHolder(view, adapter);
    }

    public OrderApplyOvertimeViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void loadMessage(final EMMessage message, int position) {
        super.loadMessage(message, position);
        Map<String, Object> param = message.ext();
        // Without ext attributes only the base binding runs, and the order views keep the values
        // of the row this holder last showed.
        if (param == null) {
            return;
        }
        final long orderId = MapUtils.getLongValue(param, "orderId");
        final long addTimeApplyId = MapUtils.getLongValue(param, "addTimeApplyId");
        long addTimeId = MapUtils.getLongValue(param, "addTime");
        // The hour count is read as an int and widened to long. A value of 2 gives the text "2"
        // followed by the localized hour string.
        long addTimeHour = MapUtils.getIntValue(param, "addTimeHour");
        long overEndTime = MapUtils.getLongValue(param, "overEndTime");
        long overStartTime = MapUtils.getLongValue(param, "overStartTime");
        final int overTimeResult = MapUtils.getIntValue(param, "overTimeResult");
        long startUserId = MapUtils.getLongValue(param, "startUserId");
        long targetUserId = MapUtils.getLongValue(param, "targetUserId");
        String customerUserNickName = (String) param.get("customerUserNickName");
        int customerUserNum = MapUtils.getIntValue(param, "customerUserNum");
        long appointArriveShopTime = MapUtils.getLongValue(param, "appointArriveShopTime");
        String shopName = (String) param.get("shopName");
        double appointServiceHourNum = MapUtils.getDoubleValue(param, "appointServiceHourNum");
        int orderType = MapUtils.getIntValue(param, "orderType");
        final long chatUserId = MapUtils.getLongValue(param, "chatUserId");

        Context context = itemView.getContext();
        Resources res = context.getResources();

        String hourText = addTimeHour + res.getString(R.string.hour);
        hourTv.setText(hourText);

        String overStartText = DateUtils.timeTostring(overStartTime, "HH:mm");
        String overEndText = DateUtils.timeTostring(overEndTime, "HH:mm");
        // The slot is wrapped in full-width parentheses. For example, a start of 14:00 and an end
        // of 16:00 give "（14:00-16:00）".
        String timeSlotText = "（" + overStartText + "-" + overEndText + "）";
        timeSlotTv.setText(timeSlotText);

        bindBaseOrderInfo(appointArriveShopTime, customerUserNickName, customerUserNum, appointServiceHourNum, shopName);

        // 0 means the request is still open, 1 approved and 2 declined. There is no default case,
        // so any other value leaves the buttons and label as they were.
        switch (overTimeResult) {
            case 0:
                buttonBarLl.setVisibility(View.VISIBLE);
                passStatusTv.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                if (overTimeResult == 1) {
                    passStatusTv.setText(R.string.order_agreed);
                } else {
                    passStatusTv.setText(R.string.order_refused);
                }

                buttonBarLl.setVisibility(View.GONE);
                passStatusTv.setVisibility(View.VISIBLE);
                break;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderId and chatUserId are final locals captured from this bind, so the header
                // opens the order of the row that was tapped.
                if (v.getId() == R.id.apply_add_time_ll) {
                    if (chatUserId == UserManager.getInstance().getUserId()) {
                        // 点击为门店时，进入门店订单详情
                        ActivityRouter.toOrderDetailActivity(orderId, "shop_chat_user");
                    } else {
                        // 点击为用户时，进入用户订单详情
                        ActivityRouter.toOrderDetailActivity(orderId, "customer");
                    }
                } else if (v.getId() == R.id.refuse_tv) {
                    // 2 declines and 1 approves. These are the same values the overTimeResult
                    // switch reads, so a successful reply can be stored as the result directly.
                    replyAddTimeApply(addTimeApplyId, 2, orderId, message);
                } else if (v.getId() == R.id.agree_tv) {
                    replyAddTimeApply(addTimeApplyId, 1, orderId, message);
                }
            }
        };


        applyAddTimeLl.setOnClickListener(onClickListener);
        refuseTv.setOnClickListener(onClickListener);
        agreeTv.setOnClickListener(onClickListener);
    }

    /**
     * The loading dialog covers the request and is dismissed on both the success path and the
     * error path.
     */
    private void replyAddTimeApply(long addTimeApplyId, final int result, final long orderId, final EMMessage message) {
        showLoading();
        OrderHttpHelper.getInstance().replyAddTimeApply(addTimeApplyId, result,
                new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        dismissLoading();
                        // Writing the result into "overTimeResult" and saving the message means
                        // the next bind reads it back and shows the label instead of the buttons.
                        message.setAttribute("overTimeResult", result);
                        EMClient.getInstance().chatManager().updateMessage(message);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // 发送订单状态改变消息给对方
                        IMManager.getInstance().sendOrderCmdMessage("ORDER_STATUS_CHANGE", orderId, message.getFrom());
                        // Only an approval posts ACTION_ORDER_APPLY_OVERTIME_PASS with this order
                        // id; a decline posts no order event.
                        if (result == 1) {
                            new OrderEvent(OrderEvent.ACTION_ORDER_APPLY_OVERTIME_PASS, orderId).post();
                        }
                    }

                    @Override
                    public void onErr(AppException e) {
                        // On failure the message is not changed, so the buttons stay and the reply
                        // can be retried.
                        ToastUtil.showToast(e.getMessage());
                        Logs.e(e);
                        dismissLoading();
                    }
                });
    }
}
