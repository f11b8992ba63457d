/*
 * Stores the calculation settings in the "PrayerTimePref" file. Each setter opens its own editor
 * and uses apply, so reads see the new value at once while the disk write happens later.
 * getSettings bundles juristic, method and latitude adjustment under their key names for callers.
 * The six corrections live under separate int keys that are reached through the CORRECTIONS order.
 */
package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Prayer-time calculation settings. Juristic, calculation method and latitude adjustment are
 * stored 1-based (positions in arr_juristic, array_calculation_methods_new and
 * arr_latitude_adjustment plus one); getCalculationMethodIndex gives the 0-based position.
 * Corrections are minutes added to each of the six times.
 */
public class PrayerTimePrefrences {
    private static final String PREF_NAME = "PrayerTimePref";
    private static final String AUTO_SETTINGS = "AutoSettings";
    private static final String DAYLIGHT_SAVING = "DaylightSaving";
    private static final String JURISTIC = "Juristic";
    private static final String METHOD = "CalculationMethod";
    private static final String LAT_ADJUSTMENT = "LatitudeAdjustment";
    private static final String AUTO_EDIT_TIME = "AutoEditTime";
    /**
     * This order fixes the index used by setCorrection and getCorrections: 0 is Fajr, 1 Sunrise
     * and so on to 5 Isha. An index outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] CORRECTIONS = {"CorrectionFajr", "CorrectionSunrise", "CorrectionZuhar",
            "CorrectionAsar", "CorrectionMaghrib", "CorrectionIsha"};
    /**
     * These defaults are 1-based: 1 is the first row of its array, and LAT_ADJUSTMENT_DEFAULT 2 is
     * the second row.
     */
    public static final int JURISTIC_DEFAULT = 1;
    public static final int METHOD_DEFAULT = 1;
    public static final int LAT_ADJUSTMENT_DEFAULT = 2;

    private final SharedPreferences pref;

    public PrayerTimePrefrences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Automatic settings are on until they are turned off.
     */
    public boolean isAutoSettings() { return pref.getBoolean(AUTO_SETTINGS, true); }
    public void setAutoSettings(boolean auto) { pref.edit().putBoolean(AUTO_SETTINGS, auto).apply(); }

    public boolean isDaylightSaving() { return pref.getBoolean(DAYLIGHT_SAVING, false); }
    public void setDaylightSaving(boolean dst) { pref.edit().putBoolean(DAYLIGHT_SAVING, dst).apply(); }

    /**
     * This returns the constant, not the stored juristic; the stored value is read through
     * getSettings.
     */
    public int getJuristicDefault() { return JURISTIC_DEFAULT; }
    public void setJuristic(int juristic) { pref.edit().putInt(JURISTIC, juristic).apply(); }

    public int getCalculationMethod() { return pref.getInt(METHOD, METHOD_DEFAULT); }
    public void setCalculationMethod(int method) { pref.edit().putInt(METHOD, method).apply(); }
    /**
     * A stored 3 gives index 2, and an unset method gives 0.
     */
    public int getCalculationMethodIndex() { return getCalculationMethod() - 1; }
    /**
     * Index 2 is stored as 3, so this pairs exactly with getCalculationMethodIndex.
     */
    public void setCalculationMethodIndex(int index) { setCalculationMethod(index + 1); }

    public void setsLatdAdjst(int adjustment) { pref.edit().putInt(LAT_ADJUSTMENT, adjustment).apply(); }

    /**
     * Reads 0 when nothing is stored.
     */
    public int getAutoEditTime() { return pref.getInt(AUTO_EDIT_TIME, 0); }

    /** Keys "Juristic", "CalculationMethod" and "LatitudeAdjustment", all 1-based. */
    public HashMap<String, Integer> getSettings() {
        HashMap<String, Integer> settings = new HashMap<>();
        // Each missing key falls back to its default, so a fresh install yields Juristic 1,
        // CalculationMethod 1 and LatitudeAdjustment 2.
        settings.put(JURISTIC, pref.getInt(JURISTIC, JURISTIC_DEFAULT));
        settings.put(METHOD, getCalculationMethod());
        settings.put(LAT_ADJUSTMENT, pref.getInt(LAT_ADJUSTMENT, LAT_ADJUSTMENT_DEFAULT));
        return settings;
    }

    public void saveSettings(int juristic, int method, int adjustment) {
        // All three values go through one editor and one apply, so they change together.
        pref.edit().putInt(JURISTIC, juristic).putInt(METHOD, method).putInt(LAT_ADJUSTMENT, adjustment).apply();
    }

    /** The six corrections in the order Fajr, Sunrise, Zuhar, Asar, Maghrib, Isha. */
    public int[] getCorrections() {
        int[] values = new int[CORRECTIONS.length];
        // An unset correction reads as 0 minutes, which leaves that time unshifted.
        for (int i = 0; i < values.length; i++) values[i] = pref.getInt(CORRECTIONS[i], 0);
        return values;
    }

    /**
     * There is no range check on minutes, so negative values are stored as given.
     */
    public void setCorrection(int index, int minutes) { pref.edit().putInt(CORRECTIONS[index], minutes).apply(); }

    /**
     * These read the same keys as getCorrections, each at a fixed index.
     */
    public int getCorrectionsFajr() { return pref.getInt(CORRECTIONS[0], 0); }
    public void setCorrectionsFajr(int m) { setCorrection(0, m); }
    public int getCorrectionsSunrize() { return pref.getInt(CORRECTIONS[1], 0); }
    public void setCorrectionsSunrize(int m) { setCorrection(1, m); }
    public int getCorrectionsZuhar() { return pref.getInt(CORRECTIONS[2], 0); }
    public void setCorrectionsZuhar(int m) { setCorrection(2, m); }
    public int getCorrectionsAsar() { return pref.getInt(CORRECTIONS[3], 0); }
    public void setCorrectionsAsar(int m) { setCorrection(3, m); }
    public int getCorrectionsMaghrib() { return pref.getInt(CORRECTIONS[4], 0); }
    public void setCorrectionsMaghrib(int m) { setCorrection(4, m); }
    public int getCorrectionsIsha() { return pref.getInt(CORRECTIONS[5], 0); }
    public void setCorrectionsIsha(int m) { setCorrection(5, m); }
}
