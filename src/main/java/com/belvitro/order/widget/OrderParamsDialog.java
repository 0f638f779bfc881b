/*
 * Collects the parameters for an order in a full-width dialog pinned to the bottom of the screen:
 * how many hours the service lasts, how many people come, and a start time picked on an hour wheel
 * and a minute wheel. On confirm, it passes the result to a listener as an OrderReq. The hour
 * count shown in hourTv is the shared state: changing it rebuilds the hour wheel from
 * DateUtils.getBusinessHours. Picking an hour posts a message to handler, which rebuilds the
 * minute wheel and shows or hides the tip. getOrderReq reads the text views and the wheel
 * positions, and includes the shop and companion IDs only if setSelectedIds was called first.
 */
package com.belvitro.order.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.OrderContants;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.ServiceTimeInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.wheelview.CustomWheelAdapter;
import com.belvitro.base.widget.wheelview.OnItemSelectedListener;
import com.belvitro.base.widget.wheelview.WheelView;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderParamsDialog extends Dialog implements View.OnClickListener {

    /**
     * The tip row is visible only while the hour wheel's selected entry is the "现在" entry.
     */
    private TextView tipTv;
    private TextView dateTv;
    /**
     * Holds the service hour count as digits; lessHour, addHour, initTimeAdapter and getOrderReq
     * all parse it with Integer.parseInt.
     */
    private TextView hourTv;
    /**
     * Holds the people count as digits; it is kept between 1 and 5 by lessPeople and addPeople.
     */
    private TextView peopleTv;
    private CustomWheelAdapter hourAdapter;
    private WheelView hourWheel;
    private CustomWheelAdapter minuteAdapter;
    private WheelView minuteWheel;
    private OnOrderParamChangeListener onOrderParamChangeListener;
    /**
     * Stored by setSelectedIds and copied as-is into the OrderReq; null if setSelectedIds is never
     * called.
     */
    private List<Long> shopIds;
    private List<Long> companionIds;

    public OrderParamsDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.covenant_dialog_order_params, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // Together with MATCH_PARENT width and WRAP_CONTENT height, this makes the dialog a
            // full-width sheet along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_order_confirmLl).setOnClickListener(this);
        view.findViewById(R.id.dialog_order_lessHourImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_order_lessPeopleImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_order_addHourImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_order_addPeopleImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_order_tipLl).setOnClickListener(this);
        dateTv = view.findViewById(R.id.dialog_order_dateTv);
        peopleTv = view.findViewById(R.id.dialog_order_peopleTv);
        hourTv = view.findViewById(R.id.dialog_order_hourTv);
        hourWheel = view.findViewById(R.id.dialog_order_wheel1);
        minuteWheel = view.findViewById(R.id.dialog_order_wheel2);
        tipTv = view.findViewById(R.id.dialog_order_tipTv);

        // Must run after hourTv is found, because it parses hourTv's initial layout text as the
        // hour count.
        initTimeAdapter();

        // The minute wheel starts empty and only gets entries once an hour is selected and handled
        // in case 1.
        minuteAdapter = new CustomWheelAdapter(new ArrayList());
        minuteWheel.setCyclic(false);
        minuteWheel.setAdapter(minuteAdapter);
        dateTv.setText("今天("+DateUtils.getNowDateStr()+")");
    }

    private void initTimeAdapter() {
        // The hour entries depend on the chosen duration; a null list or one with fewer than two
        // entries is replaced by an empty list, so the wheel shows nothing.
        List<ServiceTimeInfo> hours = DateUtils.getBusinessHours(Integer.parseInt(hourTv.getText().toString()));
        if(hours == null || hours.size() < 2){
            hours = new ArrayList<>();
        }
        hourAdapter = new CustomWheelAdapter(hours);
        hourWheel.setCyclic(false);
        // Only ServiceTimeInfo items are forwarded, as message what=1, so the minute wheel is
        // rebuilt later in handleMessage rather than inside this callback.
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, Object object) {
                if(object instanceof ServiceTimeInfo){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = object;
                    handler.sendMessage(msg);
                }
            }
        });
        hourWheel.setAdapter(hourAdapter);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * dialog, so messages run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    ServiceTimeInfo hour = (ServiceTimeInfo) msg.obj;
                    // Each hour entry carries its own minute list; the old minute adapter is
                    // replaced and the listener is attached again each time.
                    minuteAdapter = new CustomWheelAdapter(hour.getMinutes());
                    minuteWheel.setAdapter(minuteAdapter);
                    minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index, Object object) {
                            // Minute changes post what=2, which case 2 below handles as a no-op.
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    });
                    if("现在".equals(hour.getHour())){
                        tipTv.setVisibility(View.VISIBLE);
                    }else{
                        tipTv.setVisibility(View.GONE);
                    }
                    break;
                case 2:

                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dialog_closeImg){
            dismiss();
        }else if(v.getId() == R.id.dialog_order_lessHourImg){
            lessHour();
        }else if(v.getId() == R.id.dialog_order_addHourImg){
            addHour();
        }else if(v.getId() == R.id.dialog_order_lessPeopleImg){
            lessPeople();
        }else if(v.getId() == R.id.dialog_order_addPeopleImg){
            addPeople();
        }else if(v.getId() == R.id.dialog_order_confirmLl){
            // Confirming is refused when two or fewer hours remain before business end; for
            // example, end hour 22 and current hour 20 give 2, so the toast shows.
            if(getMaxHours() <= 2){
                ToastUtil.showToast("可预约时间不足");
            }else if(onOrderParamChangeListener != null){
                onOrderParamChangeListener.onOrderConfirm(getOrderReq());
            }
        }else if(v.getId() == R.id.dialog_order_tipLl){
            showTip();
        }
    }

    private void lessHour(){
        String hourStr = hourTv.getText().toString();
        int hour = Integer.parseInt(hourStr);
        // The lower bound is 2: a count of 3 becomes 2, and at 2 the click does nothing, so the
        // wheel is not rebuilt.
        if(hour > 2) {
            hourTv.setText(""+(hour-1));
            initTimeAdapter();
        }
    }

    private void addHour(){
        String hourStr = hourTv.getText().toString();
        int hour = Integer.parseInt(hourStr);
        // The upper bound is the hours left before business end; for example, end 22 and now 18
        // allow up to 4, and pressing add at 4 shows the toast instead.
        if(hour < getMaxHours()) {
            hourTv.setText(""+(hour+1));
            initTimeAdapter();
        }else{
            ToastUtil.showToast("服务时长超出营业时间");
        }
    }

    private void lessPeople(){
        String peopleStr = peopleTv.getText().toString();
        int people = Integer.parseInt(peopleStr);
        if(people > 1) {
            peopleTv.setText(""+(people-1));
        }
    }

    private void addPeople(){
        String peopleStr = peopleTv.getText().toString();
        int people = Integer.parseInt(peopleStr);
        // The people count stays within 1 to 5, and presses past either end are ignored.
        if(people < 5) {
            peopleTv.setText(""+(people+1));
        }
    }

    /**
     * Returns "" for the "现在" hour, which getOrderReq treats as an immediate order. Otherwise it
     * strips the 点 and 分 suffixes and joins the two labels with a colon, so "14点" and "30分" give
     * "14:30". Hour items are expected to be ServiceTimeInfo and minute items Strings.
     */
    private String getDate(){
        ServiceTimeInfo hour = (ServiceTimeInfo) hourAdapter.getItemObject(hourWheel.getCurrentItem());
        if("现在".equals(hour.getHour())){
            return "";
        }else {
            String minute = (String) minuteAdapter.getItemObject(minuteWheel.getCurrentItem());
            return hour.getHour().replace("点","") + ":" + minute.replace("分","");
        }
    }

    public void setOnOrderParamChangeListener(OnOrderParamChangeListener onOrderParamChangeListener) {
        this.onOrderParamChangeListener = onOrderParamChangeListener;
    }

    public interface OnOrderParamChangeListener{
        void onOrderConfirm(OrderReq reqOrder);
    }

    //距离营业时间结束的时长
    private int getMaxHours() {
        // Compares only the hour-of-day fields, ignoring minutes; for example, a business time of
        // 21:45 and a current time of 19:10 give 21 - 19 = 2.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ConfigManager.getInstance().getBusinessTime());
        int endHour = cal.get(Calendar.HOUR_OF_DAY);
        cal = Calendar.getInstance();
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        return endHour - nowHour;
    }

    public void setSelectedIds(List<Long> shopIds, List<Long> companionIds) {
        this.shopIds = shopIds;
        this.companionIds = companionIds;
    }

    private OrderReq getOrderReq(){
        OrderReq orderReq = new OrderReq();
        String hourStr = hourTv.getText().toString();
        // Duration and people count are read back from the text views, not kept in fields.
        orderReq.setAppointServiceHourNum(Integer.parseInt(hourStr));
        String peopleStr = peopleTv.getText().toString();
        orderReq.setCustomerUserNum(Integer.parseInt(peopleStr));
        // A non-empty time string makes an appointment carrying that time; the "现在" selection
        // gives an empty string and an immediate order.
        if(StringUtils.isNotEmpty(getDate())) {
            orderReq.setOrderType(OrderContants.ORDER_TYPE_APPOINTMENT);
            orderReq.setAppointArriveShopTime(getDate());
        }else{
            orderReq.setOrderType(OrderContants.ORDER_TYPE_NOW);
        }
        orderReq.setSendInviteShopIds(shopIds);
        orderReq.setSendInviteChatUserIds(companionIds);
        return orderReq;
    }

    public void showTip() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        // Only confirm closes the notice; the cancel callback does nothing.
        ConfirmDialog.CustomDialogListener clickListener = new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {

            }
        };
        confirmDialog.setDialogListener(clickListener);
        confirmDialog.setTitleTv("店内消费须知");
        confirmDialog.setMessage("店铺没有套餐则不能强制您消费，有1-2人最低消套餐，3-5人最低消套餐的，则可按实际人数消费最低消套餐，否则可拒绝任何额外消费");
        confirmDialog.setCancel(null);
        confirmDialog.show();
    }
}
