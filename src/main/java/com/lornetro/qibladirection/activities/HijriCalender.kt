/*
 * Hosts a screen with two tabs, calendar and events, in a pager that cannot be swiped, plus an
 * optional native ad and interstitials counted by a shared adCount on back navigation and tab
 * changes. A toolbar menu opens a converter dialog whose six wheels show one date in Gregorian and
 * Hijri form. Scrolling either set converts the date through DateConverter and repositions the
 * other set. The isGeoScroll and isHijriScroll flags tell the receiving update to take its year
 * from the converted cur* fields rather than from its own wheel. The wheels leave their result in
 * gregoreanDay, gregoreanMonth and GregorianYear, which the OK button hands to the calendar
 * fragment, while a second dialog stores a Hijri day correction and notifies a registered refresh
 * listener.
 */
package com.lornetro.qibladirection.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.SinglItem
import com.lornetro.qibladirection.adapters.SingleOptionAdapter
import com.lornetro.qibladirection.adapters.ViewPagerAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrEvenInterstitial
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.customviews.wheelpicker.ArrayWheelAdapter
import com.lornetro.qibladirection.customviews.wheelpicker.NumericWheelAdapter
import com.lornetro.qibladirection.customviews.wheelpicker.OnWheelScrollListener
import com.lornetro.qibladirection.customviews.wheelpicker.WheelView
import com.lornetro.qibladirection.helper.CommunityGlobalClass
import com.lornetro.qibladirection.helper.DateConverter
import com.lornetro.qibladirection.prefrences.DateAdjustmentPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import java.util.Calendar
import java.util.Locale
import kotlin.math.min
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HijriCalender : BaseClass() {
    private val dateConverter: DateConverter by inject()
    val dataManager: DataManager by inject()
    /**
     * Each year wheel is built from centre - NoOfYear to centre + NoOfYear, so index NoOfYear is
     * the centre year and index i stands for centre + i - NoOfYear.
     */
    private val NoOfYear = 100 // Years shown before and after the current year
    /**
     * Wheels are bound only when the converter dialog opens and stay null until then, which is why
     * every update checks them for null first.
     */
    var hijriDayWheel: WheelView? = null
    var hijriMonthWheel: WheelView? = null
    var hijriYearWheel: WheelView? = null
    var geoDayWheel: WheelView? = null
    var geoMonthWheel: WheelView? = null
    var geoYearWheel: WheelView? = null

    /**
     * Length of the Gregorian month seen by the last updateGregorianDays call, compared with the
     * new length to decide which day to use.
     */
    private var newMax = 0
    /**
     * Holds the day number last chosen by updateHIjriDays, not a month length, so its 30-versus-29
     * test compares the previous day with the new month's length.
     */
    private var prevMax = 0


    /**
     * Hijri date from the latest conversion; curHijriMonth is used directly as a month wheel
     * index, while curHijriDay is one-based and is reduced by one for the day wheel.
     */
    var curHijriDay = 0
    var curHijriMonth = 0
    var curHijriYear = 0
    /**
     * Centre of the Hijri year wheel, read from DateConverter each time the dialog opens; every
     * Hijri year index is measured from hijriYear - NoOfYear.
     */
    var hijriYear = 0
    val adjustPref: DateAdjustmentPrefrences by inject()
    /**
     * Set through setFragmentRefreshListener and called only after a Hijri correction is saved.
     */
    private var fragmentRefreshListener: FragmentRefreshListener? = null

    val TAG = "HijriCalander_Event"
    val genericViewModel: GenericViewModel by viewModel()

    /**
     * True only between the start and the end of a scroll on that calendar's wheels; while true,
     * the other calendar's update reads its year from the cur* fields instead of from its own year
     * wheel.
     */
    var isHijriScroll = false
    var isGeoScroll = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hijri_calender)
        ExtFunctions.printLog(TAG, "Hijri Caladar screen displayed")

        val toolbar = findViewById<Toolbar>(R.id.calanderToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar.setNavigationOnClickListener {
            // The single-click guard blocks taps for 500 ms, so a quick double tap counts one ad
            // event and one back press.
            if (getSingleClick().not()) {
                isSingleClick(500)
                adCount++
                this@HijriCalender.showTimeBasedOrEvenInterstitial(adCount) {
                    this.onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        val r = getResources()
        // Turns the _14sdp dimension from pixels back into dp by dividing by density; for example,
        // 42 px at density 3 gives 14.
        customTextSize = (r.getDimension(R.dimen._14sdp) / r.displayMetrics.density).toInt()

        //Initializing variables
        val viewpager =
            findViewById<ViewPager2>(R.id.pager)
        val layoutTabs =
            findViewById<TabLayout>(R.id.tab_layout)

        viewpager?.setAdapter(createCardAdapter())
        // Swiping is off, so pages change only through the tabs, and each tab change passes
        // through the interstitial counter below.
        viewpager.isUserInputEnabled=false

        layoutTabs.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The empty callback means nothing else happens after the ad; the tab switch
                // itself is done by the mediator.
                if (getSingleClick().not()) {
                    isSingleClick(1000)
                    adCount++
                    this@HijriCalender.showTimeBasedOrEvenInterstitial(adCount) {

                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })

        // Index 0 gets the calendar icon and title, and every other index gets the events ones,
        // matching the two pages of the adapter.
        TabLayoutMediator(layoutTabs, viewpager, { tab, index ->
            val view = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab_item_with_icon, null, false)
            val tabIcon = view.findViewById<ImageView>(R.id.tabIcon)
            val tabTitle = view.findViewById<TextView>(R.id.tabTitle)

            if (index == 0) {
                tabIcon.setImageResource(R.drawable.ic_topics)
                tabTitle.text = getString(R.string.calander)
            }
            else {
                tabIcon.setImageResource(R.drawable.ic_calander_event_white)
                tabTitle.text = getString(R.string.events)
            }

            tab.customView = view
        }).attach()


        //Native ad implementation
        val mRemoteConfigModel = this.genericViewModel.repository.remoteConfigModel
        // With no remote config, none of the ad views is touched; otherwise the container is
        // hidden unless ads are not removed, the config enables this slot and the network is
        // connected.
        mRemoteConfigModel?.let { it2 ->
            val nativeAdConfig = it2.hijriCalanderNative
            if (this.genericViewModel.isAutoAdsRemoved.not() && nativeAdConfig.show) {
                if (ExtFunctions.isNetworkConnected(this)) {
                    findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                    findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.startShimmer()
                    findViewById<FrameLayout?>(R.id.calanderAdContainer)?.visibility = View.VISIBLE
                    // The shimmer placeholder runs until the callback; a NativeAd result is
                    // inflated into the container, and any other result hides both shimmer and
                    // container.
                    this.getNativeAdObject("HijriCalanderNativeBanner", 0, getString(R.string.nativeAdHijriCalender), "", 2, { result ->
                        if (result is NativeAd) {
                            findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.stopShimmer()
                            val adView = LayoutInflater.from(applicationContext).inflate(R.layout.admob_native_medium, null) as NativeAdView
                            populateAdmobNativeAdView(result, adView, findViewById<FrameLayout>(R.id.calanderAdContainer))
                            findViewById<FrameLayout?>(R.id.calanderAdContainer)?.visibility = View.VISIBLE
                        } else {
                            findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout?>(R.id.calanderAdContainer)?.visibility = View.GONE
                        }
                    }) {}
                }
                else {
                    findViewById<FrameLayout?>(R.id.calanderAdContainer)?.visibility = View.GONE
                }
            }
            else {
                findViewById<FrameLayout?>(R.id.calanderAdContainer)?.visibility = View.GONE
            }
        }
    }


    private fun createCardAdapter(): ViewPagerAdapter {
        // Two pages, matching the two tabs that the mediator labels.
        val adapter = ViewPagerAdapter(this, 2)
        return adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.calander_menu, menu)
        return true
    }

    /**
     * calender toolbar dialog
     */
    private fun showConverterDialog() {
        ExtFunctions.printLog(TAG, "Show Converting Dialoge Option Clicked")
        val builder = AlertDialog.Builder(this)
        val viewGroup = findViewById<ViewGroup>(R.id.content)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.date_converter_dialoge, viewGroup, false)

        val layoutGrogorian = dialogView.findViewById<View>(R.id.layoutGeogrian) as LinearLayout
        val layoutHijri = dialogView.findViewById<View>(R.id.layoutHijri) as LinearLayout
        val radioGroup = dialogView.findViewById<View>(R.id.myRadioGroup) as RadioGroup

        // The dialog opens on the Hijri wheels; the radio group only toggles which layout is
        // visible, and both wheel sets stay live.
        layoutGrogorian.visibility = View.GONE
        layoutHijri.visibility = View.VISIBLE

        geoDayWheel = dialogView.findViewById<View>(R.id.greDayWheel) as WheelView
        geoMonthWheel = dialogView.findViewById<View>(R.id.greMonthWheel) as WheelView
        geoYearWheel = dialogView.findViewById<View>(R.id.greYearWheel) as WheelView
        hijriDayWheel = dialogView.findViewById<View>(R.id.hijDayWheel) as WheelView
        hijriMonthWheel = dialogView.findViewById<View>(R.id.hijMonthWheel) as WheelView
        hijriYearWheel = dialogView.findViewById<View>(R.id.hijYearWheel) as WheelView



        // Must be read before the wheels are filled, because the Hijri year range and every Hijri
        // year index are measured from it.
        hijriYear = dateConverter.getHijriYear()

        // Order matters: setGregorianWheelDate converts today's date into curHijriDay,
        // curHijriMonth and curHijriYear, which setHijriWheelDate then uses to place the Hijri
        // wheels.
        setGregorianWheelDate()

        setHijriWheelDate()


        builder.setView(dialogView)

        val dialog = builder.create()

        //Click Listener
        val buttonOk = dialogView.findViewById<Button>(R.id.btnConvert)
        buttonOk.setOnClickListener {
            // gregoreanMonth and GregorianYear are last written by updateHIjriDays, while
            // gregoreanDay can be overwritten afterwards by updateGregorianDays; together they
            // pick the month and day shown in the calendar fragment.
            dataManager.dialogDate = gregoreanDay
            CommunityGlobalClass.mCalenderFragment?.outChk = true
            CommunityGlobalClass.mCalenderFragment?.setGridCellAdapterToDate(gregoreanMonth, GregorianYear, "")
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        val buttonCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        buttonCancel.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        // Only visibility changes here; no date is converted when switching between the two
        // layouts.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {

                R.id.gerogian -> {
                    layoutGrogorian.visibility = View.VISIBLE
                    layoutHijri.visibility = View.GONE

                }
                R.id.hijri -> {
                    layoutGrogorian.visibility = View.GONE
                    layoutHijri.visibility = View.VISIBLE
                }
            }
        }

        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Fills the Hijri month wheel with the Islamic month names and the year wheel with hijriYear ±
     * NoOfYear, then selects curHijriMonth and curHijriYear.
     */
    private fun setHijriWheelDate() // Hirji Wheel
    {
        val curHijriM = curHijriMonth
        val monthArray = getResources().getStringArray(R.array.islamic_month_name)
        val dateArrayAdapter = DateArrayAdapter(this, monthArray, curHijriM)
        hijriMonthWheel?.setViewAdapter(dateArrayAdapter)
        hijriMonthWheel?.setCurrentItem(curHijriM)

        val curIsHijriY = hijriYear // Set the current year in center

        // Year
        val numadapterIslamicYear = DateNumericAdapter(
            this@HijriCalender,
            (curIsHijriY - NoOfYear),
            (curIsHijriY + NoOfYear),
            NoOfYear,
        )
        hijriYearWheel?.setViewAdapter(numadapterIslamicYear)
        // If hijriYear is 1445, the wheel spans 1345 to 1545, and a curHijriYear of 1446 gives
        // index 1446 - 1345 = 101.
        hijriYearWheel?.setCurrentItem(curHijriYear - (curIsHijriY - NoOfYear))

        if (hijriYearWheel != null && hijriMonthWheel != null && hijriDayWheel != null) {
            // The day adapter is rebuilt for the selected month's length before the day is
            // selected; false leaves the Gregorian wheels alone, but this call still rewrites the
            // gregorean* result fields.
            updateHIjriDays(hijriYearWheel!!, hijriMonthWheel!!, hijriDayWheel!!, false)
        }
        // Wheel items are zero-based while days are one-based.
        hijriDayWheel?.setCurrentItem(curHijriDay - 1)

        // One listener object serves all three Hijri wheels, so scrolling any of them ends in the
        // same full update.
        hijriDayWheel?.addScrollingListener(hijriScrollListener)
        hijriMonthWheel?.addScrollingListener(hijriScrollListener)
        hijriYearWheel?.addScrollingListener(hijriScrollListener)
    }

    /**
     * Places the Gregorian wheels on today's date and converts that date to Hijri for the Hijri
     * wheels placed after it.
     */
    private fun setGregorianWheelDate() {

        // Month
        val mcalender_to = Calendar.getInstance(Locale.US)
        val curMonth = mcalender_to[Calendar.MONTH]
        val monthArray = getResources().getStringArray(R.array.month_name)
        val dateArrayAdapter = DateArrayAdapter(this, monthArray, curMonth)
        geoMonthWheel?.setViewAdapter(dateArrayAdapter)
        geoMonthWheel?.setCurrentItem(curMonth)

        val curYear = mcalender_to[Calendar.YEAR] // Set the current year in center
        curGregorianYear = curYear

        // Year
        val numadapter = DateNumericAdapter(
            this@HijriCalender,
            (curYear - NoOfYear),
            (curYear + NoOfYear),
            NoOfYear,
        )
        geoYearWheel?.setViewAdapter(numadapter)
        // This always evaluates to NoOfYear, the centre index, because the selected year is the
        // current year.
        geoYearWheel?.setCurrentItem(curYear - (curYear - NoOfYear))

        if (geoYearWheel != null && geoMonthWheel != null && geoDayWheel != null) {
            // Runs before the day wheel is positioned, so the day it computes comes from the
            // wheel's earlier position.
            updateGregorianDays(geoYearWheel!!, geoMonthWheel!!, geoDayWheel!!, false)
        }

        // Day Wheel
        val curDate = mcalender_to[Calendar.DATE] - 1
        geoDayWheel?.setCurrentItem(curDate)
        // Calendar months are zero-based, so the month is raised by one for the converter.
        val hijri = dateConverter.gregorianToHijri(curDate + 1, curMonth + 1, curYear, true)
        curHijriDay = hijri["DAY"]!!
        curHijriMonth = hijri["MONTH"]!!
        curHijriYear = hijri["YEAR"]!!

        geoDayWheel?.addScrollingListener(geoScrollListener)
        geoMonthWheel?.addScrollingListener(geoScrollListener)
        geoYearWheel?.addScrollingListener(geoScrollListener)
    }

    /**
     * Gregorian date from the latest Hijri-to-Gregorian conversion; the month is one-based, as
     * setGregorianWheelDateOnListener subtracts one to get the wheel index.
     */
    var curGregorianDay = 0
    var curGregorianMonth = 0
    var curGregorianYear = 0
    /**
     * Result picked up by the converter dialog's OK button.
     */
    var gregoreanDay = 0
    var gregoreanMonth = 0
    var GregorianYear = 0
    /**
     * Text size in dp computed in onCreate.
     */
    var customTextSize = 0


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {

            R.id.actionConvert -> {
                showConverterDialog()
                return true
            }

            R.id.actionCorrection -> {
                ExtFunctions.printLog(TAG, "Hijri correction option Clicked")
                showHijriCorrectionDilog()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Update Hijri day change
    // update day after changing year & month
    fun updateHIjriDays(
        wheelYear: WheelView,
        monthWheel: WheelView,
        dayWheel: WheelView,
        updateGregorian: Boolean,
    ) {
        // Derives the Hijri year and month from the wheels, rebuilds the day wheel for that
        // month's length, picks a day, and converts the date to Gregorian for the result fields
        // and, when requested, for the Gregorian wheels.
        var mCurrentCounter: Int
        val hijriYearS: Int
        // During a Gregorian scroll the Hijri wheels are being moved to match it, so the converted
        // curHijriYear is used instead of the year wheel's index.
        if (this.isGeoScroll.not()) {
            hijriYearS = hijriYear + (wheelYear.getCurrentItem() - NoOfYear)
        } else {
            hijriYearS = this.curHijriYear
        }

        val selMonth1 = monthWheel.getCurrentItem()
        // The month wheel index is passed as is to DateConverter for both the length and the
        // conversion.
        val monthDays = dateConverter.getHijriMonthMaxDay(selMonth1, hijriYearS)

        // The day wheel highlights index 7, which is day 8, whatever the selected day.
        val dayadapter = DateNumericAdapter(this, 1, monthDays, 7)
        dayWheel.setViewAdapter(dayadapter)

        // If the previously chosen day was 30 and the new month has 29 days, day 1 is used;
        // otherwise the wheel's day is capped at the month length, for example day 30 in a 29-day
        // month gives 29.
        if (prevMax == 30 && monthDays == 29) {
            mCurrentCounter = 1 // To set day 01
        } else if (prevMax == 29 && monthDays == 30) {
            mCurrentCounter = min(monthDays, dayWheel.getCurrentItem() + 1)
        } else {
            mCurrentCounter = min(monthDays, dayWheel.getCurrentItem() + 1)
        }
        // Only the day used for conversion changes here; the day wheel itself is not moved.
        prevMax = mCurrentCounter

        // Called with true only from the Hijri scroll listener, so a programmatic update does not
        // bounce back to the Gregorian wheels.
        if (updateGregorian) {
            val hijriDate = dateConverter.hijriToGregorian(mCurrentCounter, selMonth1, hijriYearS, monthDays, true)
            curGregorianDay = hijriDate["DAY"]!!
            curGregorianMonth = hijriDate["MONTH"]!!
            curGregorianYear = hijriDate["YEAR"]!!

            if (geoYearWheel != null && geoMonthWheel != null && geoYearWheel != null) {
                setGregorianWheelDateOnListener(geoYearWheel!!, geoMonthWheel!!, geoDayWheel!!)
            }
        }

        // Always computed, so the OK button sees the latest Hijri choice even when the Gregorian
        // wheels were not updated.
        val hijriDate = dateConverter.hijriToGregorian(mCurrentCounter, selMonth1, hijriYearS, monthDays, true)
        gregoreanDay = hijriDate["DAY"]!!
        gregoreanMonth = hijriDate["MONTH"]!!
        GregorianYear = hijriDate["YEAR"]!!
    }

    // To update gerogian calender days when changing month or year
    // Daywheel , monthwheel, yearwheel
    fun updateGregorianDays(
        year: WheelView,
        month: WheelView,
        day: WheelView,
        updateHijri: Boolean,
    ) {
        // Builds a Calendar for the selected Gregorian month and year, rebuilds the day wheel for
        // its length, picks a day, and, when asked, converts that date to Hijri and moves the
        // Hijri wheels.
        var mCurrentCounter: Int
        val mcalender_to = Calendar.getInstance()
        val month_temp_to = month.getCurrentItem()
        // Day 1 is set before the month, so today's day number cannot roll a short month into the
        // next one, for example the 31st moving into March when February is chosen.
        mcalender_to[Calendar.DAY_OF_MONTH] = 1
        mcalender_to[Calendar.MONTH] = month_temp_to
        val gregorianYearS: Int
        if (this.isHijriScroll.not()) {
            // The year wheel's centre is the current year, so index NoOfYear gives this year and
            // index 99 the year before.
            gregorianYearS = (mcalender_to[Calendar.YEAR] + (year.getCurrentItem() - NoOfYear))
        } else {
            gregorianYearS = this.curGregorianYear
        }
        mcalender_to[Calendar.YEAR] = gregorianYearS

        val selMonth = month.getCurrentItem()
        // getActualMaximum accounts for leap years, so February gives 28 or 29.
        val monthMaxDays = mcalender_to.getActualMaximum(Calendar.DAY_OF_MONTH)

        val curDate = Calendar.getInstance()[Calendar.DATE] - 1
        // Highlights the index of today's day number in every month.
        val dayadapterTo = DateNumericAdapter(this, 1, monthMaxDays, curDate)
        day.setViewAdapter(dayadapterTo)

        // Adjusts the selected day when the number of days in the month changes
        val curSateDate = day.getCurrentItem() + 1
        // A change into a 28-day month uses day 3, into a 29-day month day 2, and from 31 to 30
        // days day 1; for example, January (31) to February (28) gives day 3, while any other
        // change keeps the wheel's day capped at the month length.
        if (monthMaxDays == 28 && newMax != monthMaxDays) {
            mCurrentCounter = 3
        } else if (monthMaxDays == 29 && newMax != monthMaxDays) {
            mCurrentCounter = 2
        } else if (newMax == 31 && monthMaxDays == 30) {
            mCurrentCounter = 1
        } else if (newMax == 30 && monthMaxDays == 31) {
            mCurrentCounter = min(monthMaxDays, curSateDate)
        } else {
            mCurrentCounter = min(monthMaxDays, curSateDate)
        }

        // Stores the month length, unlike prevMax in the Hijri update, which stores a day.
        newMax = monthMaxDays

        // Called with true only from the Gregorian scroll listener.
        if (updateHijri) {
            val hijri = dateConverter.gregorianToHijri(mCurrentCounter, selMonth + 1, gregorianYearS, true)
            curHijriDay = hijri["DAY"]!!
            curHijriMonth = hijri["MONTH"]!!
            curHijriYear = hijri["YEAR"]!!

            if (hijriYearWheel != null && hijriMonthWheel != null && hijriDayWheel != null) {
                setHijriWheelDateOnListener(hijriYearWheel!!, hijriMonthWheel!!, hijriDayWheel!!)
            }
        }

        // Only the day result is written here; month and year come from the updateHIjriDays call
        // made through setHijriWheelDateOnListener when updateHijri is true.
        gregoreanDay = mCurrentCounter
    }

    /**
     * The flag is raised before the update and cleared only after it, so the Gregorian update
     * triggered inside sees isHijriScroll as true and takes curGregorianYear.
     */
    var hijriScrollListener: OnWheelScrollListener =
        object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {
                this@HijriCalender.isHijriScroll = true
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                if (hijriYearWheel != null && hijriMonthWheel != null && hijriDayWheel != null) {
                    updateHIjriDays(hijriYearWheel!!, hijriMonthWheel!!, hijriDayWheel!!, true)
                }
                this@HijriCalender.isHijriScroll = false
            }
        }

    /**
     * Mirror of hijriScrollListener: while isGeoScroll is true, the nested Hijri update uses
     * curHijriYear instead of its year wheel.
     */
    var geoScrollListener: OnWheelScrollListener =
        object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {
                this@HijriCalender.isGeoScroll = true
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                if (geoYearWheel != null && geoMonthWheel != null && geoDayWheel != null) {
                    updateGregorianDays(geoYearWheel!!, geoMonthWheel!!, geoDayWheel!!, true)
                }
                this@HijriCalender.isGeoScroll = false
            }
        }

    /**
     * Numeric wheel adapter that colours the item at index currentValue opaque black (-0x1000000
     * is 0xFF000000).
     */
    private class DateNumericAdapter(context: Context?, minValue: Int, maxValue: Int, currentValue: Int) :
        NumericWheelAdapter(context, minValue, maxValue) {
        /**
         * currentItem holds the index last requested through getItem, which configureTextView
         * compares with currentValue.
         */
        var currentValue = 0
        var currentItem = 0

        init {
            this.currentValue = currentValue
            setTextSize(textSize)
        }

        protected override fun configureTextView(view: TextView) {
            super.configureTextView(view)
            if (currentItem == currentValue) {
                view.setTextColor(-0x1000000)
            }
        }

        override fun getItem(index: Int, cachedView: View?, parent: ViewGroup?): View {
            // The index is recorded before the base class builds the view, so that if the base
            // class calls configureTextView during getItem it sees this item's index.
            currentItem = index
            return super.getItem(index, cachedView, parent)
        }
    }

    // Adapter for string based wheel. Highlights the current value.
    private class DateArrayAdapter(context: Context?, items: Array<String>, currentValue: Int) :
        ArrayWheelAdapter<String?>(context, items) {
        /**
         * Same index tracking as DateNumericAdapter, applied to month names.
         */
        var currentValue = 0
        var currentItem = 0

        init {
            this.currentValue = currentValue
            setTextSize(textSize)
        }

        protected override fun configureTextView(view: TextView) {
            super.configureTextView(view)
            if (currentItem == currentValue) {
                view.setTextColor(-0x1000000)
            }
        }

        override fun getItem(index: Int, cachedView: View?, parent: ViewGroup?): View {
            currentItem = index
            return super.getItem(index, cachedView, parent)
        }
    }

    /**
     * Implemented outside this class and registered through setFragmentRefreshListener.
     */
    interface FragmentRefreshListener {
        fun onRefresh()
    }

    /**
     * Moves the Gregorian wheels to curGregorianDay, curGregorianMonth and curGregorianYear, with
     * the year index measured from the current year's centre.
     */
    private fun setGregorianWheelDateOnListener(yearWheel: WheelView, monthWheel: WheelView, dayWheel: WheelView) {
        val mcalender_to = Calendar.getInstance(Locale.US)
        monthWheel.setCurrentItem(this.curGregorianMonth - 1)

        val curYear = mcalender_to[Calendar.YEAR] // Set the current year in center

        // Year
        yearWheel.setCurrentItem(curGregorianYear - (curYear - NoOfYear))

        // Runs while isHijriScroll is true, so the day wheel is rebuilt for curGregorianYear; the
        // day wheel is positioned only afterwards so its index fits the new length.
        if (geoYearWheel != null && geoMonthWheel != null && geoDayWheel != null) {
            updateGregorianDays(geoYearWheel!!, geoMonthWheel!!, geoDayWheel!!, false)
        }
        dayWheel.setCurrentItem(this.curGregorianDay - 1)
    }

    /**
     * Moves the Hijri wheels to the converted cur* values and rebuilds the Hijri day wheel, which
     * also refreshes all three gregorean* result fields.
     */
    private fun setHijriWheelDateOnListener(yearWheel: WheelView, monthWheel: WheelView, dayWheel: WheelView) // Hirji Wheel
    {
        monthWheel.setCurrentItem(this.curHijriMonth)

        val curIsHijriY = hijriYear // Set the current year in center

        // Year
        yearWheel.setCurrentItem(this.curHijriYear - (curIsHijriY - NoOfYear))
        updateHIjriDays(yearWheel, monthWheel, dayWheel, false)
        dayWheel.setCurrentItem(this.curHijriDay - 1)
    }

    private fun showHijriCorrectionDilog() {
        var adjustLabel = arrayOfNulls<CharSequence>(5)
        // Values line up with the labels by index, from two days back at 0 to two days ahead at 4.
        val adjustValue: Array<CharSequence> = arrayOf("-2", "-1", "0", "1", "2")
        val langList = ArrayList<SinglItem>()
        adjustLabel = arrayOf(
            getString(R.string.two_days_ago),
            getString(R.string.one_day_ago),
            getString(R.string.none),
            getString(R.string.one_day_ahead),
            getString(R.string.two_days_ahead),
        )

        for (i in adjustLabel.indices) {
            langList.add(SinglItem(adjustLabel[i].toString())) // here add list your titles on Strings List
        }

        val builder = AlertDialog.Builder(this)
        val viewGroup = findViewById<ViewGroup>(R.id.content)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_hijri_correction, viewGroup, false)

        builder.setView(dialogView)
        val dialog = builder.create()

        // Set Dialog Title
        val tvDialogTitle = dialogView.findViewById<TextView?>(R.id.tvDialogTitle)
        tvDialogTitle?.setText(getString(R.string.hijri_correction))

        val recyclerView: RecyclerView = dialogView.findViewById(R.id.languages_list)
        recyclerView.layoutManager = LinearLayoutManager(this)


        // To set the option on basis of settings
        val correctionPref = adjustPref.getHijriCorrectionSetting(this)
        // The saved setting is used as a list position, and it stays the selection unless the user
        // taps another row.
        selectedPositionGlobal = correctionPref
        val adapter = SingleOptionAdapter(correctionPref, langList, object : SimpleClickListener {
            override fun onItemClicked(selectedPosition: Int) {
                this@HijriCalender.selectedPositionGlobal = selectedPosition
            }
        })

        recyclerView.adapter = adapter

        val buttonOk = dialogView.findViewById<Button>(R.id.btnOk)
        // The dialog is dismissed first; the chosen position is then stored both as the mapped
        // adjustment and as the position for the next time the dialog opens.
        buttonOk.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }

            val dd: CharSequence = adjustValue[selectedPositionGlobal]
            // For position 0, "-2" trims and parses to -2, which returnAdjustDate maps to -1.
            val intAdjustValue = dd.toString().trim { it <= ' ' }.replace("+", "").toInt()
            adjustPref.setAdjustmentValue(this.returnAdjustDate(intAdjustValue))
            adjustPref.setHijriCorrectionSetting(this, selectedPositionGlobal)

            // The stored adjustment is read back and pushed into DataManager so later date work
            // uses it.
            this.dataManager.setDateAdjustment(adjustPref.getAdjustmentValue())

            if (fragmentRefreshListener != null) {
                fragmentRefreshListener!!.onRefresh()
            }

            // Flags that a correction was saved; onBackPressed uses it to decide whether to
            // relaunch MainActivity.
            Constants.isFromCalender = true
        }

        //Click Listener for Cancel button
        val buttonCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        buttonCancel.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun getFragmentRefreshListener(): FragmentRefreshListener? {
        return fragmentRefreshListener
    }

    fun setFragmentRefreshListener(fragmentRefreshListenerr: FragmentRefreshListener) {
        fragmentRefreshListener = fragmentRefreshListenerr
    }

    /**
     * Relaunches MainActivity only when a correction was saved and the launch extras carry
     * "FormMain" under the key "FormMain"; the flag is cleared on that path, and any other case
     * falls back to normal back handling.
     */
    override fun onBackPressed() {
        if (Constants.isFromCalender) {
            val intent = getIntent()

            val getFromMain = intent?.extras

            if (getFromMain != null) {
                val mainActivity = getFromMain.getString("FormMain")


                if (mainActivity == "FormMain") {
                    Constants.isFromCalender = false
                    // The transition is suppressed so the relaunch shows no animation.
                    startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    finish()
                    overridePendingTransition(0, 0)
                    return
                }
            }
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    // Logic for convert for the selected
    private fun returnAdjustDate(intAdjustValue: Int): Int {
        // Adds one to each value from -2 to 2, so -2 becomes -1, 0 becomes 1 and 2 becomes 3; any
        // other input returns 1, the same as 0.
        if (intAdjustValue == -2) {
            return -1
        } else if (intAdjustValue == -1) {
            return 0
        } else if (intAdjustValue == 0) {
            return 1
        } else if (intAdjustValue == 1) {
            return 2
        } else if (intAdjustValue == 2) {
            return 3
        } else {
            return 1
        }
    }

    /**
     * Shared by toolbar back and tab changes, so both feed one interstitial counter.
     */
    private var adCount = 0
    /**
     * Defaults to position 2, the "0" entry, until the saved setting or a tap replaces it.
     */
    var selectedPositionGlobal: Int = 2
}
