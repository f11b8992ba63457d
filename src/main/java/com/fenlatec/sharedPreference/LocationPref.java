package com.fenlatec.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps one selected location in the "LocationPref" preferences file, with latitude and longitude
 * stored as strings.
 */
public class LocationPref {
	
	// Shared Preferences
	SharedPreferences pref;
	
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	
	// Context
	Context _context;
	
	// Shared pref mode
	int PRIVATE_MODE = 0;
	
	// Shared preferences file name
	private static final String PREF_NAME = "LocationPref";
	
	
	// Location Selected
	public static final String IS_VALUE_SET = "IsValueSet";
	
	// City name (make variable public to access from outside)
	public static final String CITY_NAME = "CityName";
	
	// Country (make variable public to access from outside)
	public static final String COUNTRY_NAME = "Country_Name";
	
	// Latitude (make variable public to access from outside)
	public static final String LATITUDE = "Latitude";
	
	// Longitude (make variable public to access from outside)
	public static final String LONGITUDE = "Longitude";
	
	
	// Constructor
	public LocationPref(Context context){
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is reused for every write, and each method commits its own changes.
		editor = pref.edit();
	}
	
	// Storing Location information details in preferences
	public void setLoaction(String city_Nm, String country_Nm, String latd, String longit){
		//Saving Boolean value in IsValueSet
		editor.putBoolean(IS_VALUE_SET, true);
		
		// Storing preferences
		editor.putString(CITY_NAME, city_Nm);
		
		// Storing preferences
		editor.putString(COUNTRY_NAME, country_Nm);
		
		// Storing preferences
		editor.putString(LATITUDE, latd);
		
		// Storing preferences
		editor.putString(LONGITUDE, longit);
		
		// If we dont commit, values will not saved
		editor.commit();
	}
	
	/**
	 * Marks the location as unset but leaves the stored city, country and coordinates in place.
	 */
	public void setDefault(){
		//Saving 'boolean false' value
		editor.putBoolean(IS_VALUE_SET, false);
		
		// If we dont commit, values will not save
		editor.commit();
	}
	
	// Checking value of Defined boolean value is true or false
	public boolean chkValueSet(){
		// False when nothing has ever been stored.
		return pref.getBoolean(IS_VALUE_SET, false);
	}
	
	
	// Getting Location Defined Values
	public HashMap<String, String> getLocation(){
		// Missing entries come back as empty strings, not null, so callers should check
		// chkValueSet() before trusting these values.
		HashMap<String, String> location = new HashMap<String, String>();
		//city
		location.put(CITY_NAME, pref.getString(CITY_NAME, ""));
		
		//country
		location.put(COUNTRY_NAME, pref.getString(COUNTRY_NAME, ""));
		
		//latd
		location.put(LATITUDE, pref.getString(LATITUDE, ""));
		
		//longit
		location.put(LONGITUDE, pref.getString(LONGITUDE, ""));
		
		return location;
	}
	
	// clear all the stored preference
	
	public void clearStoredData(){
		// Removes every key in this file, including IS_VALUE_SET, so chkValueSet() then returns
		// false.
		editor.clear();
		editor.commit();
	}
	
}
