/*
 * Keeps the last saved location, a country code and two launch flags in a private
 * SharedPreferences file named LocationPreference. The constructor opens one editor that every
 * setter reuses, and each setter commits synchronously, so the value is on disk when the setter
 * returns.
 */
package com.lornetro.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Contains methods to store and retrieve data to Preference for address details
 *
 */

public class LocationPreference {
    // Sharedpref file name
    private static final String PREF_NAME = "LocationPreference";
    public static final String IS_VALUE_SET = "IsValueSet";
    public static final String CITY_NAME = "CityName";
    public static final String COUNTRY_NAME = "Country_Name";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";

    public static final String TIMEZONE = "TimeZone";
    public static final String FIRSTTIME = "FirstTime";
    public static final String COUNTRY_CODE = "Country_Code";

    public static final String SECONDTIME = "second_launch";

    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is accessible only to this app.
     */
    private int PRIVATE_MODE = 0;
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;
    private Context context;

    public LocationPreference(Context context) {
        this.context = context;
        sharedPreference = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreference.edit();
    }



    /**
     * Writes the valid flag and the five strings in a single commit, so chkValueSet and
     * getLocation stay in step.
     */
    public void setLocation(String cityName, String countryName, String latitude, String longitude, String timeZone) {
        editor.putBoolean(IS_VALUE_SET, true);
        editor.putString(CITY_NAME, cityName);
        editor.putString(COUNTRY_NAME, countryName);
        editor.putString(LATITUDE, latitude);
        editor.putString(LONGITUDE, longitude);
        editor.putString(TIMEZONE, timeZone);
        editor.commit();
    }

    /**
     * Clears only the valid flag; the old city, coordinates and time zone stay stored, and
     * getLocation still returns them.
     */
    public void setDefault() {
        editor.putBoolean(IS_VALUE_SET, false);
        editor.commit();


    }

    public boolean chkValueSet() {
        return sharedPreference.getBoolean(IS_VALUE_SET, false);
    }

    /**
     * A key that was never written comes back as an empty string rather than null. The country
     * code is stored separately and is not part of this map.
     */
    public HashMap<String, String> getLocation() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(CITY_NAME, sharedPreference.getString(CITY_NAME, ""));
        user.put(COUNTRY_NAME, sharedPreference.getString(COUNTRY_NAME, ""));
        user.put(LATITUDE, sharedPreference.getString(LATITUDE, ""));
        user.put(LONGITUDE, sharedPreference.getString(LONGITUDE, ""));
        user.put(TIMEZONE, sharedPreference.getString(TIMEZONE, ""));
        // return user
        return user;
    }

    public void setFirstTime() {
        editor.putBoolean(FIRSTTIME, false);
        editor.commit();

    }

    public String getCountryCode() {

        return sharedPreference.getString(COUNTRY_CODE, "");
    }

    public void setCountryCode(String countryCode) {

        editor.putString(COUNTRY_CODE, countryCode);
        editor.commit();

    }

    public boolean getFirstTime() {

        // Defaults to true, so this reports a first launch until setFirstTime has stored false.
        return sharedPreference.getBoolean(FIRSTTIME, true);
    }

    public void setSecondTime() {
        editor.putBoolean(SECONDTIME, true);
        editor.commit();

    }

    public boolean getSecondTime() {

        // Defaults to false until setSecondTime stores true; nothing in this class resets it.
        return sharedPreference.getBoolean(SECONDTIME, false);
    }


}
