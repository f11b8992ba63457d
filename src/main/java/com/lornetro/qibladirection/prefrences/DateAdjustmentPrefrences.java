package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hijri date correction. The adjustment value is the day offset plus one (1 means no shift), the
 * correction setting is the chosen row of the -2..+2 list (2 means none).
 */
public class DateAdjustmentPrefrences {
    private static final String PREF_NAME = "DateAdjustmentPref";
    private static final String ADJUSTMENT_VALUE = "AdjustmentValue";
    private static final String HIJRI_CORRECTION = "HijriCorrection";

    private final SharedPreferences pref;

    public DateAdjustmentPrefrences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getAdjustmentValue() { return pref.getInt(ADJUSTMENT_VALUE, 1); }
    public void setAdjustmentValue(int value) { pref.edit().putInt(ADJUSTMENT_VALUE, value).apply(); }

    public int getHijriCorrectionSetting(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(HIJRI_CORRECTION, 2);
    }

    public void setHijriCorrectionSetting(Context context, int position) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(HIJRI_CORRECTION, position).apply();
    }
}
