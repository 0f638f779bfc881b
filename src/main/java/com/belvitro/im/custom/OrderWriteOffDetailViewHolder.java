/*
 * Displays a chat message that reports the result of an order write-off and lets the viewer carry
 * out a pending write-off from it. Each bind reads order fields from the message's extension map
 * and fills the shared order layout inherited from BaseOrderViewHolder. The bind also sets the
 * status text and the click handlers from the stored result code. A tap on a pending status runs
 * writeOff. writeOff fetches the order detail, opens the write-off flow, writes the new result
 * back into the message and saves it through the chat SDK. It then refreshes the list and sends an
 * order-status command message to the message's sender. writeOff needs the activity set through
 * setBaseActivity, which newInstance does.
 */
package com.belvitro.im.custom;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.MapUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderWriteOffDetailViewHolder extends BaseOrderViewHolder {

    /**
     * Needed for the detail request and the write-off flow. It stays null until setBaseActivity is
     * called, and while it is null writeOff returns without doing anything.
     */
    private BaseActivity mBaseActivity;

    /**
     * Use this factory rather than the constructor alone, because only the factory also supplies
     * the activity that writeOff needs. The layout is inflated with a null parent.
     */
    public static OrderWriteOffDetailViewHolder newInstance(BaseActivity baseActivity, BaseRecyclerAdapter adapter) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.im_item_custom_base_order, null);
        OrderWriteOffDetailViewHolder holder = new OrderWriteOffDetailViewHolder(view, adapter);
        holder.setBaseActivity(baseActivity);
        return holder;
    }

    /**
     * Configures the inherited views once per holder. The duration row and the button bar are
     * hidden and the status text is shown, because this message type only reports a result.
     */
    public OrderWriteOffDetailViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);
        titleTv.setText(R.string.im_custom_confirm_write_off_result);
        applyDurationLl.setVisibility(View.GONE);
        buttonBarLl.setVisibility(View.GONE);
        passStatusTv.setVisibility(View.VISIBLE);
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    /**
     * Runs each time the holder is bound to a message. The click listener is rebuilt on every
     * bind, so the captured orderId, result, chatUserId and message always belong to the message
     * currently shown.
     */
    @Override
    public void loadMessage(final EMMessage message, int position) {
        super.loadMessage(message, position);
        Map<String, Object> map = message.ext();
        // With no extension map, only the base binding from super applies.
        if (map == null) {
            return;
        }
        final long orderId = MapUtils.getLongValue(map, "orderId");
        MapUtils.getLongValue(map, "orderVerifyLogId");
        MapUtils.getIntValue(map, "goodsDiscountPrice");
        MapUtils.getIntValue(map, "chatUserGoodsSaleIncome");
        MapUtils.getIntValue(map, "");
        MapUtils.getIntValue(map, "goodsPrice");
        // Result codes used below: 0 is pending (pink, tappable), 2 is failure and 1 is success
        // (both grey). Any other value matches no case and leaves the status text as it was.
        final int result = MapUtils.getIntValue(map, "result");
        String customerUserNickName = (String) map.get("customerUserNickName");
        int customerUserNum = MapUtils.getIntValue(map, "customerUserNum");
        long appointArriveShopTime = MapUtils.getLongValue(map, "appointArriveShopTime");
        String shopName = (String) map.get("shopName");
        double realServiceHourNum = MapUtils.getDoubleValue(map, "realServiceHourNum");
        final long chatUserId = MapUtils.getLongValue(map, "chatUserId");

        bindBaseOrderInfo(appointArriveShopTime, customerUserNickName, customerUserNum, realServiceHourNum, shopName);
        switch (result) {
            case 0:
                passStatusTv.setText(R.string.order_write_off_details);
                passStatusTv.setTextColor(Color.parseColor("#FF6590"));
                break;
            case 2:
                passStatusTv.setText(R.string.im_custom_write_off_failure);
                passStatusTv.setTextColor(Color.parseColor("#888888"));
                break;
            case 1:
                passStatusTv.setText(R.string.im_custom_write_off_success);
                passStatusTv.setTextColor(Color.parseColor("#888888"));
                break;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order detail opens in the "shop_chat_user" role when the logged-in user is
                // the message's chatUserId, and in the "shop_owner" role otherwise.
                if (v.getId() == R.id.apply_add_time_ll) {
                    //查看 订单详情
                    if (chatUserId == UserManager.getInstance().getUserId()) {
                        ActivityRouter.toOrderDetailActivity(orderId, "shop_chat_user");
                    } else {
                        ActivityRouter.toOrderDetailActivity(orderId, "shop_owner");
                    }
                } else if (v.getId() == R.id.pass_status_tv) {
                    // Only a pending result (0) starts a write-off. Taps on a success or failure
                    // status do nothing.
                    if (result == 0) {
                        //去核销弹窗
                        writeOff(orderId, message);
                    }
                }
            }
        };

        applyAddTimeLl.setOnClickListener(onClickListener);
        passStatusTv.setOnClickListener(onClickListener);
    }

    /**
     * 核销订单
     */
    private void writeOff(final long orderId, final EMMessage message) {
        if (mBaseActivity == null) {
            return;
        }
        // The loading indicator shown here is dismissed in onComplete below.
        showLoading();
        List<Long> idList = new ArrayList<>();
        idList.add(orderId);
        // The id list holds one order, so the reply's first element is that order's detail,
        // requested in the "shop_chat_user" role.
        OrderHttpHelper.getInstance().orderDetailSimpleList(mBaseActivity, idList, "shop_chat_user", new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> data) {
                // The flow is skipped when the reply is empty or the activity is finishing,
                // because the write-off flow is started on that activity.
                if (data != null && !data.isEmpty() && mBaseActivity != null && !mBaseActivity.isFinishing()) {
                    final OrderInfo orderInfo = data.get(0);
                    if (orderInfo == null) {
                        return;
                    }
                    JointManager.getInstance().companionWriteOff(mBaseActivity, null, orderInfo, new MyOnClickListener() {
                        @Override
                        public void onClick(int type, Object obj) {
                            // A temporary status of 0 is the same as the pending code, so nothing
                            // is written back and the message stays pending.
                            if (orderInfo.getTempWriteOffStatus() == 0) {
                                return;
                            }
                            // 修改message里面的result的状态值，改变UI
                            message.setAttribute("result", orderInfo.getTempWriteOffStatus());
                            // Saves the changed attribute to the chat SDK's local message store.
                            // For example, after a status of 1 the next bind shows the success
                            // text in grey and the tap no longer starts a write-off.
                            EMClient.getInstance().chatManager().updateMessage(message);
                            if (mAdapter != null) {
                                // Rebinds every row, so this holder reads the new result from the
                                // message.
                                mAdapter.notifyDataSetChanged();
                            }
                            // Notifies the message's sender with the order id, so the other side
                            // can refresh that order's status.
                            IMManager.getInstance().sendOrderCmdMessage("ORDER_STATUS_CHANGE", orderId, message.getFrom());
                        }
                    });
                }
            }

            @Override
            public void onErr(AppException e) {
                // Errors are shown as a toast and logged, and the message is left unchanged.
                ToastUtil.showToast(e.getMessage());
                Logs.e(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

}
