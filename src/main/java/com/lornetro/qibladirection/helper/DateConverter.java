package com.lornetro.qibladirection.helper;

import android.content.Context;

/** The Gregorian/Hijri conversions of ramazanModule.DateConverter, plus the Hijri year of a date. */
public class DateConverter extends com.lornetro.qibladirection.ramazanModule.DateConverter {

    public DateConverter(Context context) {
        super(context);
    }

    /** Hijri year of a Gregorian date (1-based month), with the user's date adjustment. */
    public int getHijriYearFromDate(int day, int month, int year) {
        return gregorianToHijri(day, month, year, true).get("YEAR");
    }
}
