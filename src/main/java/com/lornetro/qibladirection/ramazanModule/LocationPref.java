/*
 * Keeps the user's location choice and related values in the "LocationPref" SharedPreferences
 * file, one key per value. One Editor is created in the constructor and reused by every setter,
 * and each setter commits synchronously. Two coordinate pairs are kept apart: the chosen
 * LATITUDE/LONGITUDE and the *_CURRENT pair, each read with a default of "0". Lists are stored as
 * Gson JSON strings and rebuilt through a TypeToken.
 */
package com.lornetro.qibladirection.ramazanModule;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationPref {

    private static final String PREF_NAME = "LocationPref";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    // All Shared Preferences Keys
    public static final String FIRST_TIME_LAUNCH = "FirstTimeLaunch";
    /**
     * Set true by setLocation and false by setDefault; chkValueSet reads it with a default of
     * false.
     */
    public static final String IS_VALUE_SET = "IsValueSet";
    public static final String COUNTRY_NAME = "Country_Name";
    public static final String COUNTRY_CODE = "Country_Code";
    public static final String LATITUDE = "Latitude";
    public static final String LATITUDE_CURRENT = "Latitude_current";
    public static final String LONGITUDE_CURRENT = "Longitude_current";
    public static final String LONGITUDE = "Longitude";
    public static final String CURRENT_LOCATION = "current_location";
    public static final String CITY_NAME = "CityName";
    public static final String TIMEZONE = "TimeZone";
    public static final String LIST = "list";
    /**
     * CITY and COUNTRY are separate keys from CITY_NAME and COUNTRY_NAME, written only by set_city
     * and set_country.
     */
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String FIRSTTIME="FirstTime";

    // Constructor
    public LocationPref(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Writes all five location values and the IS_VALUE_SET flag in one commit, so the flag and the
     * values are stored together.
     */
    public void setLocation(String city, String country, String latd, String longit, String timezone) {
        editor.putBoolean(IS_VALUE_SET, true);
        editor.putString(CITY_NAME, city);
        editor.putString(COUNTRY_NAME, country);
        editor.putString(LATITUDE, latd);
        editor.putString(LONGITUDE, longit);
        editor.putString(TIMEZONE, timezone);
        editor.commit();

    }
    /**
     * Clears only the flag; the stored city, country, coordinates and time zone stay readable
     * through getLocation.
     */
    public void setDefault() {
        editor.putBoolean(IS_VALUE_SET, false);
        editor.commit();
    }

    public void setTimeZone(String tt) {
        editor.putString(TIMEZONE, tt);
        editor.commit();
    }

    public String getTimezone() {
        return pref.getString(TIMEZONE, "");
    }

    public boolean chkValueSet() {
        return pref.getBoolean(IS_VALUE_SET, false);

    }

    /**
     * Missing keys come back as empty strings, so the map always holds the same five keys.
     */
    public HashMap<String, String> getLocation() {
        HashMap<String, String> userData = new HashMap<String, String>();
        userData.put(CITY_NAME, pref.getString(CITY_NAME, ""));
        userData.put(COUNTRY_NAME, pref.getString(COUNTRY_NAME, ""));
        userData.put(LATITUDE, pref.getString(LATITUDE, ""));
        userData.put(LONGITUDE, pref.getString(LONGITUDE, ""));
        userData.put(TIMEZONE, pref.getString(TIMEZONE, ""));
        return userData;
    }

    public void setFirstLaunch() {
        editor.putBoolean(FIRST_TIME_LAUNCH, false);
        editor.commit();
    }

    /**
     * True until setFirstLaunch has stored false.
     */
    public boolean isFirstLaunch() {
        return pref.getBoolean(FIRST_TIME_LAUNCH, true);
    }


    public String getCountryCode() {
        return pref.getString(COUNTRY_CODE, "");
    }

    public void setCountryCode(String code) {

        editor.putString(COUNTRY_CODE, code);
        editor.commit();
    }

    /**
     * Defaults to "0" rather than empty, so a caller parsing it as a number gets 0 before any
     * location is set.
     */
    public String getLatitude() {
        return pref.getString(LATITUDE, "0");
    }

    public String getLongitude() {
        return pref.getString(LONGITUDE, "0");
    }

    public String getCityName() {
        return pref.getString(CITY_NAME, "");
    }


    public String getCurrentLocation(){
        return pref.getString(CURRENT_LOCATION,"");
    }

    public void setCurrentLocation(String loc){
        editor.putString(CURRENT_LOCATION,loc);
        editor.commit();
    }

    public String getLatitudeCurrent() {
        return pref.getString(LATITUDE_CURRENT, "0");
    }

    public String getLongitudeCurrent() {
        return pref.getString(LONGITUDE_CURRENT, "0");
    }


    public void setLatitudeCurrent(String latitude) {

        editor.putString(LATITUDE_CURRENT, latitude);

        editor.commit();
    }

    public void setLongitudeCurrent(String longitude) {

        editor.putString(LONGITUDE_CURRENT, longitude);

        editor.commit();
    }
    public void setLatitude(String latitude) {

        editor.putString(LATITUDE, latitude);

        editor.commit();
    }
    public void setLongitude(String longitude) {

        editor.putString(LONGITUDE, longitude);

        editor.commit();
    }
    public void set_city(String latitude) {

        editor.putString(CITY, latitude);

        editor.commit();
    }
    /**
     * Returns the prompt text "Set Location" until a city has been stored under CITY.
     */
    public String get_city() {
        return pref.getString(CITY, "Set Location");
    }

    public void set_country(String latitude) {

        editor.putString(COUNTRY, latitude);

        editor.commit();
    }

    public String get_country() {
        return pref.getString(COUNTRY, "Set Location");
    }

    public void setlist(List<dateModel> timings)
    {

        Gson gson = new Gson();
        String json = gson.toJson(timings);
        editor.putString(LIST, json);
        editor.commit();
    }

    /**
     * With nothing stored, the JSON is an empty string and Gson returns null, so callers get null
     * rather than an empty list.
     */
    public List<dateModel> getlist()
    {
        Gson gson = new Gson();
        String json = pref.getString(LIST,"");
        // The anonymous TypeToken subclass keeps the List<dateModel> element type, which a plain
        // List.class would lose.
        Type type = new TypeToken<List<dateModel>>() {
        }.getType();
        List<dateModel> timings = gson.fromJson(json,type);
        return timings;
    }
    /**
     * Stored under the literal key "timings", which is not one of the constants above.
     */
    public void settimings(ArrayList<ArrayList<String>> c)
    {
        Gson gson = new Gson();
        String json = gson.toJson(c);
        editor.putString("timings", json);
        editor.commit();

}

    /**
     * Same empty case as getlist: the result is null until settimings has run.
     */
    public ArrayList<ArrayList<String>> gettimings()
    {
        String s= pref.getString("timings","");
        Gson gson = new Gson();
        ArrayList<ArrayList<String>> listPayPeriod = gson.fromJson(s,
                new TypeToken<ArrayList<ArrayList<String>>>(){}.getType());

        return listPayPeriod;
    }


}
