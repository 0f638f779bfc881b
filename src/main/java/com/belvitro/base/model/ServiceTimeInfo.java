package com.belvitro.base.model;

import com.belvitro.base.widget.wheelview.IPickerViewData;

import java.util.List;

/**
 * One hour of the appointment time wheel, e.g. "14点", with the minutes ("00分", "10分"...) that
 * can be chosen in it. The "现在" entry has no minutes.
 */
public class ServiceTimeInfo implements IPickerViewData {

    private String hour;
    private List<String> minutes;

    public ServiceTimeInfo() {
    }

    public ServiceTimeInfo(String hour) {
        this.hour = hour;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * Null until set, as for the "现在" entry.
     */
    public List<String> getMinutes() {
        return minutes;
    }

    public void setMinutes(List<String> minutes) {
        this.minutes = minutes;
    }

    /**
     * The hour wheel shows the hour text.
     */
    @Override
    public String getPickerViewText() {
        return hour;
    }
}
