/*
 * Exercises four SQLite-backed stores through the application context under Robolectric: city
 * lookups in DBManager, bookmarks in QuranDbManager, daily verse counts in QuranTrackerDatabase
 * and per-year month data in QuranDBHelper. Each test builds its own manager, writes or queries,
 * and checks the cursors or values it gets back. The city test calls createDataBase before open,
 * and the test then queries through the opened manager.
 */
package com.lornetro.qibladirection.database

import android.app.Application
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.models.QuranTrackerModel
import noman.qurantrack.database.Model_JSON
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
class DatabasesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun citySearchGivesTrueCoordinatesZoneAndCountryCode() {
        val db = DBManager(context)
        db.createDataBase()
        db.open()
        // A country's full name gives a cursor whose id column holds its two-letter code.
        db.getCountryCodes("Saudi Arabia").use { assertTrue(it.moveToFirst()); assertEquals("SA", it.getString(it.getColumnIndex("id"))) }
        // The country is passed in lowercase here, so the lookup is expected to match it
        // regardless of case.
        db.getCityInfo("saudi arabia", "Makkah").use { c ->
            assertTrue(c.moveToFirst())
            // Coordinates come back as text and are parsed. The 1e-4 degree tolerance allows for
            // rounding in the stored value.
            assertEquals(21.4225, c.getString(c.getColumnIndex(DBManager.FLD_LATITUDE)).toDouble(), 1e-4)
            assertEquals(39.8262, c.getString(c.getColumnIndex(DBManager.FLD_LONGITUDE)).toDouble(), 1e-4)
            assertEquals("(Asia/Riyadh) +03:00", c.getString(c.getColumnIndex(DBManager.FLD_TIME_ZONE)))
        }
        // Makkah paired with another country yields an empty cursor.
        db.getCityInfo("Pakistan", "Makkah").use { assertFalse(it.moveToFirst()) }
        assertTrue(db.allCities.use { it.count } >= 30)
        db.close()
    }

    @Test
    fun bookmarkIsAddedListedAndDeleted() {
        val quran = QuranDbManager(context)
        quran.openQuranDb()
        // addBookmark returns the new row id as a Long, and that id must match the _id column of
        // the listed row.
        val id = quran.addBookmark("Ya-Sin", 36, 58).toInt()
        quran.getAllBookmarks().use { c ->
            assertTrue(c.moveToFirst())
            assertEquals(id, c.getInt(c.getColumnIndex("_id")))
            assertEquals("Ya-Sin", c.getString(c.getColumnIndex("surah_name")))
            assertEquals(58, c.getInt(c.getColumnIndex("ayah_no")))
        }
        // One row is reported deleted for the id just added, and the list is empty afterwards.
        assertEquals(1, quran.deleteBookmark(id))
        quran.getAllBookmarks().use { assertEquals(0, it.count) }
        quran.close()
    }

    @Test
    fun trackerAddsVersesOfADayAndCountsFromStartDate() {
        val tracker = QuranTrackerDatabase(context)
        // Builds a row for user 7 in month 3. Only the day and the verse count change between
        // calls.
        fun day(date: Int, verses: Int) = QuranTrackerModel().apply { user_id = 7; this.date = date; month = 3; year = 2024; this.verses = verses }
        tracker.insertQuranTrackerData(false, day(4, 10))
        // With true the verses add to the stored day: 12 and then 8 give 20 for day 5.
        tracker.insertQuranTrackerData(true, day(5, 12))
        tracker.insertQuranTrackerData(true, day(5, 8))
        assertEquals(20, tracker.geDailyData(5, 3, 2024))
        assertEquals(20, tracker.getQuranTrackModel(5, 3, 2024, 7)!!.verses)
        // getSumVerse totals from the given day to the end of the month: from day 1 it is 10 + 20
        // = 30, and from day 5 it is 20.
        assertEquals(30, tracker.getSumVerse(1, 3, 2024))
        assertEquals(20, tracker.getSumVerse(5, 3, 2024))
        // a row from the server replaces the stored day
        tracker.insertQuranTrackerData(false, day(5, 3))
        // The result is 3 rather than 23, so the earlier total of 20 is gone.
        assertEquals(3, tracker.geDailyData(5, 3, 2024))
        tracker.close()
    }

    @Test
    fun aYearRowTakesItsUpdatedJanuary() {
        val years = QuranDBHelper(context)
        years.addData(Model_JSON().apply { year = 2024; january = "[1]" })
        years.updateData(Model_JSON().apply { year = 2024; january = "[1,2]" })
        // single() fails unless exactly one model comes back for the year, so updateData must
        // rewrite the existing row rather than add another.
        assertEquals("[1,2]", years.getMonthData(2024, "january").single().january)
    }
}
