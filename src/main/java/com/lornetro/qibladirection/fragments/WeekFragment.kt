/*
 * Shows a chart and list of Quran reading progress for the week around a chosen date. refreshData
 * turns the shared curCalendar into curYear, a 1-based curMonth and curDate. It then clears the
 * per-day buffers and calls openChart. openChart fills ayahReads through the dates getter, which
 * queries quranTrackerDatabase once per day. It then parses that month's JSON from quranDbHelper
 * into the parallel lists dateList, ayahList and surahList, which the RecyclerView adapter shares,
 * and rebuilds the AChartEngine line chart inside layoutChart. If the JSON yields no entries, the
 * chart uses the seven tracker-database values instead. A date picker and onResume both run the
 * same refresh.
 */
package com.lornetro.qibladirection.fragments

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.QuranTrackerAdapter
import com.lornetro.qibladirection.database.QuranDBHelper
import com.lornetro.qibladirection.database.QuranTrackerDatabase
import com.lornetro.qibladirection.database.SqliteDatabaseHandler
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.utilities.errorSnack
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.achartengine.ChartFactory
import org.achartengine.chart.PointStyle
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * The fragment is created empty; all its state comes from injected helpers and the date held in
 * curCalendar.
 */
class WeekFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    /**
     * Toggle icon for the chart view; tinted with the primary colour while the chart is visible.
     */
    var ivGraphView: ImageView? = null
    /**
     * Toggle icon for the tabular view; tinted with the primary colour while the list is visible.
     */
    var ivTabulerView: ImageView? = null
    /**
     * Tapping this container opens the date picker.
     */
    var layoutDateContainer: LinearLayout? = null
    /**
     * Host for the chart view; openChart empties it and adds a fresh chart on every refresh.
     */
    var layoutChart: LinearLayout? = null
    /**
     * Holds the list of tracked days; it is shown or hidden opposite layoutChart.
     */
    var layoutTabulerView: View? = null
    /**
     * Day of month of curCalendar, set by refreshData.
     */
    var curDate = 0
    /**
     * Source of the month-level JSON that openChart parses for chart points and list rows.
     */
    val quranDbHelper: QuranDBHelper by inject()
    /**
     * Month number from 1 to 12, one more than Calendar.MONTH; code that passes it back to
     * Calendar or DatePickerDialog subtracts 1.
     */
    var curMonth = 0
    var curYear = 0
    /**
     * Verse counts for the seven days produced by the dates getter, in the same order, with 0 for
     * a day that has no record. openChart uses it only when the JSON yields no entries.
     */
    var ayahReads = ArrayList<Int>()
    /**
     * Models for the same seven days, with a zero-filled model for each day that has no record;
     * cleared by refreshData.
     */
    private var mQuranTrackerModelList = ArrayList<QuranTrackerModel>()
    /**
     * Per-day tracker records, looked up by day, month, year and user in get7DaysBackFromCurrent.
     */
    private val quranTrackerDatabase: QuranTrackerDatabase by inject()
    private val sqliteDatabaseHandler: SqliteDatabaseHandler by inject()
    val tinyDB: TinyDB by inject()
    /**
     * User id taken from dataManager in onViewCreated and passed to every per-day lookup.
     */
    var userId = 0
    /**
     * Date being shown; created on the first refreshData and then changed in place by the date
     * picker.
     */
    var curCalendar: Calendar? = null
    /**
     * Adapter over dateList, surahList and ayahList; null until onViewCreated has run its first
     * refresh.
     */
    var mAdapter: QuranTrackerAdapter? = null
    var list_tracker: RecyclerView? = null
    var tvDate: TextView? = null
    var tvMonth: TextView? = null
    var tvYear: TextView? = null
    val dataManager: DataManager by inject()

    /**
     * Chart view currently placed in layoutChart.
     */
    private var mChart: View? = null
    /**
     * Writes the picked date into curCalendar and redraws everything. monthOfYear is already
     * 0-based, which matches Calendar.MONTH. The picker is only reachable after onViewCreated has
     * called refreshData, so curCalendar already exists when this runs.
     */
    var calenderDialog = DatePickerDialog.OnDateSetListener { view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
        curCalendar!![Calendar.YEAR] = year
        curCalendar!![Calendar.MONTH] = monthOfYear
        curCalendar!![Calendar.DAY_OF_MONTH] = dayOfMonth
        refreshData()
    }
    /**
     * Cursor for the seven-entry window in openChart. It is set to curDate - 7 before parsing
     * whenever curDate is above 7, and it advances once for each array position taken.
     */
    var newvalue = 0
    /**
     * Lowercase month name used as the column selector for quranDbHelper.getMonthData, set by
     * populateMonth.
     */
    var queryMonth = ""
    /**
     * dateList, surahList and ayahList are parallel: index k in each describes the same day. The
     * adapter holds these same list objects, so openChart clears and refills them in place rather
     * than replacing them.
     */
    var dateList = ArrayList<String>()
    var surahList = ArrayList<Int>()
    var ayahList = ArrayList<Int>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_week, container, false)
    }

    /**
     * Order matters here: views are bound first, then listeners are attached, then the chart is
     * drawn, and the adapter is attached last over the lists that refresh has just filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before the first refresh, because every tracker lookup filters by this id.
        userId = dataManager.userId

        initClickListener(view)
        // The picker opens on the day being shown. DatePickerDialog takes a 0-based month, hence
        // curMonth - 1.
        layoutDateContainer?.setOnClickListener {
            if (activity != null) {
                val datePickerDialog = DatePickerDialog(
                    activity!!, calenderDialog, curYear, curMonth - 1, curDate
                )
                datePickerDialog.show()
            }
        }
        // Switches to the list: highlights the list icon, greys the chart icon and swaps which
        // container is visible.
        ivTabulerView?.setOnClickListener {
            ivTabulerView?.setColorFilter(resources.getColor(R.color.colorPrimary))
            ivGraphView?.setColorFilter(resources.getColor(R.color.grey))
            layoutTabulerView?.visibility = View.VISIBLE
            layoutChart?.visibility = View.GONE
        }
        // Reverse of the list toggle: the chart becomes visible and the list is hidden.
        ivGraphView?.setOnClickListener {
            ivGraphView?.setColorFilter(resources.getColor(R.color.colorPrimary))
            ivTabulerView?.setColorFilter(resources.getColor(R.color.grey))
            layoutTabulerView?.visibility = View.GONE
            layoutChart?.visibility = View.VISIBLE
        }
        // Runs the chart toggle so the screen opens in chart mode with the icons tinted to match.
        ivGraphView?.performClick()
        // The first refresh runs before mAdapter exists, so its notifyDataSetChanged is skipped;
        // the adapter created below starts from the lists this call has filled.
        refreshData()
        if (list_tracker != null) {
            val mLayoutManager = LinearLayoutManager(activity)
            mLayoutManager.orientation = LinearLayoutManager.VERTICAL
            list_tracker!!.layoutManager = mLayoutManager
            list_tracker!!.itemAnimator = DefaultItemAnimator()
            // The adapter receives the fragment's own list objects, so later refreshes reach it
            // through notifyDataSetChanged alone.
            mAdapter = QuranTrackerAdapter(
                dateList, surahList, ayahList

            )
            list_tracker!!.adapter = mAdapter
        }
    }

    /**
     * Redraws on every resume, so the first display refreshes twice: once from onViewCreated and
     * once here.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Binds every view field from the inflated layout. It must run before any listener or refresh,
     * since they only reach views through these fields.
     */
    private fun initClickListener(view: View) {
        list_tracker = view.findViewById<View>(R.id.list_tracker) as RecyclerView
        tvDate = view.findViewById<View>(R.id.tvDay) as TextView
        tvMonth = view.findViewById<View>(R.id.tvMonth) as TextView
        tvYear = view.findViewById<View>(R.id.tvYear) as TextView
        layoutChart = view.findViewById(R.id.layoutChart) as LinearLayout?
        layoutTabulerView = view.findViewById<View>(R.id.layoutTabulerView)
        layoutDateContainer = view.findViewById(R.id.layoutDateContainer) as LinearLayout?
        ivTabulerView = view.findViewById(R.id.ivTabulerView)
        ivGraphView = view.findViewById(R.id.ivGraphView)
    }

    // day numbers from three days before to three days after the current date
    private val dates: IntArray
        get() {
            // Calls get7DaysBackFromCurrent for offsets -3 to 3, in that order, and stores each
            // returned day of month at position 0 to 6. Each call also appends one entry to
            // ayahReads and one to mQuranTrackerModelList, so reading this property more than once
            // per refresh would grow those lists past seven entries.
            val dates2wk = IntArray(7)
            var i = 0
            // Offset from the current date in days; i runs 0..6 alongside it.
            var multiplier = -3
            while (multiplier < 4) {
                when (multiplier) {
                    -3 -> dates2wk[i++] = get7DaysBackFromCurrent(multiplier)
                    -2 -> dates2wk[i++] = get7DaysBackFromCurrent(multiplier)
                    -1 -> dates2wk[i++] = get7DaysBackFromCurrent(multiplier)
                    else -> dates2wk[i++] = get7DaysBackFromCurrent(multiplier)
                }
                multiplier++
            }
            return dates2wk
        }

    /**
     * Resolves the date offset by multiplier days from the current date, records that day's
     * tracker data as a side effect and returns only its day of month. Calendar.add carries across
     * month and year ends. For example, 1 March 2023 with offset -3 gives 26 February, so 26 is
     * returned and the lookup uses day 26, month 2, year 2023.
     */
    private fun get7DaysBackFromCurrent(multiplier: Int): Int {
        val cal2 = Calendar.getInstance()
        cal2[Calendar.YEAR] = curYear
        // curMonth is 1-based, while Calendar.MONTH is 0-based.
        cal2[Calendar.MONTH] = curMonth - 1
        cal2[Calendar.DAY_OF_MONTH] = curDate
        cal2.add(Calendar.DATE, multiplier)
        SimpleDateFormat("EEE", Locale.US).format(cal2.time)
        // These fields are read after the add, so the lookup uses the real shifted month and year,
        // not curMonth and curYear.
        val pickedDate2 = cal2[Calendar.DAY_OF_MONTH]
        val pickedMonth2 = cal2[Calendar.MONTH] + 1
        val pickedYear2 = cal2[Calendar.YEAR]
        val model =
            quranTrackerDatabase!!.getQuranTrackModel(pickedDate2, pickedMonth2, pickedYear2, userId)
        // A found record adds its verse count to ayahReads and keeps the model.
        if (model != null) {
            ayahReads!!.add(model!!.verses)
            mQuranTrackerModelList.add(model)
        } else {
            // With no record, 0 is added so ayahReads stays aligned with the seven dates, and a
            // zero-filled model for that day keeps the model list aligned too.
            ayahReads!!.add(0)
            val trackerModel = QuranTrackerModel()
            trackerModel.surahNo = 0
            trackerModel.ayahNo = 0
            trackerModel.verses = 0
            trackerModel.date = pickedDate2
            trackerModel.month = pickedMonth2
            trackerModel.year = pickedYear2
            mQuranTrackerModelList.add(trackerModel)
        }
        // Only the day of month is returned, so chart labels for days in a neighbouring month show
        // just the number.
        return pickedDate2
    }

    /**
     * Single refresh path for the first display, resume and date picking. It derives the date
     * fields, updates the header and clears the per-day buffers before openChart, which depends on
     * them being empty.
     */
    private fun refreshData() {
        // The calendar is created once with the current date; after that only the picker changes
        // it.
        if (curCalendar == null) curCalendar = Calendar.getInstance()
        curYear = curCalendar!![Calendar.YEAR]
        // Stored 1-based, so curMonth runs 1 to 12.
        curMonth = curCalendar!![Calendar.MONTH] + 1
        curDate = curCalendar!![Calendar.DATE]
        // Must run before openChart, which queries with queryMonth.
        populateMonth()
        tvDate?.text = "$curDate"
        tvMonth?.text = Util.getMonthName(curMonth)
        tvYear?.text = "$curYear"
        // Both lists are cleared here rather than in openChart. The dates getter in openChart then
        // appends exactly seven fresh entries.
        mQuranTrackerModelList.clear()
        ayahReads!!.clear()
        // Rebuilds the chart, refills the shared lists and notifies the adapter.
        openChart()
    }

    /**
     * Maps curMonth 1 to 12 to a lowercase English month name. Any other value leaves queryMonth
     * unchanged, but refreshData always produces 1 to 12.
     */
    private fun populateMonth() {
        when (curMonth) {
            1 -> queryMonth = "january"
            2 -> queryMonth = "february"
            3 -> queryMonth = "march"
            4 -> queryMonth = "april"
            5 -> queryMonth = "may"
            6 -> queryMonth = "june"
            7 -> queryMonth = "july"
            8 -> queryMonth = "august"
            9 -> queryMonth = "september"
            10 -> queryMonth = "october"
            11 -> queryMonth = "november"
            12 -> queryMonth = "december"
        }
    }

    /**
     * Builds the chart in three stages. First it fills ayahReads through dates. Then it parses the
     * current month's JSON and keeps up to seven entries that have verses above zero, writing each
     * to the chart series, an x-axis label and the three adapter lists. If none are kept, it plots
     * the seven tracker-database values instead. Chart x positions come from the JSON array index,
     * not from 0..6, in the first case.
     */
    private fun openChart() {
        // The local val shadows the property, so the getter runs once per call and ayahReads holds
        // exactly seven values for the fallback below.
        val dates = dates
        val points = XYSeries("Days")
        // Same list object as ayahReads, already filled by the line above.
        val reads = ayahReads
        val dbCount = sqliteDatabaseHandler!!.allData.size
        val renderer = XYMultipleSeriesRenderer()
        // Zero automatic x labels, so the only x-axis text is the day numbers added through
        // addXTextLabel.
        renderer.setXLabels(0)
        //hide zoom buttons
        renderer.setZoomButtonsVisible(false)
        //disable panning
        renderer.setPanEnabled(false, false)
        //disable zooming
        renderer.setZoomEnabled(false, false)
        renderer.isApplyBackgroundColor = true
        renderer.setBackgroundColor(resources.getColor(R.color.list_bg_color))
        renderer.setAxisTitleTextSize(20f)
        renderer.chartTitleTextSize = 20f
        renderer.setLabelsTextSize(20f)
        renderer.setLegendTextSize(20f)
        renderer.setShowGrid(true)
        renderer.setMargins(intArrayOf(50, 25, 25, 25))
        // Alpha 0 makes the margin area transparent; only the zero alpha matters, not the 1,1,1
        // colour values.
        renderer.marginsColor = Color.argb(0, 1, 1, 1)
        renderer.setXLabelsColor(resources.getColor(R.color.black))
        renderer.setYLabelsColor(0, resources.getColor(R.color.black))
        renderer.xAxisColor = resources.getColor(R.color.black)
        renderer.yAxisColor = resources.getColor(R.color.black)
        // The y axis is fixed at 0 to 2000 instead of scaling to the data.
        renderer.setYAxisMin(0.0)
        renderer.setYAxisMax(2000.0)
        renderer.yLabelsAngle = 270f
        // Only the first returned row is read: each branch below takes input_data[0] and its field
        // for the current month.
        val input_data = quranDbHelper.getMonthData(curYear,queryMonth)
        // past the first week, only the seven entries before the current date are shown
        if (curDate > 7) newvalue = curDate - 7
        // Emptied before parsing so that dateList.size afterwards counts only the entries kept in
        // this call.
        dateList.clear()
        ayahList.clear()
        surahList.clear()
        // The twelve branches are identical except for the row field they read and the JSON key,
        // which is the capitalised month name.
        when (curMonth) {
            1 -> {
                try {
                    // Each month's field is a JSON string holding an object whose array sits under
                    // the capitalised month name.
                    val monthJson = input_data[0].january
                    val obj2 = JSONObject(monthJson)
                    // Each element carries date, month, year, readayahs and readsurah. getInt and
                    // getString throw JSONException for a missing or mistyped field, which ends
                    // the loop at that element; entries already kept stay kept.
                    val array = obj2.getJSONArray("January")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        // In the first seven days of a month the window is simply the first seven
                        // array positions, whatever the current date.
                        if (curDate <= 7) {
                            // Entries with zero verses are skipped, so they add no point, label or
                            // list row, and the chart can have fewer than seven points.
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            // Later in the month, positions are taken only as the loop reaches
                            // newvalue, and only while newvalue stays below curDate. For curDate =
                            // 10, newvalue starts at 3, so positions 3 to 9 are taken. At position
                            // 10 the check newvalue < curDate fails, and nothing further is taken.
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                // Advances even for a zero-verse entry, so the window still spans
                                // seven positions when some of them are skipped.
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Same logic as January, reading the february field and the "February" key.
            2 -> {
                try {
                    val monthJson = input_data[0].february
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("February")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Writes the three parallel lists to the debug log after the February parse.
                Log.d("List123123", " $dateList  $ayahList $surahList".trimIndent())
            }
            // March through December repeat the same parsing, each with its own field and
            // capitalised key.
            3 -> {
                try {
                    val monthJson = input_data[0].march
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("March")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            4 -> {
                try {
                    val monthJson = input_data[0].april
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("April")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList!!.add("$date - $month - $year")
                                    ayahList!!.add(verses)
                                    surahList!!.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            5 -> {
                try {
                    val monthJson = input_data[0].may
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("May")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            6 -> {
                try {
                    val monthJson = input_data[0].june
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("June")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            7 -> {
                try {
                    val monthJson = input_data[0].july
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("July")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            8 -> {
                try {
                    val monthJson = input_data[0].august
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("August")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            9 -> {
                try {
                    val monthJson = input_data[0].september
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("September")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            10 -> {
                try {
                    val monthJson = input_data[0].october
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("October")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            11 -> {
                try {
                    val monthJson = input_data[0].november
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("November")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // December is the last branch; no case is needed beyond 12 because curMonth is always
            // 1 to 12.
            12 -> {
                try {
                    val monthJson = input_data[0].december
                    val obj2 = JSONObject(monthJson)
                    val array = obj2.getJSONArray("December")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val date = obj.getInt("date")
                        val month = obj.getString("month")
                        val year = obj.getString("year")
                        val verses = obj.getInt("readayahs")
                        val surah = obj.getInt("readsurah")
                        if (curDate <= 7) {
                            if (i < 7 && verses > 0) {
                                points.add(i.toDouble(), verses.toDouble())
                                renderer.addXTextLabel(i.toDouble(), "$date")
                                dateList.add("$date - $month - $year")
                                ayahList.add(verses)
                                surahList.add(surah)
                            }
                        } else {
                            if (newvalue == i && newvalue < curDate) {
                                if (verses > 0) {
                                    points.add(i.toDouble(), verses.toDouble())
                                    renderer.addXTextLabel(i.toDouble(), "$date")
                                    dateList.add("$date - $month - $year")
                                    ayahList.add(verses)
                                    surahList.add(surah)
                                }
                                newvalue++
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


        // When the month JSON gave no kept entries, the chart shows the seven days around the
        // current date from the tracker database instead, zero days included, at x positions 0 to
        // 6. Nothing is added to the list rows in this case, so the tabular view stays empty.
        if (dateList.size == 0) {
            for (i in dates.indices) {
                // ayahReads[i] and dates[i] come from the same get7DaysBackFromCurrent call, so
                // each value sits under its own day label.
                points.add(i.toDouble(), reads!![i].toDouble())
                renderer.addXTextLabel(i.toDouble(), "" + dates[i])
            }
        }
        // A single series feeds the chart, whichever source filled it.
        val dataset = XYMultipleSeriesDataset()
        dataset.addSeries(points)
        // Styles that single series: filled circles, a 2-pixel line and the value drawn at each
        // point.
        val set_renderer = XYSeriesRenderer()
        //color of the line
        set_renderer.color = resources.getColor(R.color.colorPrimary)
        set_renderer.pointStyle = PointStyle.CIRCLE
        set_renderer.isFillPoints = true
        set_renderer.lineWidth = 2f
        set_renderer.annotationsTextSize = 20f
        set_renderer.isDisplayChartValues = true
        renderer.addSeriesRenderer(set_renderer)
        // The old chart is removed first, so repeated refreshes replace the chart instead of
        // stacking new ones under it.
        layoutChart?.removeAllViews()
        try {
            // AChartEngine reports a mismatched dataset and renderer with
            // IllegalArgumentException; that message is shown as a snackbar on the chart
            // container.
            mChart = ChartFactory.getLineChartView(activity, dataset, renderer)
        } catch (e: IllegalArgumentException) {
            layoutChart?.errorSnack(e.message.toString())
        }
        // Places the chart built above into the cleared container.
        layoutChart?.addView(mChart)
        // The adapter reads the lists refilled above; it is null only on the first refresh, called
        // from onViewCreated.
        mAdapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): WeekFragment {
            val fragment = WeekFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
