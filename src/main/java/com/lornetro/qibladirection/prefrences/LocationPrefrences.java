package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornetro.qibladirection.models.LocationModel;
import com.lornetro.sharedPreference.LocationPreference;

/**
 * The app's saved location. Builds on LocationPreference (same "LocationPreference" file and keys:
 * setLocation, getLocation, chkValueSet, setDefault, first time, country code) and adds the
 * launch flags, the location update priority and the last Qibla distance and angle.
 */
public class LocationPrefrences extends LocationPreference {
    private static final String PREF_NAME = "LocationPreference";
    // Same key as ramazanModule.LocationPref
    public static final String FIRST_TIME_LAUNCH = "FirstTimeLaunch";
    public static final String FIRST_SALAT_LAUNCH = "FirstSalatLaunch";
    public static final String LOCATION_PRIORITY = "LocationUpdatePriority";
    public static final String DISTANCE = "Distance";
    public static final String ANGLE = "Angle";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public LocationPrefrences(Context context) {
        super(context);
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * City and coordinates only; country and time zone keep their stored values.
     */
    public void setLocation(String cityName, String latitude, String longitude) {
        editor.putBoolean(IS_VALUE_SET, true);
        editor.putString(CITY_NAME, cityName);
        editor.putString(LATITUDE, latitude);
        editor.putString(LONGITUDE, longitude);
        editor.commit();
    }

    public String getCityName() {
        return pref.getString(CITY_NAME, "");
    }

    public String getCountryName() {
        return pref.getString(COUNTRY_NAME, "");
    }

    /**
     * "0" until a location is stored, so callers can always call toDouble().
     */
    public String getLatitude() {
        return pref.getString(LATITUDE, "0");
    }

    public String getLongitude() {
        return pref.getString(LONGITUDE, "0");
    }

    public void setLatitude(String latitude) {
        editor.putString(LATITUDE, latitude);
        editor.commit();
    }

    public void setLongitude(String longitude) {
        editor.putString(LONGITUDE, longitude);
        editor.commit();
    }

    public String getLat() {
        return getLatitude();
    }

    public void setLat(String latitude) {
        setLatitude(latitude);
    }

    public String getLng() {
        return getLongitude();
    }

    public void setLng(String longitude) {
        setLongitude(longitude);
    }

    /**
     * city is "" and lat/lng are null while nothing has been stored.
     */
    public LocationModel getLocationModel() {
        LocationModel model = new LocationModel();
        model.setCity(getCityName());
        model.setLat(toDouble(pref.getString(LATITUDE, "")));
        model.setLng(toDouble(pref.getString(LONGITUDE, "")));
        return model;
    }

    private static Double toDouble(String value) {
        return value.isEmpty() ? null : Double.valueOf(value);
    }

    /**
     * True until setFirstLaunch has been called once.
     */
    public boolean isFirstLaunch() {
        return pref.getBoolean(FIRST_TIME_LAUNCH, true);
    }

    public void setFirstLaunch() {
        editor.putBoolean(FIRST_TIME_LAUNCH, false);
        editor.commit();
    }

    public boolean isFirstSalatLaunch() {
        return pref.getBoolean(FIRST_SALAT_LAUNCH, true);
    }

    public void setFirstSalatLauch() {
        editor.putBoolean(FIRST_SALAT_LAUNCH, false);
        editor.commit();
    }

    /**
     * Index into R.array.array_location_method. 2 is the value SettingActivity's reset restores.
     */
    public int getLocationUpdatePriority() {
        return pref.getInt(LOCATION_PRIORITY, 2);
    }

    public void setLocationUpdatePriority(int priority) {
        editor.putInt(LOCATION_PRIORITY, priority);
        editor.commit();
    }

    /**
     * Kilometres to the Kaaba, whole part only.
     */
    public String getDistance() {
        return pref.getString(DISTANCE, "");
    }

    public void setDistance(String distance) {
        editor.putString(DISTANCE, distance);
        editor.commit();
    }

    public String getAngle() {
        return pref.getString(ANGLE, "");
    }

    public void setAngle(String angle) {
        editor.putString(ANGLE, angle);
        editor.commit();
    }
}
