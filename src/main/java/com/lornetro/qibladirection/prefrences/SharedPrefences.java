/*
 * Holds the last-read tasbeeh in the private preference file named by PREF_NAME: a saved flag, its
 * title, the target count, the current count, two totals and its id. Until a setter commits, each
 * getter returns its default: false, "", 0 or "0". Every setter reuses the one editor from the
 * constructor and commits synchronously.
 */
package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last tasbeeh read, shown on TasbeehList's "recent" card.
 */
public class SharedPrefences {
    private static final String PREF_NAME = "SharedPrefences";
    public static final String SAVED_RECENT = "saved_recent";
    public static final String TASBEEH_TITLE = "tasbeeh_title";
    public static final String COUNT_MODE = "count_mode";
    public static final String TASBEEH_COUNT_VALUE = "tasbeeh_count_value";
    public static final String TOTAL_TASBEEH_COUNT = "total_tasbeeh_count";
    public static final String TOTAL_READ_TASBEEH_COUNT = "total_read_tasbeeh_count";
    public static final String LAST_TASBEEH_ID = "last_tasbeeh_id";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SharedPrefences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is shared by all setters. Each commit() writes that editor's pending changes
        // before it returns.
        editor = pref.edit();
    }

    public boolean getSavedRecent() {
        // This is false on a fresh install and stays false until setSavedRecent(true) is
        // committed.
        return pref.getBoolean(SAVED_RECENT, false);
    }

    public void setSavedRecent(boolean recent) {
        editor.putBoolean(SAVED_RECENT, recent).commit();
    }

    public String getSavedReadTasbeehTitle() {
        // The default is an empty string, not null, so callers can show or compare it without a
        // null check.
        return pref.getString(TASBEEH_TITLE, "");
    }

    public void saveTasbeehTitle(String title) {
        editor.putString(TASBEEH_TITLE, title).commit();
    }

    /**
     * The target count of the tasbeeh (e.g. 33).
     */
    public int getCountMode() {
        return pref.getInt(COUNT_MODE, 0);
    }

    public void setCountMode(int mode) {
        editor.putInt(COUNT_MODE, mode).commit();
    }

    public String getSavedTasbeehCountValue() {
        // The count is stored as a string, unlike the int totals. The default "0" parses to zero
        // on a fresh install.
        return pref.getString(TASBEEH_COUNT_VALUE, "0");
    }

    public void saveTasbeehCountValue(String value) {
        editor.putString(TASBEEH_COUNT_VALUE, value).commit();
    }

    public int getSavedTotalTasbeehCount() {
        return pref.getInt(TOTAL_TASBEEH_COUNT, 0);
    }

    public void setSavedTotalTasbeehCount(int count) {
        editor.putInt(TOTAL_TASBEEH_COUNT, count).commit();
    }

    public int getSavedTotalReadTasbeehCount() {
        return pref.getInt(TOTAL_READ_TASBEEH_COUNT, 0);
    }

    public void setSavedTotalReadTasbeehCount(int count) {
        editor.putInt(TOTAL_READ_TASBEEH_COUNT, count).commit();
    }

    public int getLastTasbeehID() {
        // This returns 0 until an id is saved, so 0 stands for no saved tasbeeh id here.
        return pref.getInt(LAST_TASBEEH_ID, 0);
    }

    public void setLastTasbeehID(int id) {
        editor.putInt(LAST_TASBEEH_ID, id).commit();
    }
}
