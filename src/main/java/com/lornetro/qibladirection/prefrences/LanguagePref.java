/*
 * Stores one int, the row of the app language list, in its own file. The language code is saved
 * elsewhere by LanguageActivity.
 */
package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Index of the app language; 0 is English.
 */
public class LanguagePref {
    private static final String PREF_NAME = "LanguagePref";
    public static final String LANGUAGE = "language";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public LanguagePref(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public int getLanguage() {
        return pref.getInt(LANGUAGE, 0);
    }

    public void setLanguage(int language) {
        // commit is synchronous, so the index is on disk before LanguageActivity restarts the app.
        editor.putInt(LANGUAGE, language).commit();
    }
}
