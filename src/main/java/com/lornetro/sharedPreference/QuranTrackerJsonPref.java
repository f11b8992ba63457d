/*
 * Stores a first flag, a year, and totals of ayahs and surahs in a private SharedPreferences file.
 * Each setter commits at once through the single editor opened in the constructor.
 */
package com.lornetro.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Contains methods to store and retrieve Quran tracker data to Preference
 *
 */

public class QuranTrackerJsonPref {
    // Sharedpref file name
    private static final String PREF_NAME = "QuranTrackerJsonPref";
    public static final String KEY_FIRST = "isfirst";
    public static final String KEY_YEAR = "year";
    public static final String KEY_TOTAL_AYAHS = "totalayahs";
    public static final String KEY_TOTAL_SURAH = "totalsurah";


    int PRIVATE_MODE = 0;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    public QuranTrackerJsonPref(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setIsFirst(boolean isFirst) {
        editor.putBoolean(KEY_FIRST, isFirst);
        editor.commit();
    }

    public boolean getIsFirst() {
        // Defaults to false when never set.
        return pref.getBoolean(KEY_FIRST, false);
    }

    public void setYear(int Year) {
        editor.putInt(KEY_YEAR, Year);
        editor.commit();
    }

    public int getYear() {
        // Each int getter returns -1 until a value is stored, so callers can tell an unset value
        // from zero.
        return pref.getInt(KEY_YEAR, -1);
    }

    public void setTotalAyahs(int totalayahs) {
        editor.putInt(KEY_TOTAL_AYAHS, totalayahs);
        editor.commit();
    }

    public int getTotalAyahs() {
        return pref.getInt(KEY_TOTAL_AYAHS, -1);
    }

    public void setTotalSurah(int totalsurah) {
        editor.putInt(KEY_TOTAL_SURAH, totalsurah);
        editor.commit();
    }

    public int getTotalSurah() {
        return pref.getInt(KEY_TOTAL_SURAH, -1);
    }
}
