/*
 * Reads an ayah count and a surah from the form and builds a QuranTrackerModel for today's date
 * and the signed-in user. It records the model in order: first the tracker table, then the current
 * year's month JSON, then the server through CoumunityViewModel. The row read back from the table
 * after the insert is what gets sent. The screen closes right after these calls are made.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.database.QuranDBHelper
import com.lornetro.qibladirection.database.QuranTrackerDatabase
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.viewmodels.CoumunityViewModel
import com.lornetro.qibladirection.viewmodels.ViewModelProviderFactory
import com.lornetro.qibladirection.web.repository.WebRepository
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * Logs ayahs read today: added to the day in QuranTrackerDatabase and in the year's month JSON
 * (QuranDBHelper, read by the week and annual views), then the day's total goes to the server.
 */
class AddProgressActivity : BaseClass() {
    private val quranTrackerDatabase: QuranTrackerDatabase by inject()
    private val quranDBHelper: QuranDBHelper by inject()
    private val tinyDB: TinyDB by inject()
    private val dataManager: DataManager by inject()
    private lateinit var coumunityViewModel: CoumunityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_progress)
        val toolbar = findViewById<Toolbar>(R.id.addProgressToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        coumunityViewModel = ViewModelProvider(this, ViewModelProviderFactory(application, WebRepository()))[CoumunityViewModel::class.java]
        findViewById<Spinner>(R.id.spinnerSurah).adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, dataManager.engSurahName)
        findViewById<Button>(R.id.btnSaveProgress).setOnClickListener { saveProgress() }
    }

    private fun saveProgress() {
        val editAyahs = findViewById<EditText>(R.id.editAyahs)
        // Blank, non-numeric or too-large input becomes 0 and takes the same error path as zero or
        // negative counts. For example, "abc" or "" shows the snack and saves nothing.
        val verses = editAyahs.text.toString().trim().toIntOrNull() ?: 0
        if (verses <= 0) {
            editAyahs.errorSnack(getString(R.string.txt_enter_ayahs))
            return
        }
        val calendar = Calendar.getInstance()
        val model = QuranTrackerModel().apply {
            // With no stored sign-in object, user_id is 0, and that same 0 is used later to read
            // the row back.
            user_id = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)?.user_id ?: 0
            // Spinner positions start at 0 and surah numbers at 1, so position 0 is stored as
            // surah 1.
            surahNo = findViewById<Spinner>(R.id.spinnerSurah).selectedItemPosition + 1
            this.verses = verses
            date = calendar[Calendar.DAY_OF_MONTH]
            // Calendar.MONTH counts from 0, so January is stored as 1.
            month = calendar[Calendar.MONTH] + 1
            year = calendar[Calendar.YEAR]
        }
        quranTrackerDatabase.insertQuranTrackerData(true, model)
        addToMonthJson(model)
        // If the read-back finds no row, nothing is sent to the server, but the local writes still
        // stand.
        quranTrackerDatabase.getQuranTrackModel(model.date, model.month, model.year, model.user_id)?.let {
            coumunityViewModel.updateQuranTrackerData(it)
        }
        finish()
    }

    /** Adds the ayahs to the day's "readayahs" in the month JSON written by QuranTrackerActivity. */
    private fun addToMonthJson(model: QuranTrackerModel) {
        // English month names keep the keys independent of the device locale. Month 3 gives
        // "March" as the JSON array key and "march" as the table column.
        val monthKey = DateFormatSymbols(Locale.ENGLISH).months[model.month - 1]
        val column = monthKey.lowercase(Locale.ENGLISH)
        // If the year has no row, the month JSON is left untouched.
        val row = quranDBHelper.getMonthData(model.year, column).firstOrNull() ?: return
        // The first non-null of the twelve month fields is parsed, not the field named by column.
        // This relies on getMonthData returning only the requested month filled. If all twelve
        // fields are null, nothing is written.
        val text = listOfNotNull(
            row.january, row.february, row.march, row.april, row.may, row.june,
            row.july, row.august, row.september, row.october, row.november, row.december
        ).firstOrNull() ?: return
        // getJSONArray and getInt throw JSONException if the month key or a day's field is
        // missing.
        val json = JSONObject(text)
        val days = json.getJSONArray(monthKey)
        // Every entry whose date matches is updated: readayahs accumulates and readsurah is
        // overwritten. Example: a day at 10 ayahs with 5 more from surah 2 becomes 15 ayahs and
        // surah 2.
        for (i in 0 until days.length()) {
            val day = days.getJSONObject(i)
            if (day.getInt("date") == model.date) {
                day.put("readayahs", day.getInt("readayahs") + model.verses)
                day.put("readsurah", model.surahNo)
            }
        }
        quranDBHelper.updateMonthData(model.year, column, json.toString())
    }
}
