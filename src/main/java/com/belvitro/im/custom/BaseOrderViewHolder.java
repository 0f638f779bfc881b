/*
 * Base for order chat rows that share one layout. The constructor looks up every order view once,
 * and bindBaseOrderInfo fills the common order summary: the order time, who invited, how many
 * people, the appointment time, the service hours and the place. A subclass calls
 * super.loadMessage, binds its own fields and calls bindBaseOrderInfo. Showing or hiding the
 * button bar and the status label is left to the subclass.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.im.R;

public class BaseOrderViewHolder extends BaseChatMessageViewHolder {
    /**
     * The fields are package-private so that subclasses in this package can bind them and attach
     * click listeners.
     */
    LinearLayout applyAddTimeLl;
    TextView titleTv;
    LinearLayout applyDurationLl;
    TextView hourTv, timeSlotTv;
    TextView simpleContractTv;
    TextView timeTv;
    LinearLayout invitePersonLl;
    TextView invitePersonTv, manyPeopleTv;
    LinearLayout appointmentTimeLl;
    TextView appointmentTimeTv, manyHourTv, agreedPlaceTv;
    LinearLayout buttonBarLl;
    TextView refuseTv, agreeTv;
    TextView passStatusTv;

    public BaseOrderViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);

        applyAddTimeLl = itemView.findViewById(R.id.apply_add_time_ll);
        titleTv = itemView.findViewById(R.id.title_tv);
        applyDurationLl = itemView.findViewById(R.id.apply_duration_ll);
        hourTv = itemView.findViewById(R.id.hour_tv);
        timeSlotTv = itemView.findViewById(R.id.time_slot_tv);
        simpleContractTv = itemView.findViewById(R.id.simple_contract_tv);
        timeTv = itemView.findViewById(R.id.time_tv);
        invitePersonLl = itemView.findViewById(R.id.invite_person_ll);
        invitePersonTv = itemView.findViewById(R.id.invite_person_tv);
        manyPeopleTv = itemView.findViewById(R.id.many_people_tv);
        appointmentTimeLl = itemView.findViewById(R.id.appointment_time_ll);
        appointmentTimeTv = itemView.findViewById(R.id.appointment_time_tv);
        manyHourTv = itemView.findViewById(R.id.many_hour_tv);
        agreedPlaceTv = itemView.findViewById(R.id.agreed_place_tv);
        buttonBarLl = itemView.findViewById(R.id.button_bar_ll);
        refuseTv = itemView.findViewById(R.id.refuse_tv);
        agreeTv = itemView.findViewById(R.id.agree_tv);
        passStatusTv = itemView.findViewById(R.id.pass_status_tv);
    }

    @Override
    public void loadMessage(EMMessage message, int position) {
        // Only delegates, so the time header and avatar are bound before any subclass logic runs.
        super.loadMessage(message, position);
    }

    /**
     * Fills the shared summary from plain values that the caller has already read from the
     * message. This method reads nothing from the message itself.
     */
    public void bindBaseOrderInfo(long appointArriveShopTime, String customerUserNickName, int
            customerUserNum, double appointServiceHourNum, String
                                          shopName) {
        Context context = itemView.getContext();
        Resources res = context.getResources();
        String format = context.getString(R.string.order_time_format);

        // The same arrival time is formatted twice: with the order_time_format pattern for the
        // header here, and as "HH:mm" for the appointment line below.
        String text = DateUtils.timeTostring(appointArriveShopTime, format);
        timeTv.setText(text);

        invitePersonTv.setText(String.format(res.getString(R.string.order_invite_person),
                customerUserNickName));
        // customerUserNum is passed as an int, so the placeholder in the order_many_people
        // resource must accept an integer.
        manyPeopleTv.setText(String.format(res.getString(R.string.order_many_people),
                customerUserNum));


        String appointmentTime = DateUtils.timeTostring(appointArriveShopTime, "HH:mm");
        // A null result is replaced with "", so the formatted line shows nothing instead of the
        // word "null".
        if (appointmentTime == null) {
            appointmentTime = "";
        }
        appointmentTimeTv.setText(String.format(res.getString(R.string.order_appointment_time),
                appointmentTime));
        // String.valueOf on a double always keeps a decimal part, so 2 hours displays as "2.0" and
        // 1.5 hours as "1.5".
        String hours = String.valueOf(appointServiceHourNum);
        manyHourTv.setText(String.format(res.getString(R.string.order_total_many_hour), hours));
        agreedPlaceTv.setText(String.format(res.getString(R.string.order_agreed_place), shopName));
    }
}
