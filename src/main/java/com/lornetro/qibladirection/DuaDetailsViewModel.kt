package com.lornetro.qibladirection

import android.app.Application
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.prefrences.DuasSharedPref

/** What a dua page shows, following the dua settings (DuasSharedPref, set in SettingActivity). */
class DuaDetailsViewModel(var application: Application, var duasSharedPref: DuasSharedPref) {

    /**
     * Translation id 0 is off. The bundled duas carry only an English translation, so Urdu (1)
     * shows it as well.
     */
    fun translation(dua: DuaModel): String? =
        if (duasSharedPref.getDuaSettingTransaltionId() == 0) null else dua.duaEnglish

    /** The dua's transliteration from the duas table, or null when switched off. */
    fun transliteration(dua: DuaModel): String? {
        if (!duasSharedPref.isTransliteration()) return null
        val db = DBManager.openBundled(application)
        try {
            db.rawQuery("SELECT dua_transliteration FROM duas WHERE _id = ?", arrayOf(dua.id)).use {
                return if (it.moveToFirst()) it.getString(0) else null
            }
        } finally {
            db.close()
        }
    }
}
