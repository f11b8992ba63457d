/*
 * Shows one row per prayer with how many times it was stored with status 2 and with status 1 in
 * the picked month. refreshData runs on resume and after each date pick, as TrackerDateFragment
 * arranges. It queries both totals over the month's real length and rebuilds all five rows from
 * scratch.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.utilities.Util
import java.util.Calendar
import org.koin.android.ext.android.inject

/** The salah tracker's month: for each prayer, how often it was prayed and how often late in the picked month. */
class SMonthFragment : TrackerDateFragment(R.layout.fragment_s_month) {
    private val salatTrackerDatabase: SalatTrackerDatabase by inject()

    override fun refreshData() {
        val root = view ?: return
        // The month is 1-based for the database, so June is 6 here while Calendar holds 5.
        val month = curCalendar[Calendar.MONTH] + 1
        val year = curCalendar[Calendar.YEAR]
        showDate(root)
        // getActualMaximum gives the month's real last day, for example 29 for February in a leap
        // year and 30 for April.
        val lastDay = curCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Status 2 fills the prayed column and status 1 the late column. A null result from either
        // query falls back to a default SalatModel.
        val prayed = salatTrackerDatabase.getPrayedCountByDate(1, lastDay, month, year, 2) ?: SalatModel()
        val late = salatTrackerDatabase.getPrayedCountByDate(1, lastDay, month, year, 1) ?: SalatModel()
        val rows = root.findViewById<LinearLayout>(R.id.layoutMonthRows)
        // The old rows are removed first, since each refresh inflates all five again and would
        // otherwise stack them.
        rows.removeAllViews()
        // Each Triple holds the label resource, the prayed count and the late count, in Fajr to
        // Isha order, which sets the row order.
        listOf(
            Triple(R.string.txt_fajr, prayed.fajar, late.fajar), Triple(R.string.txt_zuhr, prayed.zuhar, late.zuhar),
            Triple(R.string.txt_asar, prayed.asar, late.asar), Triple(R.string.txt_maghrib, prayed.magrib, late.magrib),
            Triple(R.string.txt_isha, prayed.isha, late.isha)
        ).forEach { (name, prayedCount, lateCount) ->
            val row = layoutInflater.inflate(R.layout.row_salat_count, rows, false)
            row.findViewById<TextView>(R.id.tvPrayerName).setText(name)
            row.findViewById<TextView>(R.id.tvPrayedCount).text = "$prayedCount"
            row.findViewById<TextView>(R.id.tvLateCount).text = "$lateCount"
            rows.addView(row)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): SMonthFragment {
            val fragment = SMonthFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
