/*
 * Checks the prayer screens against PryaerTimeCalculator for Karachi (24.8607, 67.0011). The cases
 * are today's list on SalahActivity, the countdown before Fajr, the bell's alarm, a fired alarm's
 * notification and adhan screen, the calculation-method and manual-correction settings, and the
 * monthly Ramadan table. Every test starts with location permissions granted and Karachi saved. It
 * then compares what a screen shows or stores with timings computed directly through today(),
 * which reads the current preferences on every call. Timings are 12-hour strings in a six-item
 * list, and minutes() turns them into minutes after midnight for arithmetic.
 */
package com.lornetro.qibladirection.prayer

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.AdhanNotificaitonDetaile
import com.lornetro.qibladirection.activities.ManualPrayerCorrection
import com.lornetro.qibladirection.activities.SalahActivity
import com.lornetro.qibladirection.activities.SettingCalculationMethod
import com.lornetro.qibladirection.activities.SplashActivity
import com.lornetro.qibladirection.adapters.SalahTimingsAdapter
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import com.lornetro.qibladirection.helper.TimeFormateConverter
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import com.lornetro.qibladirection.ramazanModule.CalculatePrayerTime
import com.lornetro.qibladirection.ramazanModule.LocationPref
import com.lornetro.qibladirection.ramazanModule.MonthlyCalendar
import com.lornetro.qibladirection.receivers.PrayerAlarmReceiver
import com.lornetro.qibladirection.utilities.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PrayerScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lat = 24.8607
    private val lng = 67.0011

    /**
     * Runs before every test so every screen reads the same saved city and time zone.
     */
    @Before
    fun saveKarachi() {
        shadowOf(app).grantPermissions(*Constants.locationPermissions)
        LocationPrefrences(app).setLocation("Karachi", "Pakistan", "$lat", "$lng", "Asia/Karachi")
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Today's six timings for Karachi, built from prefs as they stand at the call, so calling it
     * before and after a settings change shows that change.
     */
    private fun today(prefs: PrayerTimePrefrences = PrayerTimePrefrences(app)) =
        PryaerTimeCalculator(app, prefs).loadNamazTimeings(Calendar.getInstance(), lat, lng)

    /**
     * Builds, sets up and idles an activity so its posted work has run before it is inspected.
     */
    private fun <T : Activity> launch(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get().also { idle() }

    private fun row(list: RecyclerView, position: Int): View {
        // measure(0, 0) passes UNSPECIFIED specs, and layout then gives the list 1080×2000 px so
        // the row's view holder exists.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun salahScreenShowsTodaysTimesForTheSavedCity() {
        val activity = launch(SalahActivity::class.java)
        // The screen's list holds exactly today's timings, in order.
        assertEquals(today(), activity.salahList.map { it.prayerTime })
        val list = activity.findViewById<RecyclerView>(R.id.salah_list)
        // Six rows; index 3 is Asr, the same index the alarm and notification tests use.
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals("Asr", row(list, 3).findViewById<TextView>(R.id.tvPrayerName).text)
    }

    @Test
    fun beforeFajrTheCountdownRunsToTodaysFajr() {
        val zone = TimeZone.getDefault()
        // The default zone is set to Karachi so the Calendar below and the saved city's times
        // agree; it is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"))
        try {
            val activity = launch(SalahActivity::class.java)
            // Hour 0 plus Fajr's minutes minus 60 relies on the lenient Calendar rolling minutes
            // into hours: Fajr at 5:10 am is 310 minutes, so minute 250 gives 4:10 am.
            val hourBeforeFajr = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, minutes(today()[0]) - 60); set(Calendar.SECOND, 0)
            }
            // Robolectric's clock now reads one hour before Fajr.
            SystemClock.setCurrentTimeMillis(hourBeforeFajr.timeInMillis)
            // Recomputes the next prayer from the changed clock.
            activity.startPrayerTimer()
            // Index 0 means the next prayer is today's Fajr.
            assertEquals(0, activity.nextNamazIndex)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun bellSetsThePrayersAlarmAndCancelsIt() {
        val activity = launch(SalahActivity::class.java)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val prefs = AlarmSharedPrefrences(app)
        val list = activity.findViewById<RecyclerView>(R.id.salah_list)
        assertTrue(list.adapter is SalahTimingsAdapter)

        // One bell tap schedules exactly one alarm.
        row(list, 3).findViewById<View>(R.id.ivBell).performClick()
        val alarm = alarms.scheduledAlarms.single()
        // The alarm's intent carries the prayer index, 3.
        assertEquals(3, shadowOf(alarm.operation).savedIntent.getIntExtra(PrayerAlarmReceiver.EXTRA_ID, 0))
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // The trigger's hour and minute as HH:mm match today's Asr in 24-hour form, e.g. "4:52 pm"
        // gives "16:52".
        assertEquals(TimeFormateConverter.convertTime12To24(today()[3]),
            String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
        // The bell state is also stored per prayer in AlarmSharedPrefrences.
        assertEquals(true, prefs.checkAlarms()[prefs.CHK_PRAYERS[3]])

        // A second tap on the same bell cancels the alarm and clears the stored flag.
        row(list, 3).findViewById<View>(R.id.ivBell).performClick()
        assertEquals(0, alarms.scheduledAlarms.size)
        assertEquals(false, prefs.checkAlarms()[prefs.CHK_PRAYERS[3]])
    }

    @Test
    fun firedAlarmNotifiesWithTheChosenAdhanAndOpensTheAdhanScreen() {
        val prefs = AlarmSharedPrefrences(app)
        // The saved time is what the notification text shows.
        prefs.savePrayerTime(AlarmSharedPrefrences.TIME_PRAYERS[3], "4:52 pm")
        // Voice option 3 for Asr; the channel check below expects adhan_madina for it.
        prefs.setAlarmOptionIndex(prefs.alarmPrayerVoicesArray[3], 3)
        // Delivers the alarm intent for prayer 3 straight to the receiver.
        PrayerAlarmReceiver().onReceive(app, Intent(app, PrayerAlarmReceiver::class.java).putExtra(PrayerAlarmReceiver.EXTRA_ID, 3))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is posted under the prayer index as its id.
        val notification = shadowOf(manager).getNotification(3)
        assertEquals("Asr", shadowOf(notification).contentTitle)
        assertEquals("4:52 pm", shadowOf(notification).contentText)
        // The chosen adhan is the channel's sound, as an android.resource URI to the raw file.
        assertEquals("android.resource://${app.packageName}/${R.raw.adhan_madina}",
            manager.getNotificationChannel(notification.channelId).sound.toString())

        // prayerId is static on SplashActivity and tells the adhan screen which prayer to show.
        SplashActivity.prayerId = 3
        val adhan = launch(AdhanNotificaitonDetaile::class.java)
        assertEquals("Asr", adhan.findViewById<TextView>(R.id.tv_prayername).text)
        assertEquals("4:52 pm", adhan.findViewById<TextView>(R.id.tv_prayertime).text)
    }

    @Test
    fun choosingACalculationMethodMovesFajrAndIsha() {
        val prefs = PrayerTimePrefrences(app)
        // Auto settings are turned off before a method is chosen.
        prefs.setAutoSettings(false)
        val before = today()
        val screen = launch(SettingCalculationMethod::class.java)
        // Row 1 selects calculation method index 1.
        row(screen.findViewById(R.id.rvOptions), 1).performClick()

        assertEquals(1, prefs.getCalculationMethodIndex())
        // The screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val after = today()
        // The new method moves Fajr (0) and Isha (5), while index 2 stays the same.
        assertNotEquals(before[0], after[0])
        assertNotEquals(before[5], after[5])
        assertEquals(before[2], after[2])
    }

    @Test
    fun manualCorrectionAddsMinutesToThePrayer() {
        PrayerTimePrefrences(app).setAutoSettings(false)
        val before = today()
        val screen = launch(ManualPrayerCorrection::class.java)
        // Row 5 is Isha; tapping it opens a dialog holding a NumberPicker.
        row(screen.findViewById(R.id.rvOptions), 5).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker is offset by MAX, so MAX + 7 means +7 minutes and MAX alone means no
        // correction.
        findPicker(dialog.window!!.decorView)!!.value = ManualPrayerCorrection.MAX + 7
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the positive button's posted work finish before the times are recomputed.
        idle()

        val after = today()
        assertEquals(7, PrayerTimePrefrences(app).getCorrectionsIsha())
        // Isha moves by exactly 7 minutes and Fajr is untouched.
        assertEquals(minutes(before[5]) + 7, minutes(after[5]))
        assertEquals(before[0], after[0])
    }

    @Test
    fun ramadanTableListsSehriAndIftarForEachDayOfTheMonth() {
        // The Ramadan module keeps its own location in LocationPref, separate from
        // LocationPrefrences.
        LocationPref(app).setLocation("Karachi", "Pakistan", "$lat", "$lng", "Asia/Karachi")
        val screen = Robolectric.buildActivity(MonthlyCalendar::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.calendarList)
        val now = Calendar.getInstance()
        // Checks this month, then the next one after pressing next.
        assertRows(list, now)

        screen.findViewById<View>(R.id.next).performClick()
        now.add(Calendar.MONTH, 1)
        assertRows(list, now)
    }

    @Test
    fun aCityChosenForTheRamadanTableKeepsItsTimeZone() {
        val screen = Robolectric.buildActivity(MonthlyCalendar::class.java).setup().get()
        screen.findViewById<View>(R.id.loc).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AutoCompleteTextView>(R.id.etCity).setText("Abu Dhabi, United Arab Emirates")
        dialog.findViewById<Button>(R.id.btnOk).performClick()
        assertEquals("Asia/Dubai", LocationPref(app).getTimezone())
        // A new screen reads the saved zone back into its tz.
        assertEquals("Asia/Dubai", Robolectric.buildActivity(MonthlyCalendar::class.java).setup().get().tz!!.id)
    }

    private fun assertRows(list: ListView, month: Calendar) {
        // Polls up to 100 times, 50 ms apart (about 5 s), sleeping the test thread between
        // main-looper idles so work from another thread can post its result and show the list.
        repeat(100) { if (list.visibility != View.VISIBLE) { Thread.sleep(50); idle() } }
        val days = month.getActualMaximum(Calendar.DAY_OF_MONTH)
        // One row per day of the month, e.g. 31 for January.
        assertEquals(days, list.adapter.count)
        val day = GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), days)
        // Timings for the month's last day, computed directly through CalculatePrayerTime.
        val times = CalculatePrayerTime(app).NamazTimings(day, lat, lng)
        val last = list.adapter.getView(days - 1, null, list)
        // Sehri is the first timing and iftar the fifth (index 4).
        assertEquals(times[0], last.findViewById<TextView>(R.id.sehar).text)
        assertEquals(times[4], last.findViewById<TextView>(R.id.iftar).text)
    }

    /**
     * Minutes after midnight from a 12-hour string via its 24-hour "HH:mm" form: "4:52 pm" gives
     * 16 × 60 + 52 = 1012.
     */
    private fun minutes(time: String) = TimeFormateConverter.convertTime12To24(time)!!.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    /**
     * Depth-first search of a view tree for the first NumberPicker, or null when there is none.
     */
    private fun findPicker(v: View): NumberPicker? = v as? NumberPicker
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findPicker(g.getChildAt(it)) } }
}
