/*
 * Checks that LocationPreference writes through to storage that every instance on the same context
 * shares. A fresh instance reads back the saved city and latitude, and setDefault clears only the
 * set flag while the stored fields stay.
 */
package com.lornetro.qibladirection

import android.app.Application
import com.lornetro.sharedPreference.LocationPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HarnessTest {

    @Test
    fun savedLocationSurvivesANewInstanceAndResetOnlyClearsTheFlag() {
        val context = RuntimeEnvironment.getApplication()
        LocationPreference(context).setLocation("London", "United Kingdom", "51.5074", "-0.1278", "Europe/London")

        val reread = LocationPreference(context)
        assertTrue(reread.chkValueSet())
        assertEquals("London", reread.location[LocationPreference.CITY_NAME])
        assertEquals("51.5074", reread.location[LocationPreference.LATITUDE])

        // Afterwards chkValueSet is false on a new instance, yet the city still reads back, so
        // callers must go by the flag rather than by empty fields.
        reread.setDefault()
        assertFalse(LocationPreference(context).chkValueSet())
        assertEquals("London", LocationPreference(context).location[LocationPreference.CITY_NAME])
    }
}
