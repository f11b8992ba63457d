/*
 * Gives every subclassed activity its saved language and a preferences handle. attachBaseContext
 * runs before onCreate, so PreferenceHelper is initialized there.
 */
package com.lornetro.qibladirection

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lornetro.qibladirection.adsutils.getMyPreferences
import com.lornetro.qibladirection.localization.LocaleManager
import com.lornetro.qibladirection.localization.PreferenceHelper

open class BaseClass : AppCompatActivity() {

    /**
     * This is valid only after super.onCreate, so subclasses must not read it earlier.
     */
    protected lateinit var pref: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = getMyPreferences(this)
    }

    /**
     * This wraps the context in the stored SELECTED_LANGUAGE locale and falls back to "en" when
     * none is saved.
     */
    override fun attachBaseContext(newBase: Context) {
        PreferenceHelper.init(newBase)
        super.attachBaseContext(
            LocaleManager.setLocale(
                newBase,
                PreferenceHelper.preferences.getString(
                    "SELECTED_LANGUAGE",
                    "en"
                )!!
            )
        )
    }
}
