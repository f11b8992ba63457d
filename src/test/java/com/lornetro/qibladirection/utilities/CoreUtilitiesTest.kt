/*
 * Checks, on a plain Application instead of the app's own, the helpers the screens lean on. These
 * are ExtFunctions' daily date and date formatting, TinyDB storage of the sign-in, DataManager
 * reading it along with its bundled tables, and locale switching from the stored language.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application
import com.lornetro.qibladirection.localization.LocaleManager
import com.lornetro.qibladirection.localization.PreferenceHelper
import com.lornetro.qibladirection.models.SignInRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreUtilitiesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun dailyPicksChangeOnlyOnANewDay() {
        // MainActivity: a first launch differs from today, so new random picks are drawn...
        assertNotEquals(ExtFunctions.getDate(), ExtFunctions.loadDate(app))
        ExtFunctions.saveDate(app)
        // ...and a later launch on the same day keeps them.
        assertEquals(ExtFunctions.getDate(), ExtFunctions.loadDate(app))
    }

    @Test
    fun aPostedAfternoonTimeKeepsItsHour() {
        // The input's 24-hour 13:30 must stay 13:30, not become a 12-hour 1:30.
        assertEquals("12 May 2021 13:30", ExtFunctions.convertDates("2021-05-12 13:30:00"))
    }

    @Test
    fun signInSurvivesTinyDbAndReachesDataManager() {
        val tinyDB = TinyDB.getInstance(app)
        // A fresh store has no sign-in, so the lookup gives null.
        assertNull(tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java))
        tinyDB.putObject(Constants.keySignInRequest, SignInRequest().apply { user_id = 42; name = "Amina" })
        assertEquals("Amina", tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java).name)

        // DataManager takes its userId from the same TinyDB key, hence 42 from the object stored
        // above.
        val dataManager = DataManager(app).init()
        assertEquals(42, dataManager.userId)
        assertEquals(114, dataManager.engSurahName.size)
        assertEquals("Al-Fatihah", dataManager.engSurahName[0])
        // Index 1 is February with 28 days, and the 99 names end at index 98.
        assertEquals(28, dataManager.daysOfMonth[1])
        assertEquals(99, dataManager.namesData.size)
        assertEquals("As-Sabur", dataManager.namesData[98].eng)
        assertEquals("The Patient", dataManager.namesData[98].meaning)
    }

    @Test
    fun storedLanguageLocalisesTheScreenContext() {
        TinyDB(app).putString("SELECTED_LANGUAGE", "ar") // as adsutils' setSelectedLanguage stores it
        PreferenceHelper.init(app)
        // The stored code is read back, with "en" as the default, and applied to the app context.
        val context = LocaleManager.setLocale(app, PreferenceHelper.preferences.getString("SELECTED_LANGUAGE", "en")!!)
        assertEquals("ar", context.resources.configuration.locales[0].language)
    }
}
