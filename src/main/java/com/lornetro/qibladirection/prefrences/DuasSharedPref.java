/*
 * Holds the dua screen settings and a download reference in the "DuasSharedPref" file. A single
 * editor made in the constructor is shared by all setters, and each setter commits synchronously.
 */
package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Dua settings and the DownloadManager reference of the duas download.
 */
public class DuasSharedPref {
    private static final String PREF_NAME = "DuasSharedPref";
    public static final String REFERENCE_ID = "reference_id";
    public static final String TRANSLITERATION = "transliteration";
    public static final String TRANSLATION = "translation";
    public static final String TRANSLATION_ID = "dua_setting_translation_id";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public DuasSharedPref(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * The download id as text; "" when no download is recorded.
     */
    public String getReferenceId() {
        return pref.getString(REFERENCE_ID, "");
    }

    public void setReferenceId(String id) {
        // The id is kept as a String, so a numeric download id is turned into text here and must
        // be parsed back after getReferenceId.
        editor.putString(REFERENCE_ID, id).commit();
    }

    public void clearStoredData() {
        // This removes every key in this file, including the download reference, so the getters
        // fall back to their defaults: transliteration true and translation id 2.
        editor.clear().commit();
    }

    public boolean isTransliteration() {
        // Transliteration counts as on until it is explicitly turned off.
        return pref.getBoolean(TRANSLITERATION, true);
    }

    public void setTransliteration(boolean state) {
        editor.putBoolean(TRANSLITERATION, state).commit();
    }

    public void setTranslation(boolean state) {
        editor.putBoolean(TRANSLATION, state).commit();
    }

    /**
     * 0 off, 1 Urdu, 2 English.
     */
    public int getDuaSettingTransaltionId() {
        // When nothing is stored, the default 2 selects English.
        return pref.getInt(TRANSLATION_ID, 2);
    }

    public void setDuaSettingTransaltionId(int id) {
        editor.putInt(TRANSLATION_ID, id).commit();
    }
}
