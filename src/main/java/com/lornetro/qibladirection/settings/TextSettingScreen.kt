/*
 * onCreate fills the spinner from JuzConstant.translationList, loads every stored value into the
 * widgets through showSettings, and only then attaches the listeners that write back to
 * SurhaPrefrences. Changing the seek bar derives both font sizes from its position and updates the
 * two preview TextViews at once. Switching read mode saves or restores the translation and
 * transliteration state and then reloads all the widgets. Every listener writes through to the
 * preferences immediately; the screen keeps no other state.
 */
package com.lornetro.qibladirection.settings

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.prefrences.JuzConstant
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import org.koin.android.ext.android.inject

/**
 * Quran text settings read by QuranReadActivity: translation, transliteration, read mode (Arabic
 * only; the previous translation and transliteration come back when it is switched off) and font
 * size (seek bar position, JuzConstant.defaultSeekFont giving the default sizes).
 */
class TextSettingScreen : BaseClass() {
    private val surahPrefrences: SurhaPrefrences by inject()
    private val spinnerTranslation by lazy { findViewById<Spinner>(R.id.spinnerTranslation) }
    private val chkTransliteration by lazy { findViewById<CheckBox>(R.id.chkTransliteration) }
    private val chkReadMode by lazy { findViewById<CheckBox>(R.id.chkReadMode) }
    private val seekFontSize by lazy { findViewById<SeekBar>(R.id.seekFontSize) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_setting)
        val toolbar = findViewById<Toolbar>(R.id.textSettingToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.text_settings)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Spinner positions are indices into translationList and are stored unchanged as the
        // translation index.
        spinnerTranslation.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, JuzConstant.translationList)
        // Loading runs before the listeners are attached, so setting the checkbox and the seek bar
        // from stored values does not write them straight back.
        showSettings()
        spinnerTranslation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                surahPrefrences.setTranslationIndex(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        chkTransliteration.setOnCheckedChangeListener { _, checked -> surahPrefrences.setTransliteration(checked) }
        // A click listener rather than a checked-change listener, so setting isChecked in
        // showSettings does not re-enter setReadMode.
        chkReadMode.setOnClickListener { setReadMode(chkReadMode.isChecked) }
        seekFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Steps are counted from the default position: two above the default gives
                // defaultArabic + 8 and defaultEng + 4, and one below gives defaultArabic - 4 and
                // defaultEng - 2.
                val step = progress - JuzConstant.defaultSeekFont
                surahPrefrences.setSeekbarPosition(progress)
                surahPrefrences.setArabicFontSize(JuzConstant.defaultArabic + 4 * step)
                surahPrefrences.setEnglishFontSize(JuzConstant.defaultEng + 2 * step)
                showPreview()
            }
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    private fun setReadMode(on: Boolean) {
        if (on) {
            // The current choices are saved before being overwritten, so switching read mode off
            // can bring them back.
            surahPrefrences.setLastSaveTransaltion(surahPrefrences.getTranslationIndex())
            surahPrefrences.setLastTranslirationState(surahPrefrences.isTransliteration())
            // Read mode forces translation index 0 and turns transliteration off.
            surahPrefrences.setTranslationIndex(0)
            surahPrefrences.setTransliteration(false)
        } else {
            // Restores whatever was saved when read mode was last switched on.
            surahPrefrences.setTranslationIndex(surahPrefrences.getLastSaveTransaltion())
            surahPrefrences.setTransliteration(surahPrefrences.isLastTranslirationState())
        }
        surahPrefrences.setReadModeState(on)
        // The refresh sets the spinner and the checkbox, and their listeners write the same values
        // again.
        showSettings()
    }

    private fun showSettings() {
        spinnerTranslation.setSelection(surahPrefrences.getTranslationIndex())
        chkTransliteration.isChecked = surahPrefrences.isTransliteration()
        chkReadMode.isChecked = surahPrefrences.isReadModeState()
        seekFontSize.progress = surahPrefrences.getSeekbarPosition()
        showPreview()
    }

    private fun showPreview() {
        // Sizes are in sp, so the preview also follows the system font scale.
        findViewById<TextView>(R.id.tvPreviewArabic).setTextSize(TypedValue.COMPLEX_UNIT_SP, surahPrefrences.getArabicFontSize().toFloat())
        findViewById<TextView>(R.id.tvPreviewEnglish).setTextSize(TypedValue.COMPLEX_UNIT_SP, surahPrefrences.getEnglishFontSize().toFloat())
    }
}
