package com.lornetro.qibladirection.helper

import android.content.Context
import com.lornetro.qibladirection.models.PrayerTimeModel
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import org.json.JSONObject

/**
 * Reads the per-country prayer settings in assets/prayer_auto_settings.json (the shape of
 * PrayerTimeModelPojo) for the saved country code. A country not listed gets Muslim World League
 * with the standard juristic and no corrections.
 */
class AutoSettingsJsonParser {

    fun getAutoSettings(context: Context): PrayerTimeModel {
        val code = LocationPrefrences(context).countryCode.uppercase()
        val json = context.assets.open(FILE).bufferedReader().use { JSONObject(it.readText()) }
        val country = json.optJSONObject(code) ?: return PrayerTimeModel(1, 1, 0, IntArray(6))
        val corrections = country.getJSONArray("corrections")
        return PrayerTimeModel(
            country.getInt("juristic_index"),
            country.getInt("convention_index"),
            country.getInt("convention_position"),
            IntArray(6) { corrections.optInt(it) }
        )
    }

    companion object {
        const val FILE = "prayer_auto_settings.json"
    }
}
