package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The alarm time ("h:mm am") chosen for each of the six prayers, Fajr to Isha.
 */
public class TimeEditPrefrences {
    private static final String PREF_NAME = "TimeEditPrefrences";

    public final String[] ALARMS_TIME_PRAYERS = {"fajr_alarm_time", "sunrise_alarm_time", "zuhr_alarm_time",
            "asr_alarm_time", "maghrib_alarm_time", "isha_alarm_time"};
    // Same keys: SalahActivity shifts and shows through this name the times it saves through the other
    public final String[] prayerTimeAlarmsArray = ALARMS_TIME_PRAYERS;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public TimeEditPrefrences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * "" while no time is saved for the key.
     */
    public String getAlarmNotifyTime(String key) {
        return pref.getString(key, "");
    }

    public void setAlarmNotifyTime(String key, String time) {
        editor.putString(key, time).commit();
    }
}
