/*
 * Draws a 12-bar graph for the picked date's year, with one bar per month. Each bar's value is the
 * number of prayers stored with status 1 or 2. refreshData runs on resume and after each pick, as
 * TrackerDateFragment arranges. It makes two count queries per month and then hands all bars to
 * BarGraph at once.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.customviews.bargraph.Bar
import com.lornetro.qibladirection.customviews.bargraph.BarGraph
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.utilities.Util
import java.util.Calendar
import org.koin.android.ext.android.inject

/** The salah tracker's year: one bar a month with the prayers offered in it (on time or late). */
class SAnnualFragment : TrackerDateFragment(R.layout.fragment_annual) {
    private val salatTrackerDatabase: SalatTrackerDatabase by inject()

    override fun refreshData() {
        val root = view ?: return
        val year = curCalendar[Calendar.YEAR]
        showDate(root)
        val bars = ArrayList<Bar>()
        // Months run 1..12 here to match the database, not Calendar's 0..11.
        for (month in 1..12) {
            // Statuses 1 and 2 are summed; SMonthFragment shows 2 as prayed and 1 as late. The day
            // range 1..31 covers any month, and a null result falls back to a default SalatModel.
            // For example, 20 prayed and 3 late give a bar of 23.
            val offered = listOf(1, 2).sumOf { status ->
                (salatTrackerDatabase.getPrayedCountByDate(1, 31, month, year, status) ?: SalatModel())
                    .run { fajar + zuhar + asar + magrib + isha }
            }
            bars.add(Bar().apply {
                color = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                name = Util.getMonthName(month).uppercase()
                value = offered
            })
        }
        // The whole bar list replaces what the graph showed before, so no clearing is needed.
        root.findViewById<BarGraph>(R.id.graph).apply {
            isQuranTracker = false
            showBarText = true
            setBars(bars)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): SAnnualFragment {
            val fragment = SAnnualFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
