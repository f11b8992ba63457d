/*
 * Queries the bundled dua table, opening the database on first use and keeping it until close.
 * Every reader goes through query, which reopens the database when needed and sorts by _id. Each
 * cursor is closed once it has been mapped to models.
 */
package com.lornetro.qibladirection.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.models.DuaModelClass

/** Reads the duas table of the bundled database. */
class DuaDbManager(private val context: Context) {

    private var db: SQLiteDatabase? = null

    fun openDB() {
        // Reopens after close, or when the held handle has been closed.
        if (db?.isOpen != true) db = DBManager.openBundled(context)
    }

    fun close() {
        db?.close()
        db = null
    }

    private fun query(where: String?, args: Array<String>?): Cursor {
        openDB()
        return db!!.rawQuery(
            "SELECT _id, category, dua_arabic, dua_english, reference, additional_info, audio_name FROM duas" +
                    (if (where != null) " WHERE $where" else "") + " ORDER BY _id", args
        )
    }

    /**
     * Columns are read by position, so the SELECT list order must match DuaModel's constructor
     * arguments.
     */
    private fun duas(where: String?, args: Array<String>?): ArrayList<DuaModel> = query(where, args).use { c ->
        val list = ArrayList<DuaModel>()
        while (c.moveToNext()) list.add(
            DuaModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6))
        )
        list
    }

    fun loadAllDuas(): ArrayList<DuaModelClass> = query(null, null).use { c ->
        val list = ArrayList<DuaModelClass>()
        // Reads only the category column, one entry per dua row, so a category appears once for
        // each of its duas.
        while (c.moveToNext()) list.add(DuaModelClass(c.getString(1)))
        list
    }

    fun loadMainDuaList(): List<DuaModel> = duas(null, null)

    fun loadAllDuasRecord(category: String): ArrayList<DuaModel> = duas("category = ?", arrayOf(category))
}
