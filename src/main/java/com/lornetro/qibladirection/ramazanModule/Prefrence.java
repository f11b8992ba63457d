package com.lornetro.qibladirection.ramazanModule;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "Ramadan_pref" preferences file. Every setter writes with commit(), so the value is on
 * disk before the setter returns.
 */
public class Prefrence {

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "Ramadan_pref";
    //check database version
    public static final String DBVERSION = "dbVersion";
    //check application is purchased
    public static final String IS_PURCHASED = "is_purchased";
    //Rateus popup
    public static final String RATE_US = "rate_us_popup";
    public static final String AD_COUNT = "ad_count";


    public static final String CITYDBVERSION = "CitydbVersion";
    public static final String DATABASE_COPY = "citydbcopy";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String LONGITUDE = "longitude";
    public static final String LATTITUDE = "lattitude";


    /**
     * One editor is created here and reused by every setter, so each commit() also writes any
     * edits still pending on it.
     */
    public Prefrence(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Database versioning
     */
    public void setDbVersion(int dbversion) {

        editor.putInt(DBVERSION, dbversion); // Storing int
        editor.commit(); // commit changes

    }

    public int chkDbVersion() {
        // Returns 2 when no version has been stored yet, so a fresh install reads as version 2.
        return pref.getInt(DBVERSION, 2);
    } // getting int

    /**
     * check application is purchased
     */
    public void setPurchased(boolean dbversion) {

        editor.putBoolean(IS_PURCHASED, dbversion); // Storing boolean - true/false
        editor.commit(); // commit changes

    }

    public boolean getPurchased() {
        // False until setPurchased(true) has been called.
        return pref.getBoolean(IS_PURCHASED, false);
    } // getting boolean

    /**
     * Rate us popup
     */
    public void setRateUs() {

        editor.putBoolean(RATE_US, true); // Storing boolean - true/false
        editor.commit(); // commit changes

    }
    public boolean getRateUs() {
        return pref.getBoolean(RATE_US, false);
    }


    /**
     * Ad show count
     */
    public void setAdCount(int adcount) {

        editor.putInt(AD_COUNT, adcount); // Storing int
        editor.commit(); // commit changes

    }
    public int getAdCount() {
        // Reads 0 until a count has been stored.
        return pref.getInt(AD_COUNT, 0);
    }



    /**
     * clear stored data
     */
    public void clearStoredData() {
        // Removes every key in this file, including the purchase flag, both database versions, the
        // copy flag and the location. The getters then return their defaults.
        editor.clear();
        editor.commit(); // commit changes
    }



    /**
     * City Database versioning
     */
    public void setCityDbVersion(int dbversion) {

        editor.putInt(CITYDBVERSION, dbversion); // Storing int
        editor.commit(); // commit changes

    }

    public int chkCityDbVersion() {
        // Same default of 2 as chkDbVersion when nothing is stored.
        return pref.getInt(CITYDBVERSION, 2);
    } // getting int

    /**
     * city Database has been copied to internal memory
     */
    public void setDatabaseCopied(boolean isCopied) {

        editor.putBoolean(DATABASE_COPY, isCopied); // Storing boolean - true/false
        editor.commit(); // commit changes

    }
    public boolean isDatabaseCopied() {
        // False until setDatabaseCopied(true), so a fresh install reads as not copied.
        return pref.getBoolean(DATABASE_COPY, false);
    } // getting boolean


    /**
     * Stored location data
     */
    public void set_city(String city) {

        editor.putString(CITY, city); // Storing String
        editor.commit(); // commit changes

    }
    public String get_city() {
        // Returns the literal "No city" when nothing is stored, so callers must compare against
        // this text rather than check for null.
        return pref.getString(CITY, "No city");
    } // getting String



    public void set_country(String country) {

        editor.putString(COUNTRY, country); // Storing String
        editor.commit(); // commit changes

    }
    public String get_country() {
        // Returns "No country" when unset.
        return pref.getString(COUNTRY, "No country");
    } // getting String

    public void set_longitude(String longitude) {

        editor.putString(LONGITUDE, longitude); // Storing String
        editor.commit(); // commit changes

    }
    public String get_longitude() {
        // Coordinates are kept as strings. "No longitude" is returned when unset, so parse only
        // after checking for it.
        return pref.getString(LONGITUDE, "No longitude");
    } // getting String


    public void set_lattitude(String lattitude) {

        editor.putString(LATTITUDE, lattitude); // Storing String
        editor.commit(); // commit changes

    }
    public String get_lattitude() {
        // Returns "No lattitude" when unset, under the same rule as longitude.
        return pref.getString(LATTITUDE, "No lattitude");
    } // getting String


}
