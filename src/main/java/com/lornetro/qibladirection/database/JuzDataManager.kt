package com.lornetro.qibladirection.database

import android.content.Context
import com.lornetro.qibladirection.helper.DBManager

/** Finds the juz (para) of a verse from the juz start verses in the bundled database. */
class JuzDataManager(private val context: Context) {

    class JuzModel(val paraId: Int)

    fun getJuzNumber(surahNo: Int, ayahNo: Int): JuzModel? = DBManager.openBundled(context).use { db ->
        db.rawQuery(
            "SELECT para_id FROM juz WHERE surah_no < ? OR (surah_no = ? AND ayah_no <= ?) ORDER BY para_id DESC LIMIT 1",
            arrayOf(surahNo.toString(), surahNo.toString(), ayahNo.toString())
        ).use { c -> if (c.moveToFirst()) JuzModel(c.getInt(0)) else null }
    }
}
