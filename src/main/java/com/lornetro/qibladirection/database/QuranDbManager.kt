/*
 * Keeps bookmarks and surah download records in a private SQLite file, whose two tables are made
 * when it is first created. Every method uses one cached writable handle, opened on first use or
 * by openQuranDb. close drops the handle so that the next call opens it again. The two listing
 * methods return raw cursors, which callers must close.
 */
package com.lornetro.qibladirection.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The reader's own data: bookmarked verses and the surah audio downloads in progress. */
class QuranDbManager(context: Context) : SQLiteOpenHelper(context, "quran_user.db", null, 1) {

    private var db: SQLiteDatabase? = null

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE bookmarks(_id INTEGER PRIMARY KEY, surah_name TEXT, surah_no INTEGER, ayah_no INTEGER)")
        db.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY, download_id INTEGER, surah_no INTEGER, temp_name TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun openQuranDb() {
        db = writableDatabase
    }

    private fun database(): SQLiteDatabase = db ?: writableDatabase.also { db = it }

    fun getAllBookmarks(): Cursor = database().rawQuery("SELECT * FROM bookmarks ORDER BY _id", null)

    /**
     * insert returns the new row id, or -1 if the insert fails.
     */
    fun addBookmark(surahName: String, surahNo: Int, ayahNo: Int): Long = database().insert("bookmarks", null,
        ContentValues().apply { put("surah_name", surahName); put("surah_no", surahNo); put("ayah_no", ayahNo) })

    fun deleteBookmark(id: Int): Int = database().delete("bookmarks", "_id = ?", arrayOf(id.toString()))

    val allDownloads: Cursor
        get() = database().rawQuery("SELECT * FROM downloads ORDER BY _id", null)

    fun addDownload(downloadId: Long, surahNo: Int, tempName: String): Long = database().insert("downloads", null,
        ContentValues().apply { put("download_id", downloadId); put("surah_no", surahNo); put("temp_name", tempName) })

    /**
     * Deletes by download_id, not by _id, and returns how many rows were removed.
     */
    fun deleteDownload(downloadId: Long): Int = database().delete("downloads", "download_id = ?", arrayOf(downloadId.toString()))

    @Synchronized
    override fun close() {
        // Clearing the cached handle first keeps later calls from using the closed database.
        db = null
        super.close()
    }
}
