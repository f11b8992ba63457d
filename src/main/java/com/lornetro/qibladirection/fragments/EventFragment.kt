/*
 * Lists a fixed set of Islamic events, each with its day in the current Hijri year and the
 * Gregorian date that day falls on. onCreateView builds a RecyclerView with an inline adapter from
 * three string arrays. The companion arrays EVENT_DAYS and EVENT_MONTHS are read at the same
 * position as the islamic_events names, so all three must keep the same order and at least the
 * same length.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.helper.DateConverter
import org.koin.android.ext.android.inject

/** HijriCalender's second tab: the Islamic events with their Hijri date and this Hijri year's Gregorian date. */
class EventFragment : Fragment() {
    private val dateConverter: DateConverter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val list = inflater.inflate(R.layout.fragment_event, container, false) as RecyclerView
        val names = resources.getStringArray(R.array.islamic_events)
        val hijriMonths = resources.getStringArray(R.array.islamic_month_name)
        val months = resources.getStringArray(R.array.month_name)
        // The Hijri year is read once per view creation, and every row converts its day in that
        // same year.
        val year = dateConverter.getHijriYear()
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_event_item, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val day = EVENT_DAYS[position]
                val month = EVENT_MONTHS[position]
                // The month's maximum day and the flag true are passed along with the date. The
                // result g is read as a map with DAY, MONTH and YEAR keys.
                val g = dateConverter.hijriToGregorian(day, month, year, dateConverter.getHijriMonthMaxDay(month, year), true)
                holder.itemView.findViewById<TextView>(R.id.tvEventTitle).text = names[position]
                // For example, position 2 gives day 12 and month index 2, shown as 12, then the
                // third name of islamic_month_name, then the year.
                holder.itemView.findViewById<TextView>(R.id.tvEventHijriDate).text = "$day ${hijriMonths[month]} $year"
                // g's MONTH is used minus 1 as an index into month_name, so the code treats it as
                // 1-based, unlike the zero-based Hijri month above.
                holder.itemView.findViewById<TextView>(R.id.tvEventGregorianDate).text =
                    "${g["DAY"]} ${months[g["MONTH"]!! - 1]} ${g["YEAR"]}"
            }

            // The count comes from EVENT_DAYS, so islamic_events needs at least that many names
            // for every bind to stay in range.
            override fun getItemCount() = EVENT_DAYS.size
        }
        return list
    }

    companion object {
        /** Hijri day and zero-based month of each event, in CalanderFragment.chkEvent's order. */
        val EVENT_DAYS = intArrayOf(1, 10, 12, 1, 27, 1, 10, 11)
        val EVENT_MONTHS = intArrayOf(0, 0, 2, 8, 8, 9, 11, 11)

        /**
         * Both parameters are ignored, and a plain instance is returned.
         */
        fun newInstance(param1: String, param2: String) = EventFragment()
    }
}
