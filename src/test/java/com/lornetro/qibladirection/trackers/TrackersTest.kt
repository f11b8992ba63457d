/*
 * Drives the tracker screens end to end under Robolectric: the Quran reading log, the target date,
 * Salah marks and their reminder, and the course list. A test that needs a user first registers it
 * on the local ApiServer and stores the returned SignInRequest in TinyDB. It then builds
 * activities, clicks their views and steps the paused main looper with idle or waitFor. Assertions
 * check views, the SQLite tracker database, preferences or the server.
 */
package com.lornetro.qibladirection.trackers

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.AddProgressActivity
import com.lornetro.qibladirection.activities.ContactUsActvity
import com.lornetro.qibladirection.activities.CourseDetailActivity
import com.lornetro.qibladirection.activities.QuranAcadmy
import com.lornetro.qibladirection.activities.QuranTrackerActivity
import com.lornetro.qibladirection.activities.SalahTracker
import com.lornetro.qibladirection.activities.SetTargetActivity
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.fragments.SWeekFragment
import com.lornetro.qibladirection.fragments.WeekFragment
import com.lornetro.qibladirection.prefrences.QuranTrackerPrefrences
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.receivers.SalahAlertReciver
import com.lornetro.qibladirection.stub.ApiServer
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.web.repository.WebRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TrackersTest {
    companion object {
        // Retrofit keeps the first base URL of the JVM, so every test class shares one stand-in.
        val baseUrl: String by lazy {
            // A URL already in qibla.web.url, set by whichever test class ran first, is reused.
            // Only when it is absent is a new ApiServer started and its port written to the
            // property.
            System.getProperty("qibla.web.url")
                ?: "http://127.0.0.1:${ApiServer().start()}/".also { System.setProperty("qibla.web.url", it) }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reading baseUrl inside also forces that lazy start before any request goes out through web.
     */
    private val web = WebRepository().also { baseUrl }
    private val today = Calendar.getInstance()

    /**
     * Koin's global context is cleared after each test, so a startKoin in the next test does not
     * meet one still running.
     */
    @After
    fun tearDown() = stopKoin()

    /** Registers the user on the server stand-in and stores the sign-in where the app reads it. */
    private fun signIn(loginId: String) = SignInRequest().apply {
        user_login_id = loginId; name = loginId; email = "$loginId@mail.example"; mode = "1"
        // The id comes from the server's sign-in response and is written into the request before
        // it is stored, so the app and the server checks share one user. A missing body or
        // response fails the test here.
        user_id = web.signInUser(this).execute().body()!!.response!!.user_id
        TinyDB.getInstance(app).putObject(Constants.keySignInRequest, this)
    }

    /**
     * Posted work on the paused main looper runs only when its clock advances; each call runs what
     * falls due in the next 100 ms.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Each of up to 200 rounds steps the looper 100 ms, then sleeps 20 ms of real time so other
     * threads progress. That is about four real seconds before it fails with "timed out".
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun loggedAyahsRaiseTheWeeksTotalAndReachTheServer() {
        val user = signIn("g-trk-reader")
        val tracker = Robolectric.buildActivity(QuranTrackerActivity::class.java).setup()
        idle()
        // single() fails unless exactly one WeekFragment is attached. A fresh user starts with a
        // week total of 0.
        val week = tracker.get().supportFragmentManager.fragments.filterIsInstance<WeekFragment>().single()
        assertEquals(0, week.ayahList.sum())

        tracker.get().findViewById<View>(R.id.cardAddProgress).performClick()
        val add = Robolectric.buildActivity(AddProgressActivity::class.java, shadowOf(tracker.get()).nextStartedActivity).setup().get()
        add.findViewById<Spinner>(R.id.spinnerSurah).setSelection(1)
        add.findViewById<EditText>(R.id.editAyahs).setText("25")
        add.findViewById<View>(R.id.btnSaveProgress).performClick()
        assertTrue(add.isFinishing)

        // The new entry is checked only after the tracker passes through onPause and onResume
        // again.
        tracker.pause().resume()
        idle()
        assertEquals(listOf(25), week.ayahList)
        // The upload is polled, not checked once. A repeat sign-in returns the server's list,
        // which must become exactly surah 2 with 25 verses, so spinner position 1 is the second
        // surah.
        waitFor {
            web.signInUser(user).execute().body()!!.quranTrackerList.map { it.surahNo to it.verses } == listOf(2 to 25)
        }
    }

    @Test
    fun aTargetChangesTheDaysLeft() {
        signIn("g-trk-target")
        val tracker = Robolectric.buildActivity(QuranTrackerActivity::class.java).setup()
        val daysLeft = tracker.get().findViewById<TextView>(R.id.txt_days_left)
        assertEquals(app.getString(R.string.txt_no_days_left), daysLeft.text.toString())

        val set = Robolectric.buildActivity(SetTargetActivity::class.java).setup().get()
        val target = (today.clone() as Calendar).apply { add(Calendar.DATE, 10) }
        // Calendar.MONTH is zero-based, as updateDate expects, so the picked date lies exactly ten
        // days after today.
        set.findViewById<DatePicker>(R.id.targetDatePicker).updateDate(target[Calendar.YEAR], target[Calendar.MONTH], target[Calendar.DAY_OF_MONTH])
        set.findViewById<View>(R.id.btnSaveTarget).performClick()

        tracker.pause().resume()
        // With a target ten days ahead, the label is the same string followed by a space and 10.
        assertEquals("${app.getString(R.string.txt_no_days_left)} 10", daysLeft.text.toString())

        // A target that has passed (the last day of last year) shows the ended state.
        QuranTrackerPrefrences(app).lastSaveEndDatePref = QuranTrackerModel().apply { date = 31; month = 12; year = today[Calendar.YEAR] - 1 }
        tracker.pause().resume()
        assertEquals(app.getString(R.string.txt_no_days_left), daysLeft.text.toString())
    }

    @Test
    fun aPrayerMarkedLateThenPrayedShowsInTheWeek() {
        val user = signIn("g-trk-salah")
        val tracker = Robolectric.buildActivity(SalahTracker::class.java).setup().get()
        idle()
        val fajr = tracker.findViewById<LinearLayout>(R.id.layoutTodayPrayers).getChildAt(0)
        val week = tracker.supportFragmentManager.fragments.filterIsInstance<SWeekFragment>().single()
        fun weekFajr() = week.requireView().findViewById<LinearLayout>(R.id.layoutWeekRows).getChildAt(6)
            .findViewById<TextView>(R.id.tvFajar).text.toString()
        // The database takes a one-based month, hence the +1 on Calendar.MONTH.
        fun stored() = SalatTrackerDatabase(app).getDayModel(today[Calendar.DAY_OF_MONTH], today[Calendar.MONTH] + 1, today[Calendar.YEAR], user.user_id).fajar

        fajr.findViewById<View>(R.id.btnLate).performClick()
        // Marking late stores 1, shows "L" in week row 6 (the last one) and selects the button.
        // Marking prayed then stores 2, shows a check and deselects it.
        assertEquals(listOf(1, "L", true), listOf(stored(), weekFajr(), fajr.findViewById<View>(R.id.btnLate).isSelected))
        fajr.findViewById<View>(R.id.btnPrayed).performClick()
        assertEquals(listOf(2, "✓", false), listOf(stored(), weekFajr(), fajr.findViewById<View>(R.id.btnLate).isSelected))
    }

    @Test
    fun theFiveDayReminderFiresUnderFifteenPrayers() {
        signIn("g-trk-alert")
        val tracker = Robolectric.buildActivity(SalahTracker::class.java).setup().get()
        // Starting SalahTracker alone must schedule the alarm; the !! fails the test if none is
        // pending.
        val alarm = shadowOf(tracker.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(5 * AlarmManager.INTERVAL_DAY, alarm.interval)
        assertEquals(SalahAlertReciver::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)

        // The reminder counts the marked prayers of every user on the device over the last five days.
        val db = SalatTrackerDatabase(app)
        fun day(user: Int, isha: Int) = db.insertSalatData(SalatModel().apply {
            user_id = user; date = today[Calendar.DAY_OF_MONTH]; month = today[Calendar.MONTH] + 1; year = today[Calendar.YEAR]
            fajar = 2; zuhar = 1; asar = 2; magrib = 2; this.isha = isha
        })
        // Each row marks five prayers, and isha takes the second argument. Three rows give 15
        // marks and no notification. The later day(3, 0) must replace user 3's row, so 5 + 5 + 4 =
        // 14 falls under fifteen and one notification follows.
        day(1, 2); day(2, 2); day(3, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The receiver is called directly instead of waiting out the five-day alarm.
        SalahAlertReciver().onReceive(app, Intent())
        assertEquals(0, notifications.allNotifications.size)
        day(3, 0)
        SalahAlertReciver().onReceive(app, Intent())
        assertEquals(1, notifications.allNotifications.size)
        // The notification's channel must also exist on the NotificationManager.
        assertTrue(app.getSystemService(NotificationManager::class.java).getNotificationChannel(notifications.allNotifications[0].channelId) != null)
        val open = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
        assertTrue(open.getBooleanExtra("salahTracker", false))
    }

    @Test
    fun aCourseOpensItsDetails() {
        val academy = Robolectric.buildActivity(QuranAcadmy::class.java).setup().get()
        val list = academy.findViewById<RecyclerView>(R.id.courseList)
        // The list is measured and laid out by hand, since findViewHolderForAdapterPosition gives
        // null for items not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        assertEquals("Quran Translation", list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tvCourseTitle).text)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val details = Robolectric.buildActivity(CourseDetailActivity::class.java, shadowOf(academy).nextStartedActivity).setup().get()
        val cards = listOf(R.id.layoutReading, R.id.layoutRecitation, R.id.layoutTranslation, R.id.layoutMemorization)
        assertEquals(listOf(false, false, true, false), cards.map { details.findViewById<View>(it).visibility == View.VISIBLE })
        singleClick = false
        // After the shared singleClick flag is set to false, the direct call with the translation
        // card must start ContactUsActvity.
        details.onRegisterClicked(details.findViewById(R.id.layoutTranslation))
        assertEquals(ContactUsActvity::class.java.name, shadowOf(details).nextStartedActivity.component?.className)
    }
}
