/*
 * Schedules and cancels a wake-up broadcast to SalahAlertReciver. setAlarmTime turns a 12-hour
 * clock time into the next future Calendar, setAlarmFiveDay registers that time to repeat every
 * five days, and cancelAlarm removes it. Both of the last two build the same intent with request
 * code 101, so they refer to one alarm.
 */
package com.lornetro.qibladirection.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lornetro.qibladirection.receivers.SalahAlertReciver;

import java.util.Calendar;

public class FiveDayAlarmHelper {

    public Context mContext;

    public FiveDayAlarmHelper(Context mContext) {
        this.mContext = mContext;
    }

    public Calendar setAlarmTime(int hour, int minute, String pm) {

        // --- create alarm time ---
        Calendar alarmTime = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field running 0 to 11, so 12 is stored as 0; 12 with "pm"
        // becomes noon.
        if (hour == 12) {
            alarmTime.set(Calendar.HOUR, 0);
        }else {
            alarmTime.set(Calendar.HOUR, hour);
        }
        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        // With an empty marker the AM/PM half of the current time is kept; any text other than
        // "am" means PM.
        if (!pm.isEmpty()) {
            if (pm.toLowerCase().equals("am")) {
                alarmTime.set(Calendar.AM_PM, Calendar.AM);
            } else {
                alarmTime.set(Calendar.AM_PM, Calendar.PM);
            }
        }


        // --- if the time has already passed today, move it to the next day ---
        if (System.currentTimeMillis() > alarmTime.getTimeInMillis()) {
            // Adds 86,400,000 ms, so 6:00 AM requested at 7:00 AM fires at 6:00 AM tomorrow.
            alarmTime.setTimeInMillis(alarmTime.getTimeInMillis() + 1000 * 60 * 60 * 24);
        }
        return alarmTime;

    }

    public void setAlarmFiveDay(Calendar targetCal) {
        Intent intent = new Intent(mContext, SalahAlertReciver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // This is 432,000,000 ms, still within int range.
        long fiveDayTime = 1000 * 60 * 60 * 24 * 5;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), fiveDayTime, pendingIntent);
    }

    public void cancelAlarm() {
        Intent intent = new Intent(mContext, SalahAlertReciver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

}
