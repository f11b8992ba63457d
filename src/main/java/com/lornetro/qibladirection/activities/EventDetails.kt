/*
 * Builds the event page from three intent extras. The event index picks the title, description,
 * Hijri day and Hijri month from parallel resource arrays and EventFragment tables. The year extra
 * completes the Hijri date. The selected-cell index looks up the Gregorian date in the calendar
 * fragment's list, held by CommunityGlobalClass.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.fragments.EventFragment
import com.lornetro.qibladirection.helper.CommunityGlobalClass
import com.lornetro.qibladirection.utilities.Constants

/** An Islamic event tapped on the calendar grid: its name, Hijri and Gregorian dates and a description. */
class EventDetails : BaseClass() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val event = intent.getIntExtra(Constants.keySelectedEvent, 0)
        val year = intent.getIntExtra(Constants.keyYearEvent, 0)
        // The tapped cell of the grid gives the Gregorian date.
        val cell = CommunityGlobalClass.mCalenderFragment?.list?.getOrNull(intent.getIntExtra(Constants.keySelected, -1))
        // The event index is not range-checked. It must be valid for islamic_events,
        // islamic_event_details, islamic_month_name lookups and both EventFragment tables, so
        // these must stay aligned by position.
        val hijriMonth = resources.getStringArray(R.array.islamic_month_name)[EventFragment.EVENT_MONTHS[event]]
        findViewById<TextView>(R.id.tvEventTitle).text = resources.getStringArray(R.array.islamic_events)[event]
        findViewById<TextView>(R.id.tvEventHijriDate).text = "${EventFragment.EVENT_DAYS[event]} $hijriMonth $year"
        // If the fragment is gone, or the cell index is -1 or out of range, the Gregorian line is
        // left empty instead of failing.
        findViewById<TextView>(R.id.tvEventGregorianDate).text = cell?.let { "${it.date} ${it.monthName} ${it.year}" } ?: ""
        findViewById<TextView>(R.id.tvEventDetails).text = resources.getStringArray(R.array.islamic_event_details)[event]
    }
}
