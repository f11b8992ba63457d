package com.lornetro.qibladirection.helper

import android.content.Context
import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.HighLatitudeRule
import com.batoulapps.adhan.Madhab
import com.batoulapps.adhan.PrayerAdjustments
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Prayer times through the adhan library. With auto settings on, the country's settings from
 * AutoSettingsJsonParser are used (latitude adjustment 2, no daylight saving); otherwise the
 * manual ones in PrayerTimePrefrences. Method n is the n-th entry of CalculationMethod (the
 * order of array_calculation_methods_new), juristic 2 is Hanafi, latitude adjustment 1..3 is
 * middle of the night, seventh of the night, twilight angle.
 */
class PryaerTimeCalculator(
    val context: Context,
    val prayerTimePrefrences: PrayerTimePrefrences,
) {

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha on the calendar's date, as "h:mm am" in the
     * calendar's time zone, one hour later when daylight saving is set.
     */
    fun loadNamazTimeings(calendar: Calendar?, lat: Double, lng: Double): ArrayList<String> {
        var method = prayerTimePrefrences.getCalculationMethod()
        var juristic = prayerTimePrefrences.getSettings()["Juristic"]!!
        var latAdjustment = prayerTimePrefrences.getSettings()["LatitudeAdjustment"]!!
        var corrections = prayerTimePrefrences.getCorrections()
        var dstShift = if (prayerTimePrefrences.isDaylightSaving()) 3600000L else 0L
        if (prayerTimePrefrences.isAutoSettings()) {
            val auto = AutoSettingsJsonParser().getAutoSettings(context)
            method = auto.conventionNumber
            juristic = auto.juristicIndex
            corrections = auto.corrections
            latAdjustment = 2
            dstShift = 0L
        }
        val methods = CalculationMethod.values().filter { it != CalculationMethod.OTHER }
        val params = methods.getOrElse(method - 1) { CalculationMethod.MUSLIM_WORLD_LEAGUE }.parameters
        params.madhab = if (juristic == 2) Madhab.HANAFI else Madhab.SHAFI
        params.highLatitudeRule = HighLatitudeRule.values().getOrElse(latAdjustment - 1) { HighLatitudeRule.MIDDLE_OF_THE_NIGHT }
        params.adjustments = PrayerAdjustments(
            corrections[0], corrections[1], corrections[2], corrections[3], corrections[4], corrections[5]
        )
        val calendar = calendar!!
        val date = DateComponents(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )
        val times = PrayerTimes(Coordinates(lat, lng), date, params)
        val format = SimpleDateFormat("h:mm a", Locale.ENGLISH)
        format.timeZone = calendar.timeZone
        return arrayListOf(times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.isha)
            .mapTo(ArrayList()) { format.format(Date(it.time + dstShift)).lowercase(Locale.ENGLISH) }
    }
}
