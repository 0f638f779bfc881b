/*
 * Lists orders grouped by month, showing a month heading on the first row of each loaded batch.
 * setData records the heading text against the adapter position where the batch starts, and
 * loadData shows a heading only on rows that have an entry in that map. The current role is read
 * once when the adapter is built. Each holder then hides or rearranges parts of its layout for
 * that role, and loadData fills only the parts left visible. Row taps go to the MyOnClickListener
 * with R.id.item_rl and the order.
 */
package com.belvitro.order.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.base.OrderContants;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.covenant.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderMonthAdapter extends BaseRecyclerAdapter<OrderInfo, OrderMonthAdapter.ViewHolder>{

    private MyOnClickListener mListener;
    /**
     * Read once at construction, so the layouts follow a later role change only in a new adapter.
     */
    private String mCurrentRole;
    /**
     * Maps the adapter position of the first row of a batch to its year-month text; rows without
     * an entry show no heading.
     */
    private Map<Integer, String> mMonthMap = new HashMap<>();

    public OrderMonthAdapter(List<OrderInfo> list, MyOnClickListener<OrderInfo> listener) {
        super(list);
        mCurrentRole = UserManager.getInstance().getCurrentRole();
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, OrderInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.order_item_month));
    }

    public void setData(List<OrderInfo> list, boolean isMore, long monthStartTime) {
        // The start position is taken before super.setData, so it is the item count before the
        // append. For example, ten rows shown plus five more with isMore true puts the heading at
        // position 10, while a fresh load clears the map and puts it at 0. A null or empty list
        // adds no heading.
        int startPosition = 0;
        if (isMore) {
            startPosition = getItemCount();
        } else {
            mMonthMap.clear();
        }

        if (list != null && list.size() > 0) {
            mMonthMap.put(startPosition, DateUtils.getYearMonth(monthStartTime));
        }

        super.setData(list, isMore);
    }

    public class ViewHolder extends BaseViewHolder{

        TextView monthTv;
        View emptyView;
        RelativeLayout itemRl;
        TextView simpleContractTv;
        TextView timeTv;
        TextView statusTv;
        View lineView;
        LinearLayout inviteLl;
        TextView companionTv;
        LinearLayout invitePersonLl;
        TextView invitePersonTv;
        TextView manyHourTv;
        LinearLayout appointmentTimeLl;
        TextView appointmentTimeTv; //到场时间
        TextView manyPeopleTv;
        TextView agreedPlaceTv;

        String currentRole;

        public ViewHolder(View itemView) {
            super(itemView);
            monthTv = itemView.findViewById(R.id.month_tv);
            emptyView = itemView.findViewById(R.id.empty_view);
            itemRl = itemView.findViewById(R.id.item_rl);
            simpleContractTv = itemView.findViewById(R.id.simple_contract_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
            lineView = itemView.findViewById(R.id.line_view);
            inviteLl = itemView.findViewById(R.id.invite_ll);
            companionTv = itemView.findViewById(R.id.companion_tv);
            invitePersonLl = itemView.findViewById(R.id.invite_person_ll);
            invitePersonTv = itemView.findViewById(R.id.invite_person_tv);
            manyHourTv = itemView.findViewById(R.id.many_hour_tv);
            appointmentTimeLl = itemView.findViewById(R.id.appointment_time_ll);
            appointmentTimeTv = itemView.findViewById(R.id.appointment_time_tv);
            manyPeopleTv = itemView.findViewById(R.id.many_people_tv);
            agreedPlaceTv = itemView.findViewById(R.id.agreed_place_tv);

            // These layout changes run once per holder, not per bind. loadData later tests
            // visibility to decide which fields to fill, so the choices stay fixed for the
            // holder's life.
            currentRole = mCurrentRole;
            // Shop owners and workers lose the agreed-place line, and the companion label is moved
            // to the end of the invite row by removing it and adding it back with its own layout
            // params.
            if ("shop_owner".equals(currentRole) || "shop_worker".equals(currentRole)) {
                agreedPlaceTv.setVisibility(View.GONE);
                //把才艺师移到邀约行末尾
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)companionTv.getLayoutParams());
                inviteLl.removeView(companionTv);
                inviteLl.addView(companionTv, lp);
            } else if ("shop_chat_user".equals(currentRole)){
                companionTv.setVisibility(View.GONE);
            } else {
                invitePersonLl.setVisibility(View.GONE);
            }
        }

        public void loadData(final OrderInfo data, int position) {
            if (data == null) {
                return;
            }

            // The empty view stands in for the heading on rows that do not start a batch.
            String month = mMonthMap.get(position);
            if (TextUtils.isEmpty(month)) {
                monthTv.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                monthTv.setText(month);
                monthTv.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            String format = context.getString(R.string.order_time_format);
            String date = DateUtils.timeTostring(data.getAddTime(), format);
            timeTv.setText(date);

            String time = null;  //到场时间
            Resources resources = context.getResources();
            // Immediate orders show a fixed string and appointments show the arrival time as hours
            // and minutes; any other type leaves time null, which is shown as empty text below.
            if (data.getOrderType() == OrderContants.ORDER_TYPE_NOW) {
                time = resources.getString(R.string.order_now);
            } else if (data.getOrderType() == OrderContants.ORDER_TYPE_APPOINTMENT){
                time = DateUtils.timeTostring(data.getAppointArriveShopTime(), "HH:mm");
            }

            // Orders awaiting write-off show the to-be-written-off label for every role except
            // customer, who sees the server's status name.
            if (data.isWriteOff() && !"customer".equals(currentRole)) {
                statusTv.setText(R.string.order_to_be_written_off);
            } else {
                statusTv.setText(data.getOrderStatusName());
            }


            // For chat users the companion label stays hidden from the constructor. For others it
            // shows only when the chat user id is above zero, prefixed by the configured role
            // name, or by nothing when no name is configured.
            if (!"shop_chat_user".equals(currentRole)) {
                if (data.getChatUserId() > 0) {
                    String hairName = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
                    if (hairName == null) {
                        hairName = "";
                    }
                    companionTv.setText(hairName + "：" + data.getChatUserNickName());
                    companionTv.setVisibility(View.VISIBLE);
                } else {
                    companionTv.setVisibility(View.GONE);
                }
            }

            // Filled only when the constructor left the block visible, which is for shop owners,
            // workers and chat users.
            if (invitePersonLl.getVisibility() == View.VISIBLE) {
                invitePersonTv.setText(String.format(resources.getString(R.string.order_invite_person), data.getCustomerUserNickName()));
                manyPeopleTv.setText(String.format(resources.getString(R.string.order_many_people), data.getCustomerUserNum()));
            }

            if (time == null) {
                time = "";
            }
            appointmentTimeTv.setText(String.format(resources.getString(R.string.order_appointment_time), time));

            String hourStr = String.valueOf(data.getAppointServiceHourNum());
            manyHourTv.setText(String.format(resources.getString(R.string.order_total_many_hour), hourStr));

            // Visible only for roles other than shop owner and worker.
            if (agreedPlaceTv.getVisibility() == View.VISIBLE) {
                agreedPlaceTv.setText(String.format(resources.getString(R.string.order_agreed_place), data.getShopName()));
            }

            // A new listener is set on each bind so the callback always carries the order bound
            // last.
            itemRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(R.id.item_rl, data);
                    }
                }
            });

        }
    }
}
