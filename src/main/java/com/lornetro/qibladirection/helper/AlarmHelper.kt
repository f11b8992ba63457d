package com.lornetro.qibladirection.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.receivers.PrayerAlarmReceiver
import java.util.Calendar

/**
 * Daily repeating alarms: prayer alarms (ids 1 Fajr, 2 Zuhar, 3 Asar, 4 Maghrib, 5 Isha,
 * 6 Sunrise) and the midnight reset go to PrayerAlarmReceiver, the ayah notification to
 * AyahAlarmReceiver (named by class name: it starts AyahWorkManager, which needs this class). The
 * request code is the id, so setting an id again replaces its alarm.
 */
class AlarmHelper(val context: Context, val prefrences: AlarmSharedPrefrences) {

    /**
     * Today at hour:minute, moved to tomorrow if already past. With "am"/"pm" the hour is 1..12;
     * with "" it is 0..23.
     */
    fun setAlarmTime(hour: Int, minute: Int, amPm: String): Calendar {
        val alarmTime = Calendar.getInstance()
        if (amPm.isEmpty()) {
            alarmTime.set(Calendar.HOUR_OF_DAY, hour)
        } else {
            alarmTime.set(Calendar.HOUR, if (hour == 12) 0 else hour)
            alarmTime.set(Calendar.AM_PM, if (amPm.lowercase() == "am") Calendar.AM else Calendar.PM)
        }
        alarmTime.set(Calendar.MINUTE, minute)
        alarmTime.set(Calendar.SECOND, 0)
        alarmTime.set(Calendar.MILLISECOND, 0)
        if (System.currentTimeMillis() > alarmTime.timeInMillis) alarmTime.add(Calendar.DAY_OF_MONTH, 1)
        return alarmTime
    }

    fun setAlarmEveryDay(targetCal: Calendar, id: Int, isFajr: Boolean) {
        val intent = Intent(context, PrayerAlarmReceiver::class.java)
            .putExtra(PrayerAlarmReceiver.EXTRA_ID, id)
            .putExtra(PrayerAlarmReceiver.EXTRA_FAJR, isFajr)
        setDaily(targetCal, id, intent)
    }

    fun cancelAlarm(id: Int) = cancel(id, Intent(context, PrayerAlarmReceiver::class.java))

    fun setAlarmAyahNotification(targetCal: Calendar, id: Int) =
        setDaily(targetCal, id, Intent().setClassName(context, AYAH_RECEIVER))

    fun cancelAlarmAyahNotification(id: Int) = cancel(id, Intent().setClassName(context, AYAH_RECEIVER))

    fun setAlarmResetTimeReciever(targetCal: Calendar, requestCode: Int) = setDaily(
        targetCal, requestCode,
        Intent(context, PrayerAlarmReceiver::class.java).setAction(PrayerAlarmReceiver.ACTION_RESET)
    )

    /** Re-sets every switched-on prayer alarm at the given "h:mm am" times (Fajr..Isha order). */
    fun setPrayerAlarms(times: List<String>) {
        val alarms = prefrences.checkAlarms()
        for (k in 0..5) {
            if (alarms[prefrences.CHK_PRAYERS[k]] != true || times[k].isEmpty()) continue
            setPrayerAlarm(k, times[k])
        }
    }

    /** Sets the daily alarm of prayer k (Fajr..Isha position) at an "h:mm am" time. */
    fun setPrayerAlarm(k: Int, time: String) {
        val parts = time.trim().split(":", " ")
        setAlarmEveryDay(setAlarmTime(parts[0].toInt(), parts[1].toInt(), parts[2]), prayerAlarmId(k), k == 0)
    }

    /** Alarm id of prayer k: Fajr 1, Sunrise 6, the others their position. */
    fun prayerAlarmId(k: Int) = if (k == 0) 1 else if (k == 1) 6 else k

    private fun pending(id: Int, intent: Intent) = PendingIntent.getBroadcast(
        context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private fun setDaily(targetCal: Calendar, id: Int, intent: Intent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.timeInMillis, AlarmManager.INTERVAL_DAY, pending(id, intent))
    }

    private fun cancel(id: Int, intent: Intent) {
        val pendingIntent = pending(id, intent)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
        pendingIntent.cancel()
    }

    companion object {
        const val AYAH_RECEIVER = "com.lornetro.qibladirection.receivers.AyahAlarmReceiver"
    }
}
