/*
 * Keeps five integer indexes and an alarm count in the private preference file named by PREF_NAME,
 * alongside what the Prefrence superclass keeps through super(context). Each getter reads
 * qiblaPref and returns 0 until its key is written. Each setter goes through the one editor made
 * in the constructor and commits synchronously, so the value is on disk when the setter returns.
 */
package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornetro.qibladirection.ramazanModule.Prefrence;

/**
 * The dashboard's random indexes of the day and the alarm count. The database version and copied
 * flag (chkDbVersion, isDatabaseCopied, setDatabaseCopied) come from ramazanModule.Prefrence.
 */
public class QiblaPrefrences extends Prefrence {
    private static final String PREF_NAME = "QiblaPrefrences";
    public static final String TASBEEH_INDEX = "tasbeeh_random_index";
    public static final String DAILY_INDEX = "daily_random_index";
    public static final String NAME_INDEX = "name_random_index";
    public static final String DUA_INDEX = "dua_random_index";
    public static final String SEARCH_INDEX = "search_random_index";
    public static final String ALARM_COUNT = "alarm_count";

    private SharedPreferences qiblaPref;
    private SharedPreferences.Editor qiblaEditor;

    public QiblaPrefrences(Context context) {
        super(context);
        qiblaPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor serves every setter. commit() blocks until the write finishes, so a setter
        // called on the main thread waits for the disk.
        qiblaEditor = qiblaPref.edit();
    }

    public int getTasbeehRandomIndex() {
        return qiblaPref.getInt(TASBEEH_INDEX, 0);
    }

    public void setTasbeehRandomIndex(int index) {
        qiblaEditor.putInt(TASBEEH_INDEX, index).commit();
    }

    public int getDailyRandomIndex() {
        return qiblaPref.getInt(DAILY_INDEX, 0);
    }

    public void setDailyRandomIndex(int index) {
        qiblaEditor.putInt(DAILY_INDEX, index).commit();
    }

    /**
     * The getter name reads "RandomName" and the setter name reads "NameRandom", but both use
     * NAME_INDEX.
     */
    public int getRandomNameIndex() {
        return qiblaPref.getInt(NAME_INDEX, 0);
    }

    public void setNameRandomIndex(int index) {
        qiblaEditor.putInt(NAME_INDEX, index).commit();
    }

    public int getDuaRandomIndex() {
        return qiblaPref.getInt(DUA_INDEX, 0);
    }

    public void setDuaRandomIndex(int index) {
        qiblaEditor.putInt(DUA_INDEX, index).commit();
    }

    public int getSearchRandomIndex() {
        return qiblaPref.getInt(SEARCH_INDEX, 0);
    }

    public void setSearchRandomIndex(int index) {
        qiblaEditor.putInt(SEARCH_INDEX, index).commit();
    }

    /**
     * No method in this class writes ALARM_COUNT, so this returns 0 unless other code writes that
     * key in the same file.
     */
    public int getAlarmCount() {
        return qiblaPref.getInt(ALARM_COUNT, 0);
    }
}
