/*
 * Stores reading settings for the Quran screens, the daily ayah alarm time and flags for first
 * opens. Each value lives in the private file named by PREF_NAME under its own key. Getters fall
 * back to fixed defaults: translation 1, transliteration on, alarm at 06:00, first-open flags true
 * and second-open false. Font defaults come from JuzConstant. Every setter commits synchronously
 * through one shared editor. clearStoredData empties the file, so all of those defaults apply
 * again.
 */
package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Quran reading settings, ayah-of-the-day alarm and first-open flags. Defaults are the values
 * SettingActivity's reset writes back.
 */
public class SurhaPrefrences {
    private static final String PREF_NAME = "SurhaPrefrences";
    public static final String TRANSLATION_INDEX = "translation_index";
    public static final String TRANSLITERATION = "transliteration";
    public static final String LAST_TRANSLITERATION_STATE = "last_transliteration_state";
    public static final String LAST_SAVE_TRANSLATION = "last_save_translation";
    public static final String READ_MODE = "read_mode";
    public static final String SEEKBAR_POSITION = "seekbar_position";
    public static final String ENGLISH_FONT_SIZE = "english_font_size";
    public static final String ARABIC_FONT_SIZE = "arabic_font_size";
    public static final String AYAH_NOTIFICATION = "ayah_notification";
    public static final String ALARM_HOURS = "alarm_hours";
    public static final String ALARM_MINTS = "alarm_mints";
    public static final String QURAN_TRACKER_NOTIFICATION = "quran_tracker_notification";
    public static final String FIRST_TIME_SALAT_TRACKER = "first_time_salat_tracker";
    public static final String SALAT_TRACKING = "salat_tracking";
    public static final String FIRST_TIME_QURAN = "first_time_quran";
    public static final String SECOND_TIME_QURAN = "second_time_quran";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SurhaPrefrences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Index into JuzConstant.translationList; 0 is "Off".
     */
    public int getTranslationIndex() {
        // The default 1 is the entry after "Off", so a fresh or cleared install shows a
        // translation.
        return pref.getInt(TRANSLATION_INDEX, 1);
    }

    public void setTranslationIndex(int index) {
        editor.putInt(TRANSLATION_INDEX, index).commit();
    }

    public boolean isTransliteration() {
        return pref.getBoolean(TRANSLITERATION, true);
    }

    public void setTransliteration(boolean state) {
        editor.putBoolean(TRANSLITERATION, state).commit();
    }

    /**
     * This key is separate from TRANSLITERATION, and both default to true. Writing one leaves the
     * other unchanged.
     */
    public boolean isLastTranslirationState() {
        return pref.getBoolean(LAST_TRANSLITERATION_STATE, true);
    }

    public void setLastTranslirationState(boolean state) {
        editor.putBoolean(LAST_TRANSLITERATION_STATE, state).commit();
    }

    public int getLastSaveTransaltion() {
        // This has the same default, 1, as getTranslationIndex but its own key. For example,
        // setting the translation index to 0 does not change this value.
        return pref.getInt(LAST_SAVE_TRANSLATION, 1);
    }

    public void setLastSaveTransaltion(int index) {
        editor.putInt(LAST_SAVE_TRANSLATION, index).commit();
    }

    public boolean isReadModeState() {
        return pref.getBoolean(READ_MODE, false);
    }

    public void setReadModeState(boolean state) {
        editor.putBoolean(READ_MODE, state).commit();
    }

    public int getSeekbarPosition() {
        // The defaults for the seekbar and both font sizes are read from JuzConstant. Changing
        // those constants changes what a fresh or cleared install shows.
        return pref.getInt(SEEKBAR_POSITION, JuzConstant.defaultSeekFont);
    }

    public void setSeekbarPosition(int position) {
        editor.putInt(SEEKBAR_POSITION, position).commit();
    }

    public int getEnglishFontSize() {
        return pref.getInt(ENGLISH_FONT_SIZE, JuzConstant.defaultEng);
    }

    public void setEnglishFontSize(int size) {
        editor.putInt(ENGLISH_FONT_SIZE, size).commit();
    }

    public int getArabicFontSize() {
        return pref.getInt(ARABIC_FONT_SIZE, JuzConstant.defaultArabic);
    }

    public void setArabicFontSize(int size) {
        editor.putInt(ARABIC_FONT_SIZE, size).commit();
    }

    public boolean isAyahNotification() {
        return pref.getBoolean(AYAH_NOTIFICATION, false);
    }

    public void setAyahNotification(boolean state) {
        editor.putBoolean(AYAH_NOTIFICATION, state).commit();
    }

    /**
     * 24-hour clock; 6 is AyahWorkManager.HOUR.
     */
    public int getAlarmHours() {
        // Together with getAlarmMints defaulting to 0, an unset alarm is 06:00.
        return pref.getInt(ALARM_HOURS, 6);
    }

    public void setAlarmHours(int hours) {
        editor.putInt(ALARM_HOURS, hours).commit();
    }

    public int getAlarmMints() {
        return pref.getInt(ALARM_MINTS, 0);
    }

    public void setAlarmMints(int mints) {
        editor.putInt(ALARM_MINTS, mints).commit();
    }

    public boolean isQuranTrackerNotification() {
        // This class has no setter for this key, so it reads true unless other code writes
        // QURAN_TRACKER_NOTIFICATION in this file.
        return pref.getBoolean(QURAN_TRACKER_NOTIFICATION, true);
    }

    public boolean isFirstTimeSalatTrackerOpen() {
        return pref.getBoolean(FIRST_TIME_SALAT_TRACKER, true);
    }

    public void setIsFirstTimeSalatOpen(boolean state) {
        editor.putBoolean(FIRST_TIME_SALAT_TRACKER, state).commit();
    }

    public void setSalatTracking(boolean state) {
        editor.putBoolean(SALAT_TRACKING, state).commit();
    }

    public boolean isFirstTimeQuranOpen() {
        // The first-open and second-open flags are separate keys. A fresh install reads first true
        // and second false, and the calling code decides how they advance.
        return pref.getBoolean(FIRST_TIME_QURAN, true);
    }

    public void setFirstTimeQuranOpen(boolean state) {
        editor.putBoolean(FIRST_TIME_QURAN, state).commit();
    }

    public boolean isSecondTimeQuranOpen() {
        return pref.getBoolean(SECOND_TIME_QURAN, false);
    }

    public void setSecondTimeQuranOpen(boolean state) {
        editor.putBoolean(SECOND_TIME_QURAN, state).commit();
    }

    /**
     * Removes every key, so all getters fall back to their defaults.
     */
    public void clearStoredData() {
        // After this, isFirstTimeQuranOpen and isFirstTimeSalatTrackerOpen both return true again,
        // and the alarm reads 06:00.
        editor.clear().commit();
    }
}
