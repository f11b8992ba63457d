/*
 * Gives tracker tabs a shared picked date and a refresh cycle. A subclass passes its layout, which
 * must contain layoutDateContainer, tvDay, tvMonth and tvYear, and implements refreshData to read
 * curCalendar. refreshData runs in onResume and again after each date is chosen.
 */
package com.lornetro.qibladirection.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.utilities.Util
import java.util.Calendar

/**
 * A tracker tab over one picked date: its date row opens a date picker, and the tab refreshes on
 * resume and after each pick.
 */
abstract class TrackerDateFragment(private val layout: Int) : Fragment() {
    /**
     * Starts at the current moment. A pick changes only the date and leaves the time of day as it
     * was.
     */
    protected val curCalendar: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.layoutDateContainer).setOnClickListener {
            // The picker opens on the date already picked. Its month is zero-based like
            // Calendar's, so it is stored unchanged.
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

    /** Shows the picked date in the date row. */
    protected fun showDate(root: View) {
        root.findViewById<TextView>(R.id.tvDay).text = "${curCalendar[Calendar.DAY_OF_MONTH]}"
        // Util.getMonthName takes a 1-based month, hence the + 1.
        root.findViewById<TextView>(R.id.tvMonth).text = Util.getMonthName(curCalendar[Calendar.MONTH] + 1)
        root.findViewById<TextView>(R.id.tvYear).text = "${curCalendar[Calendar.YEAR]}"
    }

    abstract fun refreshData()
}
