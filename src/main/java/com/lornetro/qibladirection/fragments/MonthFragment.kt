/*
 * Lists each day of Quran reading in the picked date's month, with its surah and ayah count, and
 * shows the month's total ayahs. TrackerDateFragment calls refreshData on resume and after each
 * date pick. refreshData refills three parallel lists, which the adapter was given by reference in
 * onViewCreated, and then notifies it. The query is limited to the user id stored in TinyDB.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.QuranTrackerAdapter
import com.lornetro.qibladirection.database.QuranTrackerDatabase
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.Util
import java.util.Calendar
import org.koin.android.ext.android.inject

/** The Quran tracker's month: each day with ayahs read, and the month's total, for the picked month. */
class MonthFragment : TrackerDateFragment(R.layout.fragment_month) {
    private val quranTrackerDatabase: QuranTrackerDatabase by inject()
    private val tinyDB: TinyDB by inject()
    /**
     * dateList, surahList and ayahList are parallel, so index i of each describes the same day.
     * The adapter holds these very lists, so they are cleared and refilled, never replaced.
     */
    private val dateList = ArrayList<String>()
    private val surahList = ArrayList<Int>()
    private val ayahList = ArrayList<Int>()
    private var adapter: QuranTrackerAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = QuranTrackerAdapter(dateList, surahList, ayahList)
        view.findViewById<RecyclerView>(R.id.list_tracker).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@MonthFragment.adapter
        }
    }

    override fun refreshData() {
        // refreshData can be called when there is no view yet or it is gone. In that case it does
        // nothing.
        val root = view ?: return
        // Calendar months are zero-based and the database's are 1-based: March is 2 in the
        // Calendar and 3 here.
        val month = curCalendar[Calendar.MONTH] + 1
        val year = curCalendar[Calendar.YEAR]
        showDate(root)
        dateList.clear(); surahList.clear(); ayahList.clear()
        // Only days with ayahs read and a surah are listed; the adapter names the surah by number.
        quranTrackerDatabase.getMonthList(month, year, userId()).filter { it.verses > 0 && it.surahNo > 0 }.forEach {
            dateList.add("${it.date} - ${it.month} - ${it.year}")
            surahList.add(it.surahNo)
            ayahList.add(it.verses)
        }
        // The total covers only the listed days. For example, rows of 5 and 12 ayahs give 17.
        root.findViewById<TextView>(R.id.tvMonthTotal).text = getString(R.string.txt_month_total, ayahList.sum())
        // A null adapter means onViewCreated has not run yet, and the lists are still refilled for
        // when it does.
        adapter?.notifyDataSetChanged()
    }

    /**
     * With no saved sign-in object, the id falls back to 0.
     */
    private fun userId() = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)?.user_id ?: 0

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): MonthFragment {
            val fragment = MonthFragment()
            // The Bundle is empty because the parameters are not stored.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
