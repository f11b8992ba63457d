package com.lornetro.qibladirection.localization

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The default preferences, the same store TinyDB writes "SELECTED_LANGUAGE" to. */
object PreferenceHelper {
    lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }
}
