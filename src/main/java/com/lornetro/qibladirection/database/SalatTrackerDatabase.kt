package com.lornetro.qibladirection.database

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
}
