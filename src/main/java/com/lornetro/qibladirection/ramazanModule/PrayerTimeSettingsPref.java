package com.lornetro.qibladirection.ramazanModule;

import android.content.Context;

import com.lornetro.qibladirection.prefrences.DateAdjustmentPrefrences;

/** The Hijri correction chosen in the settings, as a 1-based position in R.array.hijri_correction. */
public class PrayerTimeSettingsPref {
    private final Context context;

    public PrayerTimeSettingsPref(Context context) {
        this.context = context;
    }

    public int getHijriCorrection() {
        return new DateAdjustmentPrefrences(context).getHijriCorrectionSetting(context) + 1;
    }
}
