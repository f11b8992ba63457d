/*
 * Builds the language list from the parallel arrays language_names and language_flags and keeps
 * only the tapped row's index until the Next button is pressed. Pressing Next looks up the code at
 * that index in language_codes, stores both the code and the index, and then leaves the screen.
 * The start position comes from LanguagePref, so the stored index and the three arrays must stay
 * in the same order.
 */
package com.lornetro.qibladirection.localization

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.activities.PermissionScreen
import com.lornetro.qibladirection.adapters.LanguagesAdapter
import com.lornetro.qibladirection.adsutils.getIsFirstTime
import com.lornetro.qibladirection.adsutils.setSelectedLanguage
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.LanguageItem
import com.lornetro.qibladirection.prefrences.LanguagePref

/**
 * The app language: the chosen code is stored as SELECTED_LANGUAGE, which BaseClass applies to
 * every screen it creates. On the first run the start continues to PermissionScreen; later the
 * app restarts at MainActivity so every open screen takes the new language.
 */
class LanguageActivity : BaseClass() {
    private var selected = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        val names = resources.getStringArray(R.array.language_names)
        val flags = resources.obtainTypedArray(R.array.language_flags)
        // Rows are built by index, so names and flags must line up; a flag entry that does not
        // resolve gives resource id 0.
        val items = ArrayList(names.indices.map { LanguageItem(names[it], flags.getResourceId(it, 0)) })
        // The TypedArray must go back to the pool once the ids have been read; it cannot be used
        // after this.
        flags.recycle()
        // Starting from the stored index means pressing Next without tapping keeps the current
        // language.
        selected = LanguagePref(this).getLanguage()
        findViewById<RecyclerView>(R.id.rvLanguages).apply {
            layoutManager = LinearLayoutManager(this@LanguageActivity)
            adapter = LanguagesAdapter(items, object : SimpleClickListener {
                override fun onItemClicked(position: Int) {
                    selected = position
                }
            })
        }
        findViewById<Button>(R.id.btnLanguageNext).setOnClickListener { applyLanguage() }
    }

    private fun applyLanguage() {
        // The same index picks the code, so tapping row 2 stores language_codes[2].
        setSelectedLanguage(resources.getStringArray(R.array.language_codes)[selected])
        // Stored so the next visit opens with this row selected.
        LanguagePref(this).setLanguage(selected)
        if (getIsFirstTime()) {
            startActivity(Intent(this, PermissionScreen::class.java))
        } else {
            // Clearing the task rebuilds every screen under the new language.
            startActivity(
                Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        // Finishing means Back does not return here.
        finish()
    }
}
