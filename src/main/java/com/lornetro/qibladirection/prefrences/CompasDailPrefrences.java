/*
 * Keeps a single int in its own preferences file. One editor is created in the constructor and
 * reused, and each write commits synchronously.
 */
package com.lornetro.qibladirection.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen compass dial, 1-based (1..11; the free dials are 1..6).
 */
public class CompasDailPrefrences {
    private static final String PREF_NAME = "CompasDailPrefrences";
    public static final String DIAL_VALUE = "dial_value";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public CompasDailPrefrences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public int getDialValue() {
        // Until a dial is saved, this reads 1, the first dial.
        return pref.getInt(DIAL_VALUE, 1);
    }

    public void setDialValue(int dialValue) {
        // commit writes on the calling thread before it returns.
        editor.putInt(DIAL_VALUE, dialValue).commit();
    }
}
