/*
 * Wraps the default SharedPreferences in typed getters and setters, and stores objects as JSON
 * through Gson. Every write goes through apply, so it is visible in memory at once and is written
 * to disk in the background. getInstance keeps one cached instance, tied to the application
 * context it was built from.
 */
package com.lornetro.qibladirection.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Key-value store over the app's default SharedPreferences; objects are kept as Gson JSON.
 */
public class TinyDB {

    private static TinyDB instance;
    private final SharedPreferences preferences;
    private final Context appContext;

    public TinyDB(Context context) {
        appContext = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** One instance per application (a new process, or a new Application under test, gets its own). */
    public static synchronized TinyDB getInstance(Context context) {
        // The application contexts are compared by reference. Activity contexts resolve to their
        // application, so they share the cached instance, while a different application context
        // replaces it.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new TinyDB(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putObject(String key, Object value) {
        // A new Gson is created on each call. getObject reads the JSON back into whatever class it
        // is given, and Gson skips any stored fields that class lacks.
        putString(key, new Gson().toJson(value));
    }

    /** Null when nothing is stored under key. */
    public <T> T getObject(String key, Class<T> classOfT) {
        return new Gson().fromJson(getString(key), classOfT);
    }

    public void clear() {
        // Removes every key in the default preferences file, including keys written without
        // TinyDB.
        preferences.edit().clear().apply();
    }
}
