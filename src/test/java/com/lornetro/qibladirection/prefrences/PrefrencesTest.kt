/*
 * Robolectric tests for the preference wrappers. Values written through one LocationPrefrences or
 * QuranTrackerPrefrences instance are checked by reading them back through a fresh instance over
 * the same application context. setDefault is shown to clear only the set flag. The first-launch
 * flag flips on its own, without touching the Salat first-launch flag.
 */
package com.lornetro.qibladirection.prefrences

import android.app.Application
import com.lornetro.qibladirection.models.QuranTrackerModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrefrencesTest {
    /**
     * Robolectric gives each test a fresh application, so every test starts with empty
     * preferences.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun setLocationMarksValueSetAndFillsMapAndModel() {
        val prefs = LocationPrefrences(context)
        assertFalse(prefs.chkValueSet())
        assertNull(prefs.locationModel.lat)
        // An unset latitude reads as 0, while the model's lat is null.
        assertEquals(0.0, prefs.latitude.toDouble(), 0.0)

        prefs.setLocation("Lahore", "Pakistan", "31.5", "74.3", "PKTAsia/Karachi")
        assertTrue(prefs.chkValueSet())
        assertEquals("Lahore", prefs.location["CityName"])
        assertEquals("31.5", prefs.location["Latitude"])
        // A new instance builds its model from what setLocation stored, so the strings are parsed
        // back to doubles here.
        val model = LocationPrefrences(context).locationModel
        assertEquals("Lahore", model.city)
        assertEquals(31.5, model.lat!!, 0.0)
        assertEquals(74.3, model.lng!!, 0.0)

        // setDefault clears only the flag; the stored place stays readable
        prefs.setDefault()
        assertFalse(prefs.chkValueSet())
        assertEquals("Lahore", prefs.cityName)
    }

    @Test
    fun firstLaunchFlagFlipsOnce() {
        val prefs = LocationPrefrences(context)
        assertTrue(prefs.isFirstLaunch)
        prefs.setFirstLaunch()
        // A fresh instance still reads false, so the flag is stored and not only held in memory.
        assertFalse(LocationPrefrences(context).isFirstLaunch)
        // The Salat first-launch flag is separate and stays true after setFirstLaunch.
        assertTrue(prefs.isFirstSalatLaunch)
    }

    @Test
    fun trackerTargetDatesSurviveAsJson() {
        val prefs = QuranTrackerPrefrences(context)
        assertNull(prefs.lastSaveEndDatePref)
        prefs.setLastSaveEndDatePref(QuranTrackerModel().apply { date = 30; month = 4; year = 2024 })
        prefs.year = 2024
        // The second instance reads the target date and year written through the first one.
        val again = QuranTrackerPrefrences(context)
        assertEquals(30, again.lastSaveEndDatePref!!.date)
        assertEquals(4, again.lastSaveEndDatePref!!.month)
        assertEquals(2024, again.year)
    }
}
