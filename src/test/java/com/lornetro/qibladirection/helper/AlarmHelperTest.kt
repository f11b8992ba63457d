/*
 * Checks AlarmHelper against Robolectric's shadow AlarmManager. A 12-hour time must become a
 * future Calendar, then a daily repeating alarm that fires PrayerAlarmReceiver with the given id,
 * and that alarm must go away when cancelled by the same id.
 */
package com.lornetro.qibladirection.helper

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.receivers.PrayerAlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmHelperTest {

    @Test
    fun setsDailyPrayerAlarmAndCancelsIt() {
        val app = RuntimeEnvironment.getApplication()
        val helper = AlarmHelper(app, AlarmSharedPrefrences(app))
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // 5:07 "am" must give hour 5. It must also lie in the future, so a run after 5:07 expects
        // the alarm on the next day.
        val at = helper.setAlarmTime(5, 7, "am")
        assertEquals(5, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(true, at.timeInMillis > System.currentTimeMillis())

        helper.setAlarmEveryDay(at, 1, true)
        // single() fails unless exactly one alarm was scheduled, and its trigger time and daily
        // interval must match.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(at.timeInMillis, alarm.triggerAtTime)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The PendingIntent's saved intent reveals the target receiver and the id extra.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(PrayerAlarmReceiver::class.java.name, fired.component!!.className)
        assertEquals(1, fired.getIntExtra(PrayerAlarmReceiver.EXTRA_ID, 0))

        // Cancelling with id 1 leaves no scheduled alarm.
        helper.cancelAlarm(1)
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
