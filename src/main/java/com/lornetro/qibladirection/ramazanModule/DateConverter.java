/*
 * Converts between Gregorian and Hijri dates with Joda-Time's ISO and Islamic chronologies in UTC,
 * shifting days by a stored adjustment or a selected correction. The methods that take a Gregorian
 * date first rebuild it through a lenient "dd-MM-yyyy" parse, so a shifted day spills into the
 * neighbouring month. They then convert it to Islamic and read the fields back by splitting the
 * LocalDate's "yyyy-MM-dd" text. Hijri months are zero-based going into hijriToGregorian and
 * getHijriMonthMaxDay and coming out of gregorianToHijri, so the two conversions round-trip, while
 * Gregorian months are one-based. Only getCompleteHijriDate reads the Context.
 */
package com.lornetro.qibladirection.ramazanModule;

import android.content.Context;

import com.lornetro.qibladirection.R;
import com.lornetro.qibladirection.adsutils.AdFuntions1Kt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class DateConverter {
    String[] wdNames = { "Ahad", "Ithnin", "Thulatha", "Arbaa","Khams", "Jumuah", "Sabt" };
    /**
     * Indexed by a zero-based Hijri month; getCompleteHijriDate subtracts one from Joda's
     * one-based month before the lookup.
     */
    String[] iMonthNames = { "Muharram", "Safar", "Rabi-ul-Awwal",
            "Rabi-ul-Thani",
            "Jumada-ul-Awwal", "Jumada-ul-Thani", "Rajab", "Sha'ban", "Ramadan",
            "Shawwal", "Dhul Qa'ada", "Dhul Hijja" };

    /**
     * Kept for getCompleteHijriDate, which reads the hijri_correction array and
     * PrayerTimeSettingsPref through it.
     */
    Context _context;

    public DateConverter(Context context){

        _context=context;

    }

    /**
     * Expects a zero-based Hijri month and that month's length, and returns one-based Gregorian
     * DAY, MONTH and YEAR. Only a getAdjustment of true consults the stored adjustment; otherwise
     * adj stays 1.
     */
    public HashMap<String, Integer> hijriToGregorian(int day, int month, int year, int maxMonthDays, boolean getAdjustment) {
int adj=1;
        if (getAdjustment)
            adj=AdFuntions1Kt.getDateAdjustment();
        // Joda's Islamic months run 1 to 12, so the zero-based input is moved up by one.
        int hmonth=month+1;
        // Undoes gregorianToHijri's shift of adj-1 days: with the default adj of 1 day 10 stays 10.
        int hday=day-adj+1;
        // Roll over into the previous or next month when the adjusted day leaves the month
        if (hday<=0){
            hmonth--;
            // Stepping back from Muharram wraps to Dhul Hijja of the previous year.
            if(hmonth<=0) {
                year--;
                hmonth=12;
            }
            // getHijriMonthMaxDay takes a zero-based month, hence hmonth-1, and answers 29 or 30.
            int prevMonthDays=getHijriMonthMaxDay(hmonth-1,year);
            // Example with adj 3 and day 1: hday is -1, so the month drops by one and, for a
            // 30-day previous month, hday becomes 30-(3-1-1)=29. A negative adj instead counts
            // back from the maxMonthDays argument.
            if (adj<0)
hday=maxMonthDays-(-adj);
            else
hday=prevMonthDays-(adj-day-1);
        }

        else if(hday>maxMonthDays) {
            // The overflow past month end becomes the new day.
            hday=hday-maxMonthDays;
            // Example with adj 1: day 31 and maxMonthDays 30 give hday 1 in the next month, and
            // Dhul Hijja wraps to Muharram of the next year.
            hmonth++;
            if(hmonth>12) {
                year++;
                hmonth=1;
            }
        }

        HashMap<String, Integer> result = new HashMap<String, Integer>();
        ISOChronology isoChronology = ISOChronology.getInstanceUTC();
        IslamicChronology islamicChronology = IslamicChronology.getInstanceUTC();
        // The constructor throws IllegalFieldValueException if hday exceeds the real length of
        // that month, as when maxMonthDays says 30 for a 29-day month.
        org.joda.time.LocalDate icurrentDate = new org.joda.time.LocalDate(year, hmonth, hday, islamicChronology);
        // Both chronologies use UTC, so passing through midnight UTC keeps the same day instead of
        // sliding across a zone boundary.
        org.joda.time.LocalDate gcurrentDate = new org.joda.time.LocalDate(
                icurrentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC),
                isoChronology);

        // LocalDate.toString gives ISO yyyy-MM-dd, so the split parts are year, month and day in
        // that order.
        String dateString = gcurrentDate.toString();
        String[] strings_array = dateString.split("-");
        day = Integer.parseInt(strings_array[2]);
        month = Integer.parseInt(strings_array[1]
        );
        year = Integer.parseInt(strings_array[0]);
        result.put("DAY", day);
        result.put("MONTH", month);
        result.put("YEAR", year);
        return result;
    }

    /**
     * Takes a one-based Gregorian month and returns Hijri DAY, zero-based MONTH and YEAR. With
     * getAdjustment, the stored adjustment minus one is added to the day, so a stored 1 adds
     * nothing, mirroring hijriToGregorian.
     */
    public HashMap<String, Integer> gregorianToHijri(int day, int month,int year,boolean getAdjustment) {
        int adj =0;
        if (getAdjustment) {
            adj=AdFuntions1Kt.getDateAdjustment();
            adj=adj-1;
        }
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        // SimpleDateFormat is lenient by default, so an out-of-range day rolls over: day 0 of
        // March 2024 parses as 29 February 2024, and day 32 of January as 1 February.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = String.valueOf(day+adj) + "-" + String.valueOf(month) + "-"
                + String.valueOf(year);
        // Parsing the String
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reading the fields back through a Calendar in the default time zone recovers the
        // normalised date that the parse produced.
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        day = c.get(Calendar.DATE);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);

        ISOChronology isoChronology = ISOChronology.getInstanceUTC();
        IslamicChronology islamicChronology = IslamicChronology.getInstanceUTC();
        org.joda.time.LocalDate gcurrentDate = new org.joda.time.LocalDate(year, month, day, isoChronology);
        org.joda.time.LocalDate icurrentDate = new org.joda.time.LocalDate(
                gcurrentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC),
                islamicChronology);

        String dateString2 = icurrentDate.toString();
        String[] strings_array = dateString2.split("-");
        day = Integer.parseInt(strings_array[2]);
        month = Integer.parseInt(strings_array[1]
        );
        year = Integer.parseInt(strings_array[0]);
        result.put("DAY", day);
        // Zero-based, so the month can be passed straight back into hijriToGregorian.
        result.put("MONTH", month - 1);
        result.put("YEAR", year);
        return result;

    }

    /**
     * Returns only the Hijri day of the month as text, after moving the Gregorian date two days
     * forward; that shift can cross into the next month through the lenient parse.
     */
    public String getHijriDate(int day, int month,int year){

        String dateString = String.valueOf(day+2) + "-" + String.valueOf(month) + "-"
                + String.valueOf(year);
        // Parsing the String
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = new GregorianCalendar();
        c.setTime(date);
        day = c.get(Calendar.DATE);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);

        ISOChronology isoChronology = ISOChronology.getInstanceUTC();
        IslamicChronology islamicChronology = IslamicChronology.getInstanceUTC();
        org.joda.time.LocalDate gcurrentDate = new org.joda.time.LocalDate(year, month, day, isoChronology);
        org.joda.time.LocalDate icurrentDate = new org.joda.time.LocalDate(
                gcurrentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC),
                islamicChronology);

        String dateString2 = icurrentDate.toString();
        String[] strings_array = dateString2.split("-");
        day = Integer.parseInt(strings_array[2]);
        return String.valueOf(day);
    }

    /**
     * Returns "<day> <month name> <year>", with the Gregorian day shifted by the correction chosen
     * in PrayerTimeSettingsPref.
     */
    public String getCompleteHijriDate(int day, int month,int year){
        String[] adjustment= _context.getResources().getStringArray(R.array.hijri_correction);
        // The stored correction is a one-based position in hijri_correction, and the entry there
        // is parsed as the day shift; if that entry is not a number, the position itself becomes
        // the shift.
        int sel_adj = new PrayerTimeSettingsPref(_context).getHijriCorrection();
        int sel = sel_adj;
        try {
            sel = Integer.parseInt(adjustment[sel_adj - 1]);
        } catch (NumberFormatException nfe) {
        }
        String dateString = String.valueOf(day+sel) + "-" + String.valueOf(month) + "-"
                + String.valueOf(year);
        // Parsing the String
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = new GregorianCalendar();
        c.setTime(date);
        day = c.get(Calendar.DATE);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);

        ISOChronology isoChronology = ISOChronology.getInstanceUTC();
        IslamicChronology islamicChronology = IslamicChronology.getInstanceUTC();
        org.joda.time.LocalDate gcurrentDate = new org.joda.time.LocalDate(year, month, day, isoChronology);
        org.joda.time.LocalDate icurrentDate = new org.joda.time.LocalDate(
                gcurrentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC),
                islamicChronology);

        String dateString2 = icurrentDate.toString();
        String[] strings_array = dateString2.split("-");
        day = Integer.parseInt(strings_array[2]);
        month = Integer.parseInt(strings_array[1]
        );
        year = Integer.parseInt(strings_array[0]);

        // Joda months are one-based, so month-1 indexes the twelve names.
        return (day+" "+iMonthNames[month-1]+" "+year);
    }

        /**
         * Takes a zero-based Hijri month and returns 30 if Joda accepts day 30 in it for that
         * year, else 29; the year matters because Joda's Islamic leap years lengthen the last
         * month.
         */
        public int getHijriMonthMaxDay(int month,int year){
            boolean flag = false;
            int limit;
            IslamicChronology islamicChronology = IslamicChronology.getInstanceUTC();

            // Day 30 only exists in months that have 30 days
            try {
                org.joda.time.LocalDate icurrentDate = new org.joda.time.LocalDate(year, month+1, 30, islamicChronology);
                flag = true;
            } catch (IllegalFieldValueException e) {
            }
            if (flag)
                limit=30;
            else limit=29;

            return limit;
        }


    /**
     * Returns the Hijri year of today's date as seen in the device's default time zone, with no
     * adjustment.
     */
    public int getHijriYear(){
        Calendar cal = Calendar.getInstance();
        // get current date
        int day = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);

        ISOChronology isoChronology = ISOChronology.getInstanceUTC();
        IslamicChronology islamicChronology = IslamicChronology.getInstanceUTC();
        org.joda.time.LocalDate gcurrentDate = new org.joda.time.LocalDate(year, month, day, isoChronology);
        org.joda.time.LocalDate icurrentDate = new org.joda.time.LocalDate(
                gcurrentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC),
                islamicChronology);

        String dateString2 = icurrentDate.toString();
        String[] strings_array = dateString2.split("-");

        year=Integer.parseInt(strings_array[0]);
        return year;
    }

    /**
     * Computes a Julian day number from the Gregorian date moved back by adj days, then from it
     * both a Gregorian and a tabular Islamic date. The eight results are Gregorian day, zero-based
     * month and year, jdn-1, weekday 0 to 6, Islamic day, zero-based Islamic month and Islamic
     * year.
     */
    private double[] kuwaiticalendar(int newday,int newmonth,int newyear, int adj) {
        String dateString = String.valueOf(newday-adj) + "-" + String.valueOf(newmonth) + "-"
                + String.valueOf(newyear);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Parsing the String
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = new GregorianCalendar();
        c.setTime(date);
        double day = c.get(Calendar.DATE);
        double month = c.get(Calendar.MONTH);
        double dtemp = c.get(Calendar.YEAR);
        double mtemp = month + 1.0;
        // January and February count as months 13 and 14 of the previous year, so any leap day
        // falls at the end of the counted year.
        if ((mtemp) < 3.0) {
            dtemp = dtemp - 1.0;
            mtemp = mtemp + 12.0;
        }
        // dayi is the century correction; years before 1583 get zero, except 1582 dates after 4
        // October, which take -10. After the shift above, January and February of 1583 also count
        // as months above 10 of 1582.
        double century = Math.floor(dtemp / 100.0);
        double dayi = 2.0 - century + Math.floor(century / 4.0);
        double alpha_corr = 0.0;
        if (dtemp < 1583.0) {
            dayi = 0.0;
        }
        if (dtemp == 1582.0) {
            if (mtemp > 10.0) {
                dayi = -10.0;
            }
            if (mtemp == 10.0) {
                dayi = day > 4.0 ? -10.0 : 0.0;
            }
        }

        // Julian day number of the Gregorian date
        double jdn = Math.floor((dtemp + 4716.0) * 365.25) + Math.floor((mtemp + 1.0) * 30.6001) + day + dayi - 1524.0;

        // alpha_corr reapplies the century correction when jdn is turned back into a calendar
        // date; below the threshold it stays 0.
        if (jdn > 2299160.0) {
            double jd_con_alpha = Math.floor((jdn - 1867216.25) / 36524.25);
            alpha_corr = jd_con_alpha + 1.0 - Math.floor(jd_con_alpha / 4.0);
        }
        double jd_con_b = alpha_corr + jdn + 1524.0;
        double jd_con_c = Math.floor((jd_con_b - 122.1) / 365.25);
        double jd_con_d = jd_con_b - Math.floor(365.25 * jd_con_c);
        double jd_con_e = Math.floor(jd_con_d / 30.6001);
        double jd_con_f = jd_con_d - Math.floor(30.6001 * jd_con_e);
        double jd_con_g = jd_con_e - 1.0;
        // Months 14 and 15 here are January and February, so the year moves up by one.
        if (jd_con_e > 13.0) {
            jd_con_c = jd_con_c + 1.0;
            jd_con_g = jd_con_e - 13.0;
        }
        double jd_con_i = jd_con_c - 4716.0;

        // gmod keeps the remainder non-negative, so the weekday is 1 to 7 here and 0 to 6 after
        // kcal[4] subtracts one.
        double jd_wd = gmod(jdn + 1.0, 7.0) + 1.0;

        // Tabular Islamic date from the Julian day number
        double z = jdn - 1948084.0;
        // The day count is split into 10631-day blocks, each counted as 30 Islamic years
        // (islamic_x = b*30 + n); 354.3666666666667 is 10631/30, the mean year within a block.
        double b = Math.floor(z / 10631.0);
        z = z - 10631.0 * b;

        double n = Math.floor(((z - 0.1335) / 354.3666666666667));
        double islamic_x = b * 30.0 + n;
        double msumf = z - Math.floor(n * 354.3666666666667 + 0.1335);
        // Months are estimated from an average of 29.5 days, and an estimate of 13 at the very end
        // of a year is clamped to 12.
        double islamic_y = Math.floor((msumf + 28.5001) / 29.5);
        if (islamic_y == 13.0) {
            islamic_y = 12.0;
        }
        // dw is the day within that month, counted from the estimated month start.
        double dw = msumf - Math.floor(29.5001 * islamic_y - 29.0);

        double[] kcal = new double[8];
        kcal[0] = jd_con_f;
        kcal[1] = jd_con_g - 1.0;
        kcal[2] = jd_con_i;
        kcal[3] = jdn - 1.0;
        kcal[4] = jd_wd - 1.0;

        kcal[5] = dw;
        kcal[6] = islamic_y - 1.0;
        kcal[7] = islamic_x;

        return kcal;

    }

    /**
     * The remainder stays in [0, m) even for negative n: gmod(-1, 7) gives 6, where -1 % 7 gives
     * -1.
     */
    private double gmod(double n, double m) {
        return (((n % m) + m) % m);
    }

}
