package com.lornetro.qibladirection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lornetro.qibladirection.receivers.QuranTrackerAlarmReceiver;

import java.util.Calendar;

/** The daily Quran-tracker reminder, in the shape of utilities.FiveDayAlarmHelper. */
public class DailyAlarmHelper {

    public Context mContext;

    public DailyAlarmHelper(Context mContext) {
        this.mContext = mContext;
    }

    public Calendar setAlarmTime(int hour, int minute, String pm) {
        Calendar alarmTime = Calendar.getInstance();
        // Calendar.HOUR runs 0 to 11 within the AM or PM half, so 12 becomes 0.
        if (hour == 12) {
            alarmTime.set(Calendar.HOUR, 0);
        } else {
            alarmTime.set(Calendar.HOUR, hour);
        }
        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        if (!pm.isEmpty()) {
            if (pm.toLowerCase().equals("am")) {
                alarmTime.set(Calendar.AM_PM, Calendar.AM);
            } else {
                alarmTime.set(Calendar.AM_PM, Calendar.PM);
            }
        }
        // --- if the time has already passed today, move it to the next day ---
        if (System.currentTimeMillis() > alarmTime.getTimeInMillis()) {
            alarmTime.setTimeInMillis(alarmTime.getTimeInMillis() + 1000 * 60 * 60 * 24);
        }
        return alarmTime;
    }

    public void setAlarmDailyDay(Calendar targetCal) {
        Intent intent = new Intent(mContext, QuranTrackerAlarmReceiver.class);
        // Request code 102; FLAG_CANCEL_CURRENT replaces the alarm set on an earlier onCreate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 102, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
