/*
 * Shows a row for each of the seven days ending on the picked date, oldest first. Each row gives
 * every prayer's stored status as a mark and a color. refreshData runs on resume and after each
 * pick, as TrackerDateFragment arranges. It clears the rows and reads one day model per day for
 * the user id stored in TinyDB.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.Util
import java.util.Calendar
import org.koin.android.ext.android.inject

/** The salah tracker's week: the seven days up to the picked date, each prayer as not marked, late or prayed. */
class SWeekFragment : TrackerDateFragment(R.layout.fragment_s_week) {
    private val salatTrackerDatabase: SalatTrackerDatabase by inject()
    private val tinyDB: TinyDB by inject()

    override fun refreshData() {
        val root = view ?: return
        showDate(root)
        val rows = root.findViewById<LinearLayout>(R.id.layoutWeekRows)
        rows.removeAllViews()
        // A status is used directly as the index into both marks and colors, so it must be 0, 1 or
        // 2. Then 0 is grey, 1 is salat_late and 2 is salat_prayed, and salat_status_marks needs
        // at least three entries.
        val marks = resources.getStringArray(R.array.salat_status_marks)
        val colors = intArrayOf(R.color.grey, R.color.salat_late, R.color.salat_prayed)
        // back counts down so the oldest day comes first. If the 10th is picked, the rows run from
        // the 4th to the 10th.
        for (back in 6 downTo 0) {
            // A clone is shifted so that curCalendar keeps the picked date. add rolls over month
            // and year ends: six days before March 3 lands in February.
            val day = (curCalendar.clone() as Calendar).apply { add(Calendar.DATE, -back) }
            val model = salatTrackerDatabase.getDayModel(
                day[Calendar.DAY_OF_MONTH], day[Calendar.MONTH] + 1, day[Calendar.YEAR], userId()
            )
            val row = layoutInflater.inflate(R.layout.row_salat_week, rows, false)
            // Util.getMonthName takes a 1-based month, hence the + 1.
            row.findViewById<TextView>(R.id.tvRowDate).text = "${day[Calendar.DAY_OF_MONTH]} ${Util.getMonthName(day[Calendar.MONTH] + 1)}"
            listOf(R.id.tvFajar to model.fajar, R.id.tvZuhar to model.zuhar, R.id.tvAsar to model.asar,
                R.id.tvMagrib to model.magrib, R.id.tvIsha to model.isha).forEach { (id, status) ->
                row.findViewById<TextView>(id).apply {
                    text = marks[status]
                    setTextColor(ContextCompat.getColor(context, colors[status]))
                }
            }
            rows.addView(row)
        }
    }

    /**
     * With no saved sign-in object, the id falls back to 0.
     */
    private fun userId() = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)?.user_id ?: 0

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): SWeekFragment {
            val fragment = SWeekFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
