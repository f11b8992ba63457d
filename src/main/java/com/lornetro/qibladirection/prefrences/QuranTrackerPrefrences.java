package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lornetro.qibladirection.models.QuranTrackerModel;
import com.lornetro.sharedPreference.QuranTrackerJsonPref;

/**
 * Quran tracker state. isFirst, year, totalAyahs and totalSurah come from QuranTrackerJsonPref;
 * this adds the target's start and end dates, kept as JSON in the same file.
 */
public class QuranTrackerPrefrences extends QuranTrackerJsonPref {
    private static final String PREF_NAME = "QuranTrackerJsonPref";
    public static final String KEY_LAST_START_DATE = "last_save_start_date";
    public static final String KEY_LAST_END_DATE = "last_save_end_date";

    private SharedPreferences trackerPref;
    private SharedPreferences.Editor trackerEditor;
    private Gson gson = new Gson();

    public QuranTrackerPrefrences(Context context) {
        super(context);
        trackerPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        trackerEditor = trackerPref.edit();
    }

    /**
     * null until a start date is saved.
     */
    public QuranTrackerModel getLastSaveStartDatePref() {
        return gson.fromJson(trackerPref.getString(KEY_LAST_START_DATE, null), QuranTrackerModel.class);
    }

    public void setLastSaveStartDatePref(QuranTrackerModel model) {
        trackerEditor.putString(KEY_LAST_START_DATE, gson.toJson(model)).commit();
    }

    /**
     * null until an end date is saved.
     */
    public QuranTrackerModel getLastSaveEndDatePref() {
        return gson.fromJson(trackerPref.getString(KEY_LAST_END_DATE, null), QuranTrackerModel.class);
    }

    public void setLastSaveEndDatePref(QuranTrackerModel model) {
        trackerEditor.putString(KEY_LAST_END_DATE, gson.toJson(model)).commit();
    }
}
