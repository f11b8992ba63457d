/*
 * Shows a Gregorian month as a seven-column grid, padded with the last days of the previous month
 * and the first days of the next, and labels the selected cell with its Gregorian and Hijri dates.
 * printMonth fills the shared list of DateAccessModel cells in place, and setGridCellAdapterToDate
 * rebuilds it when the shown month changes. The shared list, the shown month and year, and
 * dataManager.selectedPosition together decide what is drawn. Clicking a cell opens EventDetails
 * for an event day, selects an in-month day, or jumps to the month of a padding day. onViewCreated
 * must run before any click, refresh or resume, because those index into the filled list.
 */
package com.lornetro.qibladirection.fragments

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.EventDetails
import com.lornetro.qibladirection.activities.HijriCalender
import com.lornetro.qibladirection.adapters.CalendarAdapter
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.helper.CommunityGlobalClass
import com.lornetro.qibladirection.helper.DateConverter
import com.lornetro.qibladirection.models.DateAccessModel
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import org.koin.android.ext.android.inject

class CalanderFragment : Fragment() {

    @JvmField
    var outChk = false
    var calander_list: RecyclerView? = null
    var tvMonthHeader: TextView? = null
    var onToday: LinearLayout? = null
    var onEvents: LinearLayout? = null
    /**
     * Today's month (1-based) and year, fixed in onViewCreated; setCurrentMonth returns to them
     * and setGridCellAdapterToDate compares against them.
     */
    private var currentMonth = 0
    private var currentYear = 0
    var currentDayOfMonth = 0
    var currentWeekDay = 0
    /**
     * Month (1-based) and year currently shown; the previous/next buttons step from these.
     */
    var month = 0
    var selected = -1
    var tvGeorgianDate: TextView? = null
    var tvHijriDDate: TextView? = null
    var btnPrevMonth: ImageView? = null
    var btnNextMonth: ImageView? = null
    var year = 0
    /**
     * Gives currentDate the form "dd-MMMM-yyyy"; printMonth marks today only when its own
     * "day-monthName-year" string equals it exactly.
     */
    var sdf = SimpleDateFormat("dd-MMMM-yyyy")
    var list: MutableList<DateAccessModel> = ArrayList()
    private var calendar: Calendar? = null
    var adapter: CalendarAdapter? = null
    var currentDate: String? = null
    /**
     * List index of today's cell, written only by printMonth when a cell's date string matches
     * currentDate.
     */
    var currentPosition = 0
    private var weekdays = arrayOf<String>()
    private var months = arrayOf<String>()
    private var daysInMonth = 0

    val dataManager: DataManager by inject()
    val dateConverter: DateConverter by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registers this instance globally so other code can reach it.
        CommunityGlobalClass.mCalenderFragment = this
        val rootView = inflater.inflate(R.layout.calander_fragment, container, false)
        calander_list = rootView.findViewById(R.id.gridview)
        tvMonthHeader = rootView.findViewById(R.id.header_title)
        tvGeorgianDate = rootView.findViewById(R.id.tv_georgian_date)
        tvHijriDDate = rootView.findViewById(R.id.tvHijriDate)
        btnPrevMonth = rootView.findViewById(R.id.btn_prev)
        btnNextMonth = rootView.findViewById(R.id.btn_next)
        onToday = rootView.findViewById(R.id.layoutToday)
        onEvents = rootView.findViewById(R.id.layoutEvents)
        // The "as" cast throws if the host activity is not a HijriCalender; a null activity just
        // skips registering the refresh listener.
        val activity = this.activity as HijriCalender?
        activity?.setFragmentRefreshListener(object : HijriCalender.FragmentRefreshListener {
            override fun onRefresh() {
                // Labels are recomputed for the shown month's selected cell.
                gregorianToHijri(
                    list[dataManager.selectedPosition].date.toInt(),
                    list[dataManager.selectedPosition].monthNo,
                    list[dataManager.selectedPosition].year.toInt()
                )
            }
        })
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        months = resources.getStringArray(R.array.month_name)
        weekdays = resources.getStringArray(R.array.days_name)
        calendar = Calendar.getInstance(Locale.getDefault())
        // Calendar.MONTH is zero-based, so one is added to keep month 1-based like the rest of
        // this class.
        month = calendar!!.get(Calendar.MONTH) + 1
        year = calendar!!.get(Calendar.YEAR)
        currentDate = sdf.format(Date())
        adapter = CalendarAdapter(list, object : SimpleClickListener {
            override fun onItemClicked(index: Int) {
                // Only in-month cells can carry an event index, because padding cells are always
                // built with -1.
                if (list[index].eventIndex != -1) {
                    // The label is already set here, so the resume after returning from
                    // EventDetails must not redraw it.
                    outChk = true
                    dataManager.selectedPosition = index
                    gregorianToHijri(
                        list[index].date.toInt(),
                        list[index].monthNo,
                        list[index].year.toInt()
                    )
                    // The Hijri year goes to EventDetails together with the cell index and the
                    // event index.
                    val yearEvent = dateConverter.getHijriYearFromDate(
                        list[index].date.toInt(),
                        list[index].monthNo,
                        list[index].year.toInt()
                    )
                    val intent = Intent(activity, EventDetails::class.java)
                    intent.putExtra(Constants.keySelected, index)
                    intent.putExtra(Constants.keySelectedEvent, list[index].eventIndex)
                    intent.putExtra(Constants.keyYearEvent, yearEvent)
                    startActivity(intent)
                } else {
                    if (!list[index].status.equals("notWithin", ignoreCase = true)) {
                        dataManager.selectedPosition = index
                        gregorianToHijri(
                            list[index].date.toInt(),
                            list[index].monthNo,
                            list[dataManager.selectedPosition].year.toInt()
                        )

                    } else {
                        // A padding cell switches to its own month; the selection then lands on
                        // that month's day 1, or on today's cell if the month is today's, not on
                        // the clicked day.
                        dataManager.dialogDate = list[index].date.toInt()
                        outChk = true
                        month = list[index].monthNo
                        year = list[index].year.toInt()
                        setGridCellAdapterToDate(
                            list[index].monthNo,
                            list[index].year.toInt(),
                            ""
                        )
                    }
                }
            }
        })
        // Seven columns match printMonth, which pads the list to a multiple of seven with Sunday
        // as the first column.
        val numOfColumn = 7
        val layoutManager = GridLayoutManager(activity, numOfColumn)
        calander_list?.setLayoutManager(layoutManager)
        calander_list?.itemAnimator = DefaultItemAnimator()
        calander_list?.adapter = adapter
        tvMonthHeader?.text = DateFormat.format(dateTemplate, calendar!!.time)
        currentMonth = month
        currentYear = year
        // Builds the list for today's month, which also sets currentPosition; the labels are first
        // drawn by onResume, since outChk is still false.
        printMonth(currentMonth, currentYear)
        dataManager.selectedPosition = currentPosition
        initClickListeners()
    }


    private fun initClickListeners() {
        tvGeorgianDate!!.setOnClickListener {

        }
        btnPrevMonth?.setOnClickListener({
            setPreviousMonth()
        })
        btnNextMonth?.setOnClickListener({
            setNextMonth()
        })
        onToday?.setOnClickListener({
            setCurrentMonth()
        })
    }

    override fun onResume() {
        super.onResume()
        // This redraws the labels for the shown month's selected cell unless a click has just
        // changed the selection. The flag is then cleared so the next resume redraws again.
        if (!outChk) gregorianToHijri(
            list[dataManager.selectedPosition].date.toInt(),
            list[dataManager.selectedPosition].monthNo,
            list[dataManager.selectedPosition].year.toInt()
        )
        // Cleared on every resume, so only one resume is skipped after a click.
        outChk = false
    }

    /**
     * Draws both labels for one cell and calls notifyDataSetChanged, which is also the only place
     * the grid is refreshed after the list is rebuilt.
     */
    fun gregorianToHijri(day: Int, month_no: Int, year: Int) {
        val hijriDate = dateConverter.getCompleteHijriDate(day, month_no, year)
        // Joins the day with the header text, e.g. 15 and "March, <year>" give "15 March, <year>".
        tvGeorgianDate!!.text = "$day ${tvMonthHeader!!.text}"
        tvHijriDDate!!.text = hijriDate
        adapter?.notifyDataSetChanged()
    }

    private fun setCurrentMonth() {
        month = currentMonth
        year = currentYear
        setGridCellAdapterToDate(month, year, "current")
    }

    fun setPreviousMonth() {
        // Selection is cleared before the rebuild; setGridCellAdapterToDate then always sets a
        // valid index.
        dataManager.selectedPosition = -1
        // Wraps from January to December of the previous year.
        if (month <= 1) {
            month = 12
            year--
        } else {
            month--
        }
        setGridCellAdapterToDate(month, year, "")
    }

    private fun setNextMonth() {
        dataManager.selectedPosition = -1
        // Wraps from December to January of the next year.
        if (month > 11) {
            month = 1
            year++
        } else {
            month++
        }
        setGridCellAdapterToDate(month, year, "")
    }

    /**
     * month is 1-based; posX "current" forces today's cell to be selected, any other value selects
     * day 1 unless the month is today's month.
     */
    fun setGridCellAdapterToDate(month: Int, year: Int, posX: String) {
        list.clear()
        printMonth(month, year)
        // Calendar months are zero-based, so month - 1 with day 1 gives the first of the shown
        // month for the header.
        calendar!!.set(year, month - 1, 1)
        tvMonthHeader!!.text = DateFormat.format(dateTemplate, calendar!!.time)
        var min = 0
        if (posX == "current") {
            min = currentPosition
        } else {
            if (month != currentMonth || year != currentYear) {
                // The first cell dated 1 is the shown month's first day, because the leading
                // padding holds at most six days ending at the previous month's last day. If the
                // 1st is a Wednesday, three padding cells come first and min is 3.
                for (i in list.indices) {
                    if (list[i].date.toInt() == 1) {
                        min = i
                        break
                    }
                }
            } else {
                min = currentPosition
            }
        }
        dataManager.selectedPosition = min
        gregorianToHijri(
            list[min].date.toInt(),
            list[min].monthNo,
            list[min].year.toInt()
        )
    }

    // Fills the grid with the tail of the previous month, the given month and the head of the next month
    private fun printMonth(mm: Int, yy: Int) {
        // Reads today's day of the month, which is compared against each in-month day below.
        val calendar2 = Calendar.getInstance()
        currentDayOfMonth = calendar2[Calendar.DAY_OF_MONTH]
        currentWeekDay = calendar2[Calendar.DAY_OF_WEEK]
        val trailingSpaces: Int
        var daysInPrevMonth: Int
        var prevMonth: Int
        var prevYear: Int
        var nextMonth: Int
        var nextYear: Int
        // This local 0-based month shadows the field of the same name for the rest of the method.
        val currentMonth = mm - 1
        getMonthAsString(currentMonth)
        // Indexes DataManager's day table with the 0-based month; February's extra leap day is
        // added further down.
        daysInMonth = getNumberOfDaysOfMonth(currentMonth)
        val cal = GregorianCalendar(yy, currentMonth, 1)
        // January takes December of the previous year as its previous month, and December takes
        // January of the next year as its next month.
        if (currentMonth == Calendar.JANUARY) {
            prevMonth = 11
            prevYear = yy - 1
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth)
            nextMonth = 1
            nextYear = yy
        } else if (currentMonth == Calendar.DECEMBER) {
            prevMonth = currentMonth - 1
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth)
            nextMonth = 0
            nextYear = yy + 1
            prevYear = yy
        } else {
            prevMonth = currentMonth - 1
            prevYear = yy
            nextMonth = currentMonth + 1
            nextYear = yy
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth)
        }
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a month starting on Sunday gets no
        // leading cells and one starting on Saturday gets six.
        trailingSpaces = cal[Calendar.DAY_OF_WEEK] - DAY_OFFSET
        // The leap day goes to February, either as the shown month (mm 2) or as the previous month
        // when March is shown (mm 3).
        if (cal.isLeapYear(cal[Calendar.YEAR])) if (mm == 2) ++daysInMonth else if (mm == 3) ++daysInPrevMonth
        for (i in 0 until trailingSpaces) {
            // With a 30-day previous month and three leading cells, this gives 28, 29 and 30.
            val day_ = (daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i
            val arrNew = DateAccessModel(
                day_.toString(),
                prevMonth + 1,
                getMonthAsString(prevMonth),
                prevYear.toString(),
                "notWithin",
                -1
            )
            list.add(arrNew)
        }
        for (i in 1..daysInMonth) {
            // Only the cell whose day equals today's day of the month is checked against
            // currentDate; the zero padding matches the "dd" of sdf.
            if (i == currentDayOfMonth) {
                var day = i.toString()
                if (i < 10) {
                    day = "0$i"
                }
                val monthStr = getMonthAsString(currentMonth)
                val date = "$day-$monthStr-$yy"
                var status = "within"
                if (currentDate == date) {
                    // list.size is the index this cell is about to take.
                    currentPosition = list.size
                    status = "current"
                }
                val eventIndex = chkEvent(i, currentMonth + 1, yy)
                val arrNew = DateAccessModel(
                    i.toString(),
                    currentMonth + 1,
                    monthStr,
                    yy.toString(),
                    status,
                    eventIndex
                )
                list.add(arrNew)
            } else {
                val eventIndex = chkEvent(i, currentMonth + 1, yy)
                val arrNew = DateAccessModel(
                    i.toString(),
                    currentMonth + 1,
                    getMonthAsString(currentMonth),
                    yy.toString(),
                    "within",
                    eventIndex
                )
                list.add(arrNew)
            }
        }
        // Pads to a full week: 34 cells give 34 % 7 = 6 and one extra cell; 35 cells give 0,
        // because the outer % 7 turns a whole extra row into none.
        val extraCounts = (7 - list.size % 7) % 7
        var i = 0
        while (i < extraCounts) {
            val day = i + 1
            val arrNew = DateAccessModel(
                day.toString(),
                nextMonth + 1,
                getMonthAsString(
                    nextMonth
                ),
                nextYear.toString(),
                "notWithin",
                -1
            )
            list.add(arrNew)
            i++
        }
    }

    /**
     * Takes a Gregorian day, a 1-based month and a year; returns the position of the Hijri day in
     * events, or -1 when there is none.
     */
    fun chkEvent(day: Int, month: Int, year: Int) : Int {

        // Hijri "day-month" keys (month zero-based); the index found is the event index
        val events = arrayOf("1-0", "10-0", "12-2", "1-8", "27-8", "1-9", "10-11", "11-11")
        val hijriDate = dateConverter.gregorianToHijri(day, month, year, true)
        val day_hijri = hijriDate["DAY"]!!
        val month_hijri = hijriDate["MONTH"]!!
        // Checks only the Hijri months that appear in events before building the key.
        if(month_hijri == 0 || month_hijri == 2 || month_hijri == 11 || month_hijri == 8 || month_hijri == 9) {
            val value = "$day_hijri-$month_hijri"
            for(i in 0..7) {
                if(value == events[i]) {
                    return i
                }
            }
        }
        return -1
    }

    private fun getMonthAsString(i: Int): String {
        return months[i]
    }

    private fun getWeekDayAsString(i: Int): String {
        return weekdays[i]
    }

    private fun getNumberOfDaysOfMonth(i: Int): Int {
        // i is a 0-based month index into DataManager's table.
        return dataManager.daysOfMonth[i]
    }

    /**
     * Rebuilds the grid for the picked 1-based month and year, selecting its first day, or today's
     * cell if it is today's month.
     */
    fun updateDateFromPicker(monthFromDialog: Int, yearFromDialog: Int) {
        setGridCellAdapterToDate(monthFromDialog, yearFromDialog, "")
    }

    companion object {
        /**
         * Pattern for the header text, e.g. the month name, a comma and the year.
         */
        private const val dateTemplate = "MMMM, yyyy"
        /**
         * Moves Calendar's Sunday = 1 weekday numbering to a zero-based count of leading cells.
         */
        private const val DAY_OFFSET = 1

        fun newInstance(): CalanderFragment {
            return CalanderFragment()
        }
    }


}
