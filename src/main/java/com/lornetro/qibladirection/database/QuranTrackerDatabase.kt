/*
 * Keeps how many verses each user read per day. User and calendar day are unique together, so a
 * second write for the same day replaces the row. insertQuranTrackerData can add to the stored
 * count by reading that row first. The readers return one day, one month, or verse totals. The
 * totals take no user and sum the rows of every user.
 */
package com.lornetro.qibladirection.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lornetro.qibladirection.models.QuranTrackerModel

/** Verses read per user and day (one row a day), as kept by the Quran tracker. */
class QuranTrackerDatabase(context: Context) : SQLiteOpenHelper(context, "quran_tracker_daily.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE daily(_id INTEGER PRIMARY KEY, user_id INTEGER, surah_no INTEGER, ayah_no INTEGER, " +
                    "verses INTEGER, date INTEGER, month INTEGER, year INTEGER, UNIQUE(user_id, date, month, year))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Stores the day of the model. With addToDay the verses are added to those already stored for
     * that day; otherwise the model's row replaces the stored one.
     */
    fun insertQuranTrackerData(addToDay: Boolean, model: QuranTrackerModel) {
        // Only the verse count carries over; surah and ayah come from the model. For example, 10
        // stored plus 5 new stores 15, while with addToDay false the 5 replaces the 10.
        val stored = if (addToDay) getQuranTrackModel(model.date, model.month, model.year, model.user_id)?.verses ?: 0 else 0
        val values = ContentValues().apply {
            put("user_id", model.user_id); put("surah_no", model.surahNo); put("ayah_no", model.ayahNo)
            put("verses", stored + model.verses); put("date", model.date); put("month", model.month); put("year", model.year)
        }
        // CONFLICT_REPLACE deletes the old row for that user and day and inserts a new one, so the
        // day's _id changes.
        writableDatabase.insertWithOnConflict("daily", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns null when the user has no row for that day.
     */
    fun getQuranTrackModel(date: Int, month: Int, year: Int, userId: Int): QuranTrackerModel? = readableDatabase.rawQuery(
        "SELECT user_id, surah_no, ayah_no, verses, date, month, year FROM daily WHERE date = ? AND month = ? AND year = ? AND user_id = ?",
        arrayOf(date.toString(), month.toString(), year.toString(), userId.toString())
    ).use { c ->
        if (!c.moveToFirst()) null else QuranTrackerModel().apply {
            user_id = c.getInt(0); surahNo = c.getInt(1); ayahNo = c.getInt(2); verses = c.getInt(3)
            this.date = c.getInt(4); this.month = c.getInt(5); this.year = c.getInt(6)
        }
    }

    /** The user's days with their rows in that month, by date. */
    fun getMonthList(month: Int, year: Int, userId: Int): List<QuranTrackerModel> = readableDatabase.rawQuery(
        "SELECT user_id, surah_no, ayah_no, verses, date, month, year FROM daily WHERE month = ? AND year = ? AND user_id = ? ORDER BY date",
        arrayOf(month.toString(), year.toString(), userId.toString())
    ).use { c ->
        val list = ArrayList<QuranTrackerModel>()
        while (c.moveToNext()) list.add(QuranTrackerModel().apply {
            user_id = c.getInt(0); surahNo = c.getInt(1); ayahNo = c.getInt(2); verses = c.getInt(3)
            date = c.getInt(4); this.month = c.getInt(5); this.year = c.getInt(6)
        })
        list
    }

    /** Verses read on that day. */
    fun geDailyData(date: Int, month: Int, year: Int): Int = sum(
        "date = ? AND month = ? AND year = ?", arrayOf(date.toString(), month.toString(), year.toString())
    )

    /** Verses read from that day on. */
    fun getSumVerse(date: Int, month: Int, year: Int): Int =
        sum("year * 10000 + month * 100 + date >= CAST(? AS INTEGER)", arrayOf((year * 10000 + month * 100 + date).toString()))

    /**
     * TOTAL gives 0.0 rather than NULL when no row matches, so an empty match yields 0.
     * getSumVerse's key packs the day into one number: year 12, month 3, day 7 becomes 120307.
     * This orders by date because month and day stay below 100.
     */
    private fun sum(where: String, args: Array<String>): Int =
        readableDatabase.rawQuery("SELECT TOTAL(verses) FROM daily WHERE $where", args).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }
}
