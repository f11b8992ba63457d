/*
 * Shows how many ayahs were read in each month of a chosen year as a twelve-bar graph, reading the
 * totals from QuranDBHelper. onViewCreated binds the date labels, sets curCalendar to today and
 * calls operateDateTextView, which wires a year-only DatePickerDialog and then calls refreshData.
 * refreshData copies curCalendar into curYear, curMonth and curDate, updates the labels and calls
 * drawPieGraph, which calls one getter per month. Each getter asks the database for that month's
 * row in curYear, parses its JSON text and sums the readayahs values. A date picked in the dialog
 * is written into curCalendar and runs the same refresh, as does onResume.
 */
package com.lornetro.qibladirection.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.customviews.bargraph.Bar
import com.lornetro.qibladirection.customviews.bargraph.BarGraph
import com.lornetro.qibladirection.database.QuranDBHelper
import com.lornetro.qibladirection.utilities.Util
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

class AnnualFragment : Fragment() {
    /**
     * Lowercase three-letter labels indexed 0..11; drawPieGraph pairs index i with the i-th branch
     * of its when, so order must stay January to December.
     */
    var months = arrayOf(
        "jan", "feb", "mar", "apr", "may", "jun", "jul",
        "aug", "sep", "oct", "nov", "dec"
    )
    /**
     * Looked up again on every drawPieGraph call, so it always refers to the current view's graph.
     */
    var barGraph: BarGraph? = null

    /**
     * Resolved lazily through Koin on first access, which happens in the month getters during the
     * first draw.
     */
    val quran_dbHelper_: QuranDBHelper by inject()

    /**
     * These views are read with ?. in refreshData, so a refresh before they are bound only skips
     * the label update.
     */
    var tvDate: TextView? = null
    var tvMonth: TextView? = null
    var tvYear: TextView? = null
    var dateContainer: LinearLayout? = null

    /**
     * The selected date and the single source for curYear, curMonth and curDate; only refreshData
     * copies it into those fields.
     */
    var curCalendar: Calendar? = null
    /**
     * Year passed to every month getter, so changing the year changes all twelve bars.
     */
    var curYear = 0
    var curMonth = 0 // 1-based
    var curDate = 0
    /**
     * DatePickerDialog reports a 0-based month, which matches Calendar.MONTH and is stored
     * unchanged; choosing a date in March 2023 sets MONTH to 2, and refreshData then yields
     * curMonth 3. The !! relies on onViewCreated having set curCalendar, which happens before the
     * container can be clicked.
     */
    var calenderDialog =
        DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            curCalendar!![YEAR] = year
            curCalendar!![MONTH] = month
            curCalendar!![DAY_OF_MONTH] = day

            // Re-derives the cur fields and redraws, so the labels and bars follow the newly
            // picked year.
            refreshData()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_annual, container, false)
    }

    /**
     * Order matters: the labels must be bound and curCalendar set before operateDateTextView
     * triggers the first refresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvDate = view.findViewById<View>(R.id.tvDay) as TextView
        tvMonth = view.findViewById<View>(R.id.tvMonth) as TextView
        tvYear = view.findViewById<View>(R.id.tvYear) as TextView


        // A new instance at the current date each time the view is created, so a year picked
        // earlier is replaced by today's year when the view is rebuilt.
        curCalendar = Calendar.getInstance()

        operateDateTextView()
        // refreshData inside operateDateTextView has already drawn the graph, so on first display
        // all twelve months are queried twice.
        drawPieGraph()
    }


    /**
     * Each click builds a new dialog seeded from curYear, curMonth and curDate, so the picker
     * opens on the current selection, not on the date it first showed.
     */
    private fun operateDateTextView() {

        dateContainer = view?.findViewById<View>(R.id.layoutDateContainer) as LinearLayout

        dateContainer?.setOnClickListener {
            (activity?.let {
                customDatePicker(
                    it
                )
            })?.show()
        }

        // Fills curYear, curMonth and curDate before any click can reach customDatePicker, which
        // reads them.
        refreshData()
    }

    /**
     * Public so it can be called from outside the class; it re-reads the database for all twelve
     * months on every call.
     */
    fun refreshData() {
        // Guards callers that run before onViewCreated has set the calendar; the result is today's
        // date.
        if (curCalendar == null) {
            curCalendar = Calendar.getInstance()
        }

        val cal = curCalendar
        curYear = cal!!.get(YEAR)
        // Calendar months are 0-based, so January (0) becomes 1; customDatePicker subtracts 1
        // again when seeding the dialog.
        curMonth = cal.get(MONTH) + 1
        curDate = cal.get(DAY_OF_MONTH)
        tvDate?.setText(curDate.toString())
        // Util.getMonthName receives the 1-based month.
        tvMonth?.setText(Util.getMonthName(curMonth).toString())
        tvYear?.setText(curYear.toString())
        drawPieGraph()
    }

    //region Methods
    // Hides the day and month spinners so that only the year can be picked
    private fun customDatePicker(activity: Activity): DatePickerDialog {
        // curMonth - 1 returns to the 0-based month the dialog expects; curMonth 3 seeds the
        // dialog at index 2, which is March.
        val datePickerDialog =
            DatePickerDialog(activity, calenderDialog, curYear, curMonth - 1, curDate)
        // declaredFields lists only fields declared by the dialog's own class, not inherited ones.
        // If no field named mDatePicker is found, nothing is hidden and no exception is raised.
        // Any reflection failure is swallowed by the empty catch, and the dialog then shows its
        // full day, month and year picker.
        try {
            val dpDialogFields = datePickerDialog.javaClass.declaredFields
            for (datePickerDialogField in dpDialogFields) {
                if (datePickerDialogField.name == "mDatePicker") {
                    datePickerDialogField.isAccessible = true
                    val datePicker = datePickerDialogField[datePickerDialog] as DatePicker
                    // Searches the fields declared on the type of mDatePicker for the day and
                    // month widgets under either of two names.
                    val fields = datePickerDialogField.type.declaredFields
                    for (field in fields) {
                        if (field.name == "mDayPicker" || field.name == "mDaySpinner") {
                            field.isAccessible = true
                            val dayPicker = field[datePicker]
                            (dayPicker as View).visibility = View.GONE
                        }
                        // GONE, unlike INVISIBLE, removes the month widget from the layout, so the
                        // year picker takes the freed space.
                        if (field.name == "mMonthPicker" || field.name == "mMonthSpinner") {
                            field.isAccessible = true
                            val dayPicker = field[datePicker]
                            (dayPicker as View).visibility = View.GONE
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        // Returned unshown; the click listener in operateDateTextView calls show().
        return datePickerDialog
    }

    /**
     * Builds a fresh list of twelve bars in January to December order and hands it to the BarGraph
     * in one setBars call.
     */
    private fun drawPieGraph() {
        barGraph = view?.findViewById<View>(R.id.graph) as BarGraph
        // Set before setBars so the graph is configured when it receives the bars.
        barGraph?.isQuranTracker = true
        val bars = ArrayList<Bar>()

        // Index i picks both the label months[i] and the matching month getter; every bar gets a
        // value, because the when covers 0 through 11.
        for (i in 0..11) {
            val bar = Bar()
            // Every bar uses the same colorPrimary color; only the value and the label differ
            // between bars.
            bar.color = resources.getColor(R.color.colorPrimary)
            bar.name = months[i].uppercase()
            when (i) {
                0 -> bar.value = getJanuary()
                1 -> bar.value = getFebruary()
                2 -> bar.value = getMarch()
                3 -> bar.value = getApril()
                4 -> bar.value = getMay()
                5 -> bar.value = getJune()
                6 -> bar.value = getJuly()
                7 -> bar.value = getAugust()
                8 -> bar.value = getSeptember()
                9 -> bar.value = getOctober()
                10 -> bar.value = getNovember()
                11 -> bar.value = getDecember()
            }
            bars.add(bar)
        }
        barGraph?.showBarText = false
        // setBars comes after showBarText, so the graph holds its final settings when the new bars
        // arrive.
        barGraph?.setBars(bars)
    }
    //endregion

    override fun onResume() {
        super.onResume()
        // drawPieGraph looks its graph up through the view, so the refresh runs only while a view
        // exists; it picks up any database changes made while the fragment was paused.
        if (view != null)
            refreshData()
    }

    companion object {
        /**
         * Creates a new instance of this fragment with an empty arguments bundle.
         *
         * @return A new instance of fragment AnnualFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): AnnualFragment {
            val fragment = AnnualFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Total ayahs read in January of curYear. getMonthData gets lowercase "january", and element
     * 0's january property holds JSON text whose array sits under "January". get(0) needs at least
     * one row; an empty list throws IndexOutOfBoundsException, which nothing here catches.
     */
    fun getJanuary(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "january")
            .get(0).january
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            // Malformed text, or a missing or non-array "January" entry, throws JSONException, and
            // the month then counts as 0.
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("January")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        // Each entry must carry date, month, year, readayahs and readsurah, read in that order;
        // only readayahs is summed. The first entry missing any of them, or holding a wrong type,
        // ends the loop, and the sum up to that point is returned. With readayahs 5 and 12, then
        // an entry without "year", then 7, the result is 17. An empty array gives 0.
        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                // The addition comes after readsurah is read, so an entry that fails on readsurah
                // adds nothing.
                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * Same parsing and summing as getJanuary, applied to the february property and its "February"
     * array. It fails the same ways: 0 on bad JSON, and a partial sum when an entry is incomplete.
     */
    fun getFebruary(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "february")
            .get(0).february
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("February")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * Same approach for March: the lowercase key "march" goes to the database, and the capitalised
     * "March" is the key inside the stored JSON.
     */
    fun getMarch(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "march")
            .get(0).march
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("March")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * April's total from the april property's "April" array, summed and cut short exactly as in
     * getJanuary.
     */
    fun getApril(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "april")
            .get(0).april
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("April")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * Sums readayahs for May of curYear; an incomplete entry stops the sum, and unparsable JSON
     * yields 0.
     */
    fun getMay(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "may")
            .get(0).may
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("May")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * June's bar value, computed like getJanuary from the june property and its "June" array.
     */
    fun getJune(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "june")
            .get(0).june
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("June")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * July's total; each of the five keys must be present in every entry for that entry to be
     * counted.
     */
    fun getJuly(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "july")
            .get(0).july
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("July")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * August's total from the "August" array of the august property. An empty array returns 0.
     */
    fun getAugust(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "august")
            .get(0).august
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("August")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * September's bar value. Like every month getter, it reads curYear at call time, so it must
     * run after refreshData has set it.
     */
    fun getSeptember(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "september")
            .get(0).september
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("September")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * October's total, parsed from the october property's text in the same way as the other
     * months.
     */
    fun getOctober(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "october")
            .get(0).october
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("October")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * November's bar value; the first incomplete entry ends the loop, and the count so far is
     * kept.
     */
    fun getNovember(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "november")
            .get(0).november
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("November")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }

    /**
     * December's total, built from the "December" array of the december property. Its value fills
     * the last bar, at index 11 in drawPieGraph.
     */
    fun getDecember(): Int {
        val allMonths = quran_dbHelper_.getMonthData(curYear, "december")
            .get(0).december
        val jsonRootObject: JSONObject
        var jsonArray: JSONArray? = null
        try {
            jsonRootObject = JSONObject(allMonths)
            jsonArray = jsonRootObject.getJSONArray("December")
        } catch (e: JSONException) {
            e.printStackTrace()
            return 0
        }
        var year: String
        var month: String
        var date: Int
        var readsurah: Int
        var readayahs: Int
        var counter = 0

        for (j in 0 until jsonArray!!.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(j)
                date = jsonObject.getInt("date")
                month = jsonObject.getString("month")
                year = jsonObject.getString("year")
                readayahs = jsonObject.getInt("readayahs")
                readsurah = jsonObject.getInt("readsurah")

                counter += readayahs
            } catch (e: JSONException) {
                e.printStackTrace()
                break
            }
        }
        return counter
    }
}
