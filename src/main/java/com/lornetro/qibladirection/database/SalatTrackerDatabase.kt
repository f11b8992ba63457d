package com.lornetro.qibladirection.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lornetro.qibladirection.models.SalatModel

/**
 * The salah tracker: one row per user and day holding a status for each prayer
 * (1 prayed late, 2 prayed on time).
 */
class SalatTrackerDatabase(context: Context) : SQLiteOpenHelper(context, "salat_tracker.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE salat(_id INTEGER PRIMARY KEY, user_id INTEGER, date INTEGER, month INTEGER, year INTEGER, " +
                    "fajar INTEGER, zuhar INTEGER, asar INTEGER, magrib INTEGER, isha INTEGER, UNIQUE(user_id, date, month, year))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** For days fromDay..toDay of the month, how many times each prayer has this status; null without rows. */
    fun getPrayedCountByDate(fromDay: Int, toDay: Int, month: Int, year: Int, status: Int): SalatModel? {
        val s = status.toString()
        return readableDatabase.rawQuery(
            "SELECT COUNT(*), SUM(fajar = ?), SUM(zuhar = ?), SUM(asar = ?), SUM(magrib = ?), SUM(isha = ?) FROM salat " +
                    "WHERE date BETWEEN ? AND ? AND month = ? AND year = ?",
            arrayOf(s, s, s, s, s, fromDay.toString(), toDay.toString(), month.toString(), year.toString())
        ).use { c ->
            if (!c.moveToFirst() || c.getInt(0) == 0) null else SalatModel().apply {
                fajar = c.getInt(1); zuhar = c.getInt(2); asar = c.getInt(3); magrib = c.getInt(4); isha = c.getInt(5)
            }
        }
    }

    /** That day's statuses of the user; all 0 when nothing is marked. */
    fun getDayModel(date: Int, month: Int, year: Int, userId: Int): SalatModel = readableDatabase.rawQuery(
        "SELECT fajar, zuhar, asar, magrib, isha FROM salat WHERE date = ? AND month = ? AND year = ? AND user_id = ?",
        arrayOf(date.toString(), month.toString(), year.toString(), userId.toString())
    ).use { c ->
        SalatModel().apply {
            user_id = userId; this.date = date; this.month = month; this.year = year
            if (c.moveToFirst()) { fajar = c.getInt(0); zuhar = c.getInt(1); asar = c.getInt(2); magrib = c.getInt(3); isha = c.getInt(4) }
        }
    }

    /** Stores the day of the model with its five statuses, replacing that day's row. */
    fun insertSalatData(model: SalatModel) {
        val values = ContentValues().apply {
            put("user_id", model.user_id); put("date", model.date); put("month", model.month); put("year", model.year)
            put("fajar", model.fajar); put("zuhar", model.zuhar); put("asar", model.asar); put("magrib", model.magrib); put("isha", model.isha)
        }
        writableDatabase.insertWithOnConflict("salat", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
