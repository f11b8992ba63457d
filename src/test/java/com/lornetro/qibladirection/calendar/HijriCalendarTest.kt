/*
 * Robolectric tests of the Hijri calendar screen. open() starts HijriCalender in a fixed zone and
 * takes its grid fragment from CommunityGlobalClass. The helpers page the grid back to a month and
 * bind single cells straight through the adapter to read the Hijri day under a Gregorian day. The
 * tests cover a month boundary, event details, the two-way converter dialog, the saved day
 * correction, and DateConverter round trips for every correction value.
 */
package com.lornetro.qibladirection.calendar

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.EventDetails
import com.lornetro.qibladirection.activities.HijriCalender
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.fragments.CalanderFragment
import com.lornetro.qibladirection.helper.CommunityGlobalClass
import com.lornetro.qibladirection.prefrences.DateAdjustmentPrefrences
import com.lornetro.qibladirection.ramazanModule.DateConverter
import com.lornetro.qibladirection.utilities.Constants
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.chrono.IslamicChronology
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HijriCalendarTest {
    private val app = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()

    /**
     * Undoes zone() and stops the Koin context, so the next test starts from the same global
     * state.
     */
    @After
    fun tearDown() {
        stopKoin()
        TimeZone.setDefault(zone)
        runCatching { DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone)) }
    }

    /**
     * Sets the java.util and the Joda default zones to the same fixed offset. The id is built by
     * writing a 0 before the hours, so 5 gives GMT+05:00; it is meant for single-digit,
     * non-negative offsets.
     */
    private fun zone(offsetHours: Int) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+0$offsetHours:00"))
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(offsetHours))
    }

    private fun open(): Pair<HijriCalender, CalanderFragment> {
        zone(0)
        singleClick = false
        val activity = Robolectric.buildActivity(HijriCalender::class.java, Intent(app, HijriCalender::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test if the activity did not publish its grid fragment there.
        return activity to CommunityGlobalClass.mCalenderFragment!!
    }

    /** The cell of Gregorian day [day] in the shown month, bound by the grid's adapter. */
    private fun CalanderFragment.cell(day: Int): Pair<Int, RecyclerView.ViewHolder> {
        // Cells with status notWithin belong to the neighbouring months shown greyed, so only the
        // shown month's cell for this day matches.
        val index = list.indexOfFirst { it.status != "notWithin" && it.date == day.toString() }
        // A holder is created and bound directly, so the cell's text exists without laying out the
        // RecyclerView.
        val holder = adapter!!.onCreateViewHolder(calander_list!!, 0)
        adapter!!.onBindViewHolder(holder, index)
        return index to holder
    }

    /** Goes back month by month from today's month to [month] (1-based) of [year], as the user does. */
    private fun HijriCalender.showMonth(month: Int, year: Int) {
        val now = java.util.Calendar.getInstance()
        // The number of presses is the month distance. If today is in the sixth month (index 5),
        // one year after the target, reaching month 3 takes 1*12 + 5 + 1 - 3 = 15 presses.
        repeat((now[java.util.Calendar.YEAR] - year) * 12 + now[java.util.Calendar.MONTH] + 1 - month) {
            findViewById<View>(R.id.btn_prev).performClick()
        }
    }

    private fun CalanderFragment.hijriDay(day: Int) =
        cell(day).second.itemView.findViewById<TextView>(R.id.tvHijriDate).text.toString()

    @Test
    fun ramadan1445StartsOn11MarchAndHas30Days() {
        val (activity, grid) = open()
        activity.showMonth(3, 2024)
        // Hijri day 29 falls right before Hijri day 1, and the cell for day 1 carries the event
        // icon.
        assertEquals("29", grid.hijriDay(10))
        assertEquals("1", grid.hijriDay(11))
        assertEquals(View.VISIBLE, grid.cell(11).second.itemView.findViewById<View>(R.id.img_event).visibility)
        // A greyed cell shows its own month (February), and next goes on from there to March.
        grid.adapter!!.simpleItemClickListener.onItemClicked(0)
        activity.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("1", grid.hijriDay(11))
        activity.findViewById<View>(R.id.btn_next).performClick()
        // One more press of next reaches the following month, where a Hijri 30 directly before the
        // new Hijri 1 shows the month had 30 days.
        assertEquals("30", grid.hijriDay(9))
        assertEquals("1", grid.hijriDay(10))
    }

    @Test
    fun anEventDayOpensItsDetails() {
        val (activity, grid) = open()
        activity.showMonth(4, 2024)
        val (index, holder) = grid.cell(10)
        holder.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EventDetails::class.java.name, intent.component?.className)
        assertEquals(index, intent.getIntExtra(Constants.keySelected, -1))

        val details = Robolectric.buildActivity(EventDetails::class.java, intent).setup().get()
        assertEquals("Eid al-Fitr", details.findViewById<TextView>(R.id.tvEventTitle).text.toString())
        assertEquals("1 Shawwal 1445", details.findViewById<TextView>(R.id.tvEventHijriDate).text.toString())
        assertEquals("10 April 2024", details.findViewById<TextView>(R.id.tvEventGregorianDate).text.toString())
    }

    @Test
    fun theConverterTurnsDatesBothWaysAndMovesTheGrid() {
        val (activity, grid) = open()
        shadowOf(activity).clickMenuItem(R.id.actionConvert)
        val now = java.util.Calendar.getInstance()[java.util.Calendar.YEAR]

        // Gregorian 11 March 2024 -> Hijri 1 Ramadan 1445
        activity.geoScrollListener.onScrollingStarted(activity.geoDayWheel)
        // Wheel items are 0-based. The year wheel starts 100 years before the current year, so
        // item 2024 - (now - 100) is 2024. Month item 2 is the third month and day item 10 is the
        // eleventh day.
        activity.geoYearWheel!!.setCurrentItem(2024 - (now - 100))
        activity.geoMonthWheel!!.setCurrentItem(2)
        activity.geoDayWheel!!.setCurrentItem(10)
        // The wheels are set between a reported scroll start and finish, and the Hijri wheels are
        // checked only after the finish call.
        activity.geoScrollListener.onScrollingFinished(activity.geoDayWheel)
        assertEquals(0, activity.hijriDayWheel!!.getCurrentItem())
        assertEquals(8, activity.hijriMonthWheel!!.getCurrentItem())
        // The Hijri year wheel holds hijriYear at item 100, so the selected year is hijriYear +
        // item - 100.
        assertEquals(1445, activity.hijriYear + activity.hijriYearWheel!!.getCurrentItem() - 100)

        // Hijri 1 Shawwal 1445 -> Gregorian 10 April 2024
        activity.hijriScrollListener.onScrollingStarted(activity.hijriMonthWheel)
        activity.hijriMonthWheel!!.setCurrentItem(9)
        activity.hijriScrollListener.onScrollingFinished(activity.hijriMonthWheel)
        // Hijri month item 9, the tenth month, converts to day item 9 (the tenth) of month item 3
        // (the fourth).
        assertEquals(9, activity.geoDayWheel!!.getCurrentItem())
        assertEquals(3, activity.geoMonthWheel!!.getCurrentItem())

        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnConvert).performClick()
        val shown = grid.list.first { it.status != "notWithin" }
        // monthNo counts from 1, one above the wheel's month item, and the year is compared as a
        // string.
        assertEquals(4 to "2024", shown.monthNo to shown.year)
    }

    @Test
    fun aPlusOneCorrectionMovesTheHijriDate() {
        val (activity, grid) = open()
        // Today and the expected text both use UTC, the zone that open() sets.
        val today = org.joda.time.LocalDate.now(DateTimeZone.UTC)
        fun hijri(date: LocalDate): String {
            val h = LocalDate(date.toDateTimeAtStartOfDay(DateTimeZone.UTC), IslamicChronology.getInstanceUTC())
            // Joda months start at 1, so monthOfYear - 1 indexes islamic_month_name.
            return "${h.dayOfMonth} ${app.resources.getStringArray(R.array.islamic_month_name)[h.monthOfYear - 1]} ${h.year}"
        }
        val label = grid.tvHijriDDate!!
        assertEquals(hijri(today), label.text.toString())

        shadowOf(activity).clickMenuItem(R.id.actionCorrection)
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.languages_list)
        // The dialog's list must be measured and laid out before findViewHolderForAdapterPosition
        // can return a holder; without this the !! fails.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1000, 2000)
        // The row at position 3 is the one this test expects to move the date by plus one day.
        rows.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        dialog.findViewById<Button>(R.id.btnOk).performClick()

        assertEquals(hijri(today.plusDays(1)), label.text.toString())
        assertEquals(hijri(today.plusDays(1)).substringBefore(" "), grid.hijriDay(today.dayOfMonth))

        // Opened again and confirmed without a tap, the dialog keeps the saved correction.
        val (again, shown) = open()
        shadowOf(again).clickMenuItem(R.id.actionCorrection)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnOk).performClick()
        assertEquals(hijri(today.plusDays(1)), shown.tvHijriDDate!!.text.toString())
    }

    @Test
    fun everyCorrectionConvertsBackToTheSameGregorianDay() {
        zone(5) // the app's home zone (Pakistan), where a day starts before it does in UTC
        val converter = DateConverter(app)
        // 1 Ramadan 1448 with no correction, as the grid and EventDetails give it.
        assertEquals(mapOf("DAY" to 8, "MONTH" to 2, "YEAR" to 2027), converter.hijriToGregorian(1, 8, 1448, 30, true))
        // Each pass stores one correction and walks 45 consecutive Gregorian days. Each day,
        // converted to Hijri and back with that Hijri month's length, must give the same day.
        for (correction in -2..2) {
            DateAdjustmentPrefrences(app).adjustmentValue = correction + 1 // as the correction dialog stores it
            // Over the Hijri year's end, through both roll-over branches at each month's ends.
            var day = LocalDate(2027, 5, 20)
            repeat(45) {
                val h = converter.gregorianToHijri(day.dayOfMonth, day.monthOfYear, day.year, true)
                // The Hijri month from gregorianToHijri is passed back unchanged, so both
                // directions must share its numbering, which is 0-based: the first check passes 8
                // for the ninth month.
                val g = converter.hijriToGregorian(h["DAY"]!!, h["MONTH"]!!, h["YEAR"]!!, converter.getHijriMonthMaxDay(h["MONTH"]!!, h["YEAR"]!!), true)
                assertEquals("correction $correction", mapOf("DAY" to day.dayOfMonth, "MONTH" to day.monthOfYear, "YEAR" to day.year), g)
                day = day.plusDays(1)
            }
        }
    }
}
