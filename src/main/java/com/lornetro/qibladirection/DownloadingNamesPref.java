package com.lornetro.qibladirection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The DownloadManager reference of the 99 Names audio download.
 */
public class DownloadingNamesPref {
    private static final String PREF_NAME = "DownloadingNamesPref";
    public static final String REFERENCE_ID = "reference_id";

    private final SharedPreferences pref;

    public DownloadingNamesPref(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The download id as text; "" when no download is recorded.
     */
    public String getReferenceId() {
        return pref.getString(REFERENCE_ID, "");
    }

    public void setReferenceId(String id) {
        pref.edit().putString(REFERENCE_ID, id).commit();
    }

    public void clearStoredData() {
        pref.edit().clear().commit();
    }
}
