package com.lornetro.qibladirection.ramazanModule;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "SettingsPref" file, separate from the "Ramadan_pref" file, so clearing one leaves the
 * other intact.
 */
public class SettingsPrefs {

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "SettingsPref";
    //Alarm Settings
    public static final String ALARM_SETTINGS = "alarm_settings";
    public static final String FIRST_TIME = "first";
    public static final String DUACOUNT = "dua_count";
    public static final String TASBEEHCOUNT = "tasbeeh_count";


    public SettingsPrefs(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Alarm
     */
    public void setNotification(boolean notification) {
        editor.putBoolean(ALARM_SETTINGS, notification); // Storing boolean - true/false
        editor.commit(); // commit changes
    }
    public boolean getNotification() {
        // Defaults to true, so alerts count as enabled until the user turns them off.
        return pref.getBoolean(ALARM_SETTINGS, true);
    } // getting boolean

    /**
     * Dua Count
     */
    public void setDuaCount(int duapos) {
        editor.putInt(DUACOUNT, duapos); // Storing int
        editor.commit(); // commit changes
    }
    public int getDuaCount() {
        // Reads 0 until a position has been stored.
        return pref.getInt(DUACOUNT, 0);
    } // getting int

    /**
     * Tasbeeh count
     */
    public void setTasbeehCount(int duaTotalCount) {
        editor.putInt(TASBEEHCOUNT, duaTotalCount); // Storing int
        editor.commit(); // commit changes
    }
    public int getTasbeehCount() {
        return pref.getInt(TASBEEHCOUNT, 0);
    } // getting int


    //first launch flag
    public void setFirstTime(boolean firstTime) {
        editor.putBoolean(FIRST_TIME, firstTime); // Storing boolean - true/false
        editor.commit(); // commit changes
    }

    public boolean isFirstTime() {
        // Reads true until setFirstTime(false) has been stored.
        return pref.getBoolean(FIRST_TIME, true);
    } // getting boolean


    /**
     * clear stored data
     */
    public void clearStoredData() {
        // After this, isFirstTime() and getNotification() read true again, and both counts read 0.
        editor.clear();
        editor.commit(); // commit changes
    }
}
