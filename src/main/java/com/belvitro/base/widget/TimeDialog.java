/*
 * Shows a full-width dialog pinned to the bottom with four cyclic wheels. The hour wheels share
 * one 24-entry adapter and the minute wheels share one 60-entry adapter. On confirm, each wheel's
 * current index is read back through its adapter to build the strings, and because an index equals
 * its value, index and time map one to one.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvitro.base.R;
import com.belvitro.base.widget.wheelview.CustomWheelAdapter;
import com.belvitro.base.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog picking a time range on four wheels, start hour and minute, then end hour and
 * minute. Confirm hands both times to the listener as "HH:mm". The range is not checked, so an
 * end before the start, as in 20:00 - 02:00, is passed on as picked.
 */
public class TimeDialog extends Dialog implements View.OnClickListener {
    private WheelView startHourWheel, startMinuteWheel, endHourWheel, endMinuteWheel;
    private CustomWheelAdapter<String> hourAdapter, minuteAdapter;
    private OnTimeSelecteListener onTimeSelecteListener;

    public TimeDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog_time_pick, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window's layout params are edited and set back, so the dialog spans the screen
            // width and wraps its content height.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        view.findViewById(R.id.base_time_cancelTv).setOnClickListener(this);
        view.findViewById(R.id.base_time_confirmTv).setOnClickListener(this);

        startHourWheel = view.findViewById(R.id.base_time_startHourWheel);
        startMinuteWheel = view.findViewById(R.id.base_time_startMinuteWheel);
        endHourWheel = view.findViewById(R.id.base_time_endHourWheel);
        endMinuteWheel = view.findViewById(R.id.base_time_endMinuteWheel);

        // On these lists an index equals its value: index 9 of the hour list is "09", which lets
        // setCurrentItem(9) below pick nine o'clock.
        hourAdapter = new CustomWheelAdapter<>(getNumbers(24));
        minuteAdapter = new CustomWheelAdapter<>(getNumbers(60));
        // setAdapter resets each wheel to index 0, so both minute wheels open on "00".
        initWheel(startHourWheel, hourAdapter);
        initWheel(startMinuteWheel, minuteAdapter);
        initWheel(endHourWheel, hourAdapter);
        initWheel(endMinuteWheel, minuteAdapter);
        // The wheels open on 09:00 - 18:00.
        startHourWheel.setCurrentItem(9);
        endHourWheel.setCurrentItem(18);
    }

    private void initWheel(WheelView wheelView, CustomWheelAdapter<String> adapter) {
        // Being cyclic, the hours roll on from 23 to 00 and the minutes from 59 to 00.
        wheelView.setCyclic(true);
        wheelView.setAdapter(adapter);
    }

    /**
     * "00" up to count - 1, two digits each.
     */
    private List<String> getNumbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A value under ten gets a leading zero: 7 becomes "07", while 12 stays "12".
            list.add((i < 10 ? "0" : "") + i);
        }
        return list;
    }

    private String getTime(WheelView hourWheel, WheelView minuteWheel) {
        // Looks up each wheel's selected index in its adapter: indexes 9 and 30 give "09:30".
        return hourAdapter.getItem(hourWheel.getCurrentItem()) + ":" + minuteAdapter.getItem(minuteWheel.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog. Only confirm reports the times.
        dismiss();
        // dismiss runs first, but the wheels keep their current items, so the times read here are
        // still the ones picked.
        if (v.getId() == R.id.base_time_confirmTv && onTimeSelecteListener != null) {
            onTimeSelecteListener.onTimeSelected(getTime(startHourWheel, startMinuteWheel),
                    getTime(endHourWheel, endMinuteWheel));
        }
    }

    /**
     * Without a listener, confirm only closes the dialog.
     */
    public void setOnTimeSelecteListener(OnTimeSelecteListener onTimeSelecteListener) {
        this.onTimeSelecteListener = onTimeSelecteListener;
    }

    public interface OnTimeSelecteListener {
        void onTimeSelected(String startTime, String endTime);
    }
}
