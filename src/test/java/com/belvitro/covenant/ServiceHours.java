package com.belvitro.covenant;

import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.sys.SysConfigs;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A device clock that reads 11 in the morning, with the platform serving until 22:30 that day, so
 * an order may be placed whatever the hour the tests run at (the order dialog counts the hours left
 * from the device's hour to the platform's closing hour). The system configs must have been
 * loaded, as the start does. close() puts both back.
 */
public final class ServiceHours implements AutoCloseable {

    private final TimeZone savedZone = TimeZone.getDefault();
    private final SysConfigs config;
    private final long savedEnd;

    public ServiceHours() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", 11 - utcHour)));
        config = ConfigManager.getInstance().getSysConfig();
        savedEnd = config.getSysEndServerTime();
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 22);
        end.set(Calendar.MINUTE, 30);
        config.setSysEndServerTime(end.getTimeInMillis());
        ConfigManager.getInstance().updateSysConfig(config);
    }

    @Override
    public void close() {
        config.setSysEndServerTime(savedEnd);
        ConfigManager.getInstance().updateSysConfig(config);
        TimeZone.setDefault(savedZone);
    }
}
