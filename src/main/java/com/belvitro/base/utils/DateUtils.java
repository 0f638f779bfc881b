/*
 * Date and duration helpers for message timestamps, countdown text and a booking time picker, all
 * working in the device's default time zone and locale. Methods that format with a pattern build a
 * new SimpleDateFormat on each call. getBusinessHours reads the closing time from ConfigManager
 * and builds a list of hour entries, each carrying ten-minute marks. The marks come from two
 * private tables: getBusinessMinutes gives marks from a start minute onward, and
 * getLastBusinessMinutes gives marks up to a closing minute.
 */
package com.belvitro.base.utils;

import android.content.Context;
import android.content.res.Resources;

import com.belvitro.base.R;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.ServiceTimeInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 日期处理
 */
public class DateUtils {
    /**
     * 获取当前时间
     */
    public static Date getNow() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    public static String getNowDateStr(){
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. For example, the fifth day of the third
        // month gives "3月5", with no day suffix and no padding.
        return (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取yyyy/MM/dd HH:mm:ss格式
     */
    public static String getDateStr(long millis) {
        Date date = new Date(millis);
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return  format.format(date);
    }

    /**
     * 获取消息时间 HH:mm
     */
    public static String getMessageTime(long millis) {
        Date date = new Date(millis);
        DateFormat format = new SimpleDateFormat("HH:mm");
        return  format.format(date);
    }

    /**
     * 获取消息日期 MM-dd
     */
    public static String getMessageDate(long millis) {
        Date date = new Date(millis);
        DateFormat format = new SimpleDateFormat("MM-dd");
        return  format.format(date);
    }

    /**
     * The difference check first rejects times a day or more apart, then compares local day
     * counts. For example, 23:00 and 01:00 the next day are two hours apart but fall on different
     * day counts, so the result is false.
     */
    public static boolean isSameDay(long time1, long time2) {
        long l = time1 - time2;
        return l<86400000 && l> -86400000 && millis2Days(time1, TimeZone.getDefault())==millis2Days(time2, TimeZone.getDefault());
    }

    private static long millis2Days(long millis, TimeZone timeZone) {
        // Adding the zone offset shifts UTC millis to local wall-clock time, so integer division
        // by 86,400,000 ms per day gives the local day number.
        return (millis + timeZone.getOffset(millis))/86400000;
    }

    public static String timeTostring(long time, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(new Date(time));
    }


    /**
     * Only the time of day is parsed, so the Date falls on the epoch day in the default zone. In a
     * UTC+8 zone, "01:00" gives -25,200,000, because 1:00 local is 17:00 UTC the day before. Text
     * that cannot be parsed returns 0.
     */
    public static long getMillis(String time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date date = format.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Splits the seconds into hours, minutes and seconds, each zero-padded to two digits, and
     * shows hours only when non-zero. For example, 3725 gives "01:02:05" and 125 gives "02:05".
     */
    public static String formattedTime(long second){
        long h = second / (60 * 60);
        long m = (second % (60 * 60)) / 60;
        long s = (second % (60 * 60)) % 60;

        String hs = h < 10 ? "0" + h : h + "";
        String ms = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";

        String formatTime = "";
        if (h > 0) {
            formatTime = hs + ":" + ms + ":" + ss;
        } else {
            formatTime = ms + ":" + ss;
        }

        return formatTime;
    }

    /**
     * Like formattedTime, but under one minute the minutes are dropped too. For example, 45 gives
     * "45s" and 125 gives "02:05".
     */
    public static String formattedTime2(long second){
        long h = second / (60 * 60);
        long m = (second % (60 * 60)) / 60;
        long s = (second % (60 * 60)) % 60;

        String hs = h < 10 ? "0" + h : h + "";
        String ms = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";

        String formatTime = "";
        if (h > 0) {
            formatTime = hs + ":" + ms + ":" + ss;
        } else if (m > 0){
            formatTime = ms + ":" + ss;
        } else {
            formatTime = ss + "s";
        }

        return formatTime;
    }

    /**
     * Offers hours from now until the configured closing hour, minus serviceHours hours; "现在" is
     * always first. If now is past the half hour, the list starts at the next hour. If the start
     * is after the end, only "现在" remains.
     */
    public static List<ServiceTimeInfo> getBusinessHours(int serviceHours) {
        // The current hour and minute set both the start hour and the offset of the first hour's
        // minute marks.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ConfigManager.getInstance().getBusinessTime());
        // Only the hour and minute of the configured business time are used; its date part is
        // ignored. eHour is the last hour that may be offered, so closing at 22:00 with
        // serviceHours 2 gives 20.
        int eHour = calendar.get(Calendar.HOUR_OF_DAY) - serviceHours;
        int eMinutes = calendar.get(Calendar.MINUTE);
        List<ServiceTimeInfo> hours = new ArrayList<>();
        int sHour = hour;
        if (minute > 30) sHour = sHour +1;

        hours.add(new ServiceTimeInfo("现在"));
        for (int i=sHour; i<=eHour; i++) {
            ServiceTimeInfo serviceTimeInfo = new ServiceTimeInfo();
            serviceTimeInfo.setHour(i + "点");
            // The start hour begins 30 minutes out. At 14:20 it gets getBusinessMinutes(50),
            // giving "50分". At 14:40 the start is 15 and it gets getBusinessMinutes(10), giving 10
            // to 50. When the start hour is also the closing hour, only the marks up to the
            // closing minutes are kept, and the hour is left out if none remain.
            if (sHour == i) {
                List<String> minutes;
                if (sHour == hour) {
                    minutes = getBusinessMinutes(minute + 30);
                } else {
                    minutes = getBusinessMinutes(minute + 30 - 60);
                }
                if (i == eHour) minutes.retainAll(getLastBusinessMinutes(eMinutes));
                serviceTimeInfo.setMinutes(minutes);
                if (!minutes.isEmpty()) hours.add(serviceTimeInfo);
            } else if (i == eHour) {
                if (eMinutes>0) {
                    serviceTimeInfo.setMinutes(getLastBusinessMinutes(eMinutes));
                    hours.add(serviceTimeInfo);
                }
            } else {
                // Hours strictly between the start and end hours get all six marks, 00 to 50.
                serviceTimeInfo.setMinutes(getBusinessMinutes(0));
                hours.add(serviceTimeInfo);
            }
        }
        return hours;
    }

    /**
     * Returns the ten-minute marks at or after the given minute, rounding up. For example, 25
     * gives 30, 40 and 50, and anything over 40 gives only "50分". Each call returns a new list, so
     * callers may change it, as retainAll in getBusinessHours does.
     */
    private static List<String> getBusinessMinutes(int minute){
        List<String> list = new ArrayList<>();
        if (minute==0) {
            list.add("00分");
            list.add("10分");
            list.add("20分");
            list.add("30分");
            list.add("40分");
            list.add("50分");
        } else if (minute<=10) {
            list.add("10分");
            list.add("20分");
            list.add("30分");
            list.add("40分");
            list.add("50分");
        } else if (minute<=20) {
            list.add("20分");
            list.add("30分");
            list.add("40分");
            list.add("50分");
        } else if (minute<=30) {
            list.add("30分");
            list.add("40分");
            list.add("50分");
        } else if (minute<=40) {
            list.add("40分");
            list.add("50分");
        } else {
            list.add("50分");
        }
        return list;
    }

    /**
     * Returns the marks from 00 up to the given minute rounded down to a ten. For example, 35
     * gives 00 to 30, and 50 or more gives all six.
     */
    private static List<String> getLastBusinessMinutes(int minute){
        List<String> list = new ArrayList<>();
        if (minute>=50) {
            list.add("00分");
            list.add("10分");
            list.add("20分");
            list.add("30分");
            list.add("40分");
            list.add("50分");
        } else if (minute>=40) {
            list.add("00分");
            list.add("10分");
            list.add("20分");
            list.add("30分");
            list.add("40分");
        } else if (minute>=30) {
            list.add("00分");
            list.add("10分");
            list.add("20分");
            list.add("30分");
        } else if (minute>=20) {
            list.add("00分");
            list.add("10分");
            list.add("20分");
        } else if (minute>=10) {
            list.add("00分");
            list.add("10分");
        } else {
            list.add("00分");
        }
        return list;
    }

    public static String formattedTime(Context context, long second){
        // A null context or a duration of zero or less returns null, not an empty string.
        if (context == null || second <= 0) return null;
        long h = second / (60 * 60);
        long m = (second % (60 * 60)) / 60;
        long s = (second % (60 * 60)) % 60;

        StringBuilder sb = new StringBuilder();

        Resources resources = context.getResources();

        // Each unit is appended only when non-zero, using its localized format string with the
        // count. For example, 3605 seconds gives the hour text for 1 and then the second text for
        // 5, with no minute part.
        if (h > 0) {
            sb.append(String.format(resources.getString(R.string.order_many_hour), h));
        }
        if (m > 0) {
            sb.append(String.format(resources.getString(R.string.order_many_minute), m));
        }

        if (s > 0) {
            sb.append(String.format(resources.getString(R.string.order_many_second), s));
        }

        return sb.toString();
    }

    /**
     * Formats today as a date string and parses it back at 00:00:00, which gives the start of
     * today in the default zone. Any failure returns 0.
     */
    public static long getTodayTimeStamp() {
        String formatStr = "yyyy-MM-dd";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            String nowDate = sdf.format(new Date());

            String timeStr = nowDate + " 00:00:00";
            formatStr = "yyyy-MM-dd HH:mm:ss";
            sdf = new SimpleDateFormat(formatStr);
            Date date = sdf.parse(timeStr);
            if (date != null) {
                return date.getTime();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static String formattedTime2(Context context, long second){
        // Seconds are dropped, so any duration from 1 to 59 seconds yields an empty string. Each
        // unit label is placed before its number.
        if (context == null || second <= 0) return null;
        long h = second / (60 * 60);
        long m = (second % (60 * 60)) / 60;

        StringBuilder sb = new StringBuilder();

        Resources resources = context.getResources();

        if (h > 0) {
            sb.append(resources.getString(R.string.hour) + h);
        }
        if (m > 0) {
            sb.append(resources.getString(R.string.minute) + m);
        }

        return sb.toString();
    }

    //获取时间当月第一天
    public static long getMonthBegin(long time) {
        // Clearing the day, hour, minute, second and millisecond fields gives local midnight on
        // the first day of the month that contains time.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.DAY_OF_MONTH,1);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        return c.getTimeInMillis();
    }

    public static String getYearMonth(long time) {
        long start = getMonthBegin(time);
        long current = getMonthBegin(System.currentTimeMillis());
        // Equal month starts mean time falls in the current month, which is shown as "本月". Other
        // months are formatted from their first day.
        if (start == current) {
            return "本月";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(new Date(start));
    }
    public static String getMinSecondsStr(long mill) {
        // Milliseconds are truncated to whole seconds, so 59999 ms counts as 59.
        long seconds = mill / 1000;
        // Example: 125000 ms gives "2:05", with seconds padded to two digits. Exactly 60 seconds
        // gives "60" because the test is strictly greater.
        if (seconds > 60) {
            return (int)(seconds / 60) +":"+ (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
        }
        return "" + seconds;
    }



}
