package com.lornetro.qibladirection.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.customviews.bargraph.Bar
import com.lornetro.qibladirection.customviews.bargraph.BarGraph
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.utilities.Util
import java.util.Calendar
import org.koin.android.ext.android.inject

/** The salah tracker's year: one bar a month with the prayers offered in it (on time or late). */
class SAnnualFragment : Fragment() {
    private val salatTrackerDatabase: SalatTrackerDatabase by inject()
    private val curCalendar: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_annual, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.layoutDateContainer).setOnClickListener {
            DatePickerDialog(requireActivity(), { _, year, month, day ->
                curCalendar.set(year, month, day)
                refreshData()
            }, curCalendar[Calendar.YEAR], curCalendar[Calendar.MONTH], curCalendar[Calendar.DAY_OF_MONTH]).show()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun refreshData() {
        val root = view ?: return
        val year = curCalendar[Calendar.YEAR]
        root.findViewById<TextView>(R.id.tvDay).text = "${curCalendar[Calendar.DAY_OF_MONTH]}"
        root.findViewById<TextView>(R.id.tvMonth).text = Util.getMonthName(curCalendar[Calendar.MONTH] + 1)
        root.findViewById<TextView>(R.id.tvYear).text = "$year"
        val bars = ArrayList<Bar>()
        for (month in 1..12) {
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
