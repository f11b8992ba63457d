/*
 * Stores a reading target for the Quran tracker: the end date comes from a date picker, the start
 * date is today, and both go into QuranTrackerPrefrences. The picker opens on the last saved end
 * date, if there is one, and saving closes the screen. Stored months are 1-based, while DatePicker
 * and Calendar months are 0-based, so each crossing adds or subtracts one.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import androidx.appcompat.widget.Toolbar
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.prefrences.QuranTrackerPrefrences
import java.util.Calendar
import org.koin.android.ext.android.inject

/** Sets the Quran tracker's target: reading starts today and ends on the picked date. */
class SetTargetActivity : BaseClass() {
    private val quranTrackerPrefrences: QuranTrackerPrefrences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_target)
        val toolbar = findViewById<Toolbar>(R.id.setTargetToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val picker = findViewById<DatePicker>(R.id.targetDatePicker)
        val today = Calendar.getInstance()
        // Dates before today cannot be picked, so the saved end date is never earlier than the
        // saved start date.
        picker.minDate = today.timeInMillis
        // The stored month is 1-based and the picker's is 0-based, so a stored month of 3 opens
        // the picker on index 2.
        quranTrackerPrefrences.lastSaveEndDatePref?.let { picker.updateDate(it.year, it.month - 1, it.date) }
        findViewById<Button>(R.id.btnSaveTarget).setOnClickListener {
            // The start date comes from the Calendar taken when the screen was created, not when
            // Save is pressed.
            quranTrackerPrefrences.lastSaveStartDatePref = dayModel(
                today[Calendar.DAY_OF_MONTH], today[Calendar.MONTH] + 1, today[Calendar.YEAR]
            )
            quranTrackerPrefrences.lastSaveEndDatePref = dayModel(picker.dayOfMonth, picker.month + 1, picker.year)
            finish()
        }
    }

    /**
     * Expects a 1-based month; callers add one to Calendar and DatePicker months before calling.
     */
    private fun dayModel(date: Int, month: Int, year: Int) = QuranTrackerModel().also {
        it.date = date; it.month = month; it.year = year
    }
}
