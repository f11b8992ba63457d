package com.lornetro.qibladirection.helper

import android.app.Application
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrayerTimesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PrayerTimePrefrences(app)

    private fun times(zone: String, lat: Double, lng: Double): List<Int> {
        val day = GregorianCalendar(TimeZone.getTimeZone(zone)).apply { clear(); set(2024, Calendar.JUNE, 21) }
        return PryaerTimeCalculator(app, prefs).loadNamazTimeings(day, lat, lng).map { time ->
            TimeFormateConverter.convertTime12To24(time)!!.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        }
    }

    private fun assertNear(expected: String, actual: Int) {
        val (h, m) = expected.split(":").map { it.toInt() }
        assertTrue("expected $expected, got ${actual / 60}:${actual % 60}", Math.abs(h * 60 + m - actual) <= 2)
    }

    @Test
    fun makkahByCountrySettingsIsUmmAlQura() {
        // Auto settings for "SA": Umm al-Qura (Fajr 18.5 degrees, Isha 90 minutes after Maghrib).
        LocationPrefrences(app).setCountryCode("sa")
        val t = times("Asia/Riyadh", 21.4225, 39.8262)
        listOf("04:11", "05:39", "12:22", "19:06", "20:36").zip(listOf(0, 1, 2, 4, 5)).forEach { (e, i) -> assertNear(e, t[i]) }
        assertEquals(90, t[5] - t[4])
    }

    @Test
    fun londonWithMuslimWorldLeagueAndCorrections() {
        // Sunrise 04:43, solar noon 13:02, sunset 21:21 BST on the solstice (published almanac).
        prefs.setAutoSettings(false)
        prefs.setCalculationMethodIndex(0)
        prefs.setCorrectionsMaghrib(3)
        val t = times("Europe/London", 51.5074, -0.1278)
        assertNear("04:43", t[1])
        assertNear("13:03", t[2])
        assertNear("21:24", t[4])
        // Hanafi Asr (shadow twice the length) comes later than the standard one.
        prefs.setJuristic(2)
        assertTrue(times("Europe/London", 51.5074, -0.1278)[3] - t[3] > 45)
    }

    @Test
    fun osloMidsummerUsesSeventhOfTheNight() {
        // The sun stays above -18 degrees all night; Fajr and Isha fall a seventh of the night
        // (sunset 22:44 to sunrise 03:54 CEST) from sunrise and sunset.
        prefs.setAutoSettings(false)
        prefs.setsLatdAdjst(2)
        val t = times("Europe/Oslo", 59.9139, 10.7522)
        assertNear("03:54", t[1])
        assertNear("22:44", t[4])
        val seventh = (t[1] + 1440 - t[4]) / 7
        assertNear("${(t[1] - seventh) / 60}:${(t[1] - seventh) % 60}", t[0])
        assertNear("${(t[4] + seventh) / 60}:${(t[4] + seventh) % 60}", t[5])
    }
}
