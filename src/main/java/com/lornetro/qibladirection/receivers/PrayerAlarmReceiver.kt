/*
 * Handles two kinds of intent. The reset action recalculates today's prayer times from the stored
 * location and reschedules alarms. Any other intent posts one prayer's notification. The
 * notification's sound and channel come from that prayer's option in AlarmSharedPrefrences, and
 * its text is the stored prayer time. On reset, a user-set alarm time keeps its distance from the
 * prayer time: it moves by how far the newly calculated time differs from the previously stored
 * one. Then all six times go to AlarmHelper.setPrayerAlarms.
 */
package com.lornetro.qibladirection.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.AdhanNotificaitonDetaile
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import com.lornetro.qibladirection.helper.TimeFormateConverter
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import com.lornetro.qibladirection.prefrences.TimeEditPrefrences
import java.util.Calendar

/**
 * Target of AlarmHelper's prayer alarms: posts the prayer notification, which opens the app with
 * "notificationID" = the alarm id. With ACTION_RESET (the daily 12:03 am alarm) it recalculates
 * the day's times and moves each switched-on alarm by as much as its prayer time moved.
 */
class PrayerAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing id defaults to 1, which is Fajr.
        if (intent.action == ACTION_RESET) resetAlarms(context) else notifyPrayer(context, intent.getIntExtra(EXTRA_ID, 1))
    }

    private fun notifyPrayer(context: Context, id: Int) {
        // ids 1..6 are Fajr, Zuhar, Asar, Maghrib, Isha, Sunrise; k is the Fajr..Isha position.
        val k = if (id == 6) 1 else if (id == 1) 0 else id
        val names = intArrayOf(R.string.txt_fajr, R.string.txt_sunrise, R.string.txt_duhar, R.string.txt_asar, R.string.txt_maghrib, R.string.txt_isha)
        val prefs = AlarmSharedPrefrences(context)
        // The prayer's chosen sound: 0 silent, an adhan from option 2 on, else the default tone.
        val option = prefs.getAlarmOptionIndex(prefs.alarmPrayerVoicesArray[k])
        val silent = option == 0
        // Option 2 selects ADHAN_FILES[0]. Option 1, or an option past the list, gets null here
        // and falls to the default tone. Option 0 falls to no sound.
        val sound = AdhanNotificaitonDetaile.ADHAN_FILES.getOrNull(option - 2)
            ?.let { Uri.parse("android.resource://${context.packageName}/$it") }
            ?: if (silent) null else RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Each adhan option gets its own channel, e.g. option 3 gives "prayer_alarm_3", because
        // Android fixes a channel's sound once the channel is created.
        val channel = if (silent) CHANNEL_SILENT else if (option >= 2) "${CHANNEL}_$option" else CHANNEL
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channel, context.getString(R.string.prayer_alarms),
                if (silent) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_HIGH)
            // When the option is silent, sound is null, which leaves the channel with no sound.
            notificationChannel.setSound(sound, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
            manager.createNotificationChannel(notificationChannel)
        }
        // Using id as the request code gives each prayer its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extra.
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.putExtra("notificationID", id)
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(context.getString(names[k]))
            .setContentText(prefs.getSavedAlarm(AlarmSharedPrefrences.TIME_PRAYERS[k]))
            .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setSound(sound)
            .setDefaults(if (silent) 0 else NotificationCompat.DEFAULT_VIBRATE)
            .setAutoCancel(true)
            .build()
        // Each prayer reuses its id, so a new alert replaces that prayer's previous one.
        manager.notify(id, notification)
    }

    private fun resetAlarms(context: Context) {
        val location = LocationPrefrences(context)
        // With no parseable latitude or longitude stored, nothing is recalculated or rescheduled.
        val lat = location.latitude.toDoubleOrNull() ?: return
        val lng = location.longitude.toDoubleOrNull() ?: return
        val times = PryaerTimeCalculator(context, PrayerTimePrefrences(context)).loadNamazTimeings(Calendar.getInstance(), lat, lng)
        val prefs = AlarmSharedPrefrences(context)
        val timeEdit = TimeEditPrefrences(context)
        val alarmTimes = times.mapIndexed { k, time ->
            val saved = prefs.getSavedAlarm(AlarmSharedPrefrences.TIME_PRAYERS[k])
            val alarm = timeEdit.getAlarmNotifyTime(timeEdit.ALARMS_TIME_PRAYERS[k])
            // The new time is stored after the old one is read, so the next reset compares against
            // today's value.
            prefs.savePrayerTime(AlarmSharedPrefrences.TIME_PRAYERS[k], time)
            // Without a previous time or a user alarm, the alarm fires at the calculated time.
            if (saved.isEmpty() || alarm.isNullOrEmpty()) time else {
                // Example: alarm 5:10 am is 310, new time 302 and previous time 300, so 310 + 2 =
                // 312, which is 5:12 am. Adding 1440 and taking the remainder by 1440 keeps the
                // result in 0..1439 across midnight.
                val shifted = (minutes(alarm) + minutes(time) - minutes(saved) + 1440) % 1440
                // The shifted time is saved, so the next reset shifts from the moved alarm.
                TimeFormateConverter.convertTime24To12("${shifted / 60}:${shifted % 60}")!!
                    .also { timeEdit.setAlarmNotifyTime(timeEdit.ALARMS_TIME_PRAYERS[k], it) }
            }
        }
        AlarmHelper(context, prefs).setPrayerAlarms(alarmTimes)
    }

    private fun minutes(time: String): Int {
        // This splits the 24-hour form at ":" and counts minutes since midnight, e.g. "17:30"
        // gives 1050.
        val parts = TimeFormateConverter.convertTime12To24(time)!!.split(":")
        return parts[0].toInt() * 60 + parts[1].toInt()
    }

    companion object {
        const val ACTION_RESET = "com.lornetro.qibladirection.RESET_PRAYER_ALARMS"
        const val EXTRA_ID = "ID"
        const val EXTRA_FAJR = "CHKFAJAR"
        const val CHANNEL = "prayer_alarm"
        const val CHANNEL_SILENT = "prayer_alarm_silent"
    }
}
