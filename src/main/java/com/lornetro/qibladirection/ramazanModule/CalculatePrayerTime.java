package com.lornetro.qibladirection.ramazanModule;

import android.content.Context;

import com.lornetro.qibladirection.helper.PryaerTimeCalculator;
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences;

import java.util.ArrayList;
import java.util.Calendar;

/** The Ramadan timetable's prayer times: the app's PryaerTimeCalculator with its settings. */
public class CalculatePrayerTime {
    private final PryaerTimeCalculator calculator;

    public CalculatePrayerTime(Context context) {
        calculator = new PryaerTimeCalculator(context, new PrayerTimePrefrences(context));
    }

    /** Fajr (sehri), Sunrise, Dhuhr, Asr, Maghrib (iftar), Isha. */
    public ArrayList<String> NamazTimings(Calendar calendar, double latitude, double longitude) {
        return calculator.loadNamazTimeings(calendar, latitude, longitude);
    }
}
