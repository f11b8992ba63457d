/*
 * Records the address as the activity's cityName and shows it in the location view. It then resets
 * the activity's calendar to the current time and asks the activity to recompute the timings.
 */
package com.lornetro.qibladirection.activities

import android.widget.TextView
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime

internal class SetNamazTimingsCoroutine(
    private val activity: SalahActivity,
    private val address: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.cityName = address
        val locationView: TextView? = activity.tvSalahLocation
        // The !! throws if the location view is not set, before the calendar or the timings are
        // touched.
        locationView!!.setText(activity.cityName)
        val time = DateTime.now().millis
        activity.mCalender = Calendar.getInstance()
        val calendar = activity.mCalender
        if (calendar != null) {
            calendar.setTimeInMillis(time)
        }

        activity.getTimings()
    }
}
