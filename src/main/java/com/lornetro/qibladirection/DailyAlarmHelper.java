package com.lornetro.qibladirection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lornetro.qibladirection.receivers.QuranTrackerAlarmReceiver;
import com.lornetro.qibladirection.utilities.FiveDayAlarmHelper;

import java.util.Calendar;

/** The daily Quran-tracker reminder; the alarm time is worked out as FiveDayAlarmHelper does it. */
public class DailyAlarmHelper extends FiveDayAlarmHelper {

    public DailyAlarmHelper(Context mContext) {
        super(mContext);
    }

    public void setAlarmDailyDay(Calendar targetCal) {
        Intent intent = new Intent(mContext, QuranTrackerAlarmReceiver.class);
        // Request code 102; FLAG_CANCEL_CURRENT replaces the alarm set on an earlier onCreate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 102, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
