package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Prayer alarm state in the "AlarmPref" file: the last calculated time of each prayer, whether
 * its alarm is on, and its adhan sound. All arrays run Fajr, Sunrise, Zuhar, Asar, Maghrib, Isha.
 */
public class AlarmSharedPrefrences {
    public static final String[] TIME_PRAYERS = {"timeFajar", "timeSunrise", "timeZuhar", "timeAsar",
            "timeMaghrib", "timeIsha"};
    public final String[] CHK_PRAYERS = {"chkFajar", "chkSunrise", "chkZuhar", "chkAsar", "chkMaghrib",
            "chkIsha"};
    public final String[] alarmPrayerVoicesArray = {"soundFajar", "soundSunrise", "soundZuhar", "soundAsar",
            "soundMaghrib", "soundIsha"};
    private static final String SILENT_MODE = "silentMode";
    private static final String DEFAULT_TONE = "defaultTone";
    private static final String TONE = "tone";

    private final SharedPreferences pref;

    public AlarmSharedPrefrences(Context context) {
        pref = context.getSharedPreferences("AlarmPref", Context.MODE_PRIVATE);
    }

    /** The stored time of a prayer, "" before the first calculation. */
    public String getSavedAlarm(String key) { return pref.getString(key, ""); }

    public void savePrayerTime(String key, String time) { pref.edit().putString(key, time).apply(); }

    /** Marks the alarm of one CHK_PRAYERS key as on. */
    public void saveAlarm(String key) { pref.edit().putBoolean(key, true).apply(); }

    /** Marks the alarm of one CHK_PRAYERS key as off. */
    public void removeAlarm(String key) { pref.edit().putBoolean(key, false).apply(); }

    public Map<String, Boolean> checkAlarms() {
        Map<String, Boolean> alarms = new HashMap<>();
        for (String key : CHK_PRAYERS) alarms.put(key, pref.getBoolean(key, false));
        return alarms;
    }

    public Map<String, String> getPrayerTimes() {
        Map<String, String> times = new HashMap<>();
        for (String key : TIME_PRAYERS) times.put(key, pref.getString(key, ""));
        return times;
    }

    public boolean getSilentMode() { return pref.getBoolean(SILENT_MODE, false); }
    public boolean getDefaultToneMode() { return pref.getBoolean(DEFAULT_TONE, false); }
    public int getTone() { return pref.getInt(TONE, 1); }

    /** Sound option of one prayer: 0 silent, 1 default tone, 2 and up an adhan; -1 when unset. */
    public int getAlarmOptionIndex(String key) { return pref.getInt(key, -1); }
    public void setAlarmOptionIndex(String key, int index) { pref.edit().putInt(key, index).apply(); }
}
