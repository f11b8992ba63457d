/*
 * Shows a month of daily sehri and iftar timings for the stored or detected location, together
 * with the Gregorian and Hijri date. printMonth fills the row list with one dateModel per day of
 * the displayed month. A background AsyncTask then builds each row's timings through
 * MonthlyNamazTimings and CalculatePrayerTime, saves them in LocationPref, and hands the rows and
 * timings to a new CalendarAdapter on the UI thread. The previous and next buttons step monthNo
 * and year, rebuild the rows and restart the task, and the isCancelled flag blocks them while a
 * task is running. On every resume the last known device location is read; when no city is stored
 * yet, it is reverse-geocoded and passed to onLocationSet, which saves it and recomputes the
 * timings.
 */
package com.lornetro.qibladirection.ramazanModule

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.androidisland.ezpermission.EzPermission
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.checkAndRequestPermissionsPermissionX
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.setSelected
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.android.ext.android.inject
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.TimeZone

/**
 * The activity passes itself, through listner, to ManulDialog, so a location picked there comes
 * back through onLocationSet.
 */
class MonthlyCalendar : BaseClass(), OnLocationSetListner {
    /**
     * Set by showSettingDialog; once it is non-null, findUserLocation does not show the
     * location-settings prompt again for this activity instance.
     */
    var dialog: AlertDialog.Builder? = null
    var counter = 0
    /**
     * The most recently started timing task, kept so that month navigation and onLocationSet can
     * cancel it before starting a new one.
     */
    var task: AsyncTask<*, *, *>? = null
    /**
     * True from the start of doInBackground until onPostExecute. While it is true, the previous
     * and next clicks are ignored, and the next task launch cancels the running one and resets it.
     */
    var isCancelled = false
    var monthly_back: ImageView? = null
    var previous: ImageView? = null
    var next: ImageView? = null
    var loc_img: ImageView? = null
    var settings: ImageView? = null
    /**
     * month is set once in onCreate. year moves with monthNo in setNextMonth and setPreviousMonth.
     */
    var month = 0
    var year = 0
    var mode = 0

    /**
     * Zone of the GregorianCalendar that decides today's month and day: the stored timezone ID, or
     * the device default when no city is set.
     */
    var tz: TimeZone? = null
    var calendar: Calendar? = null
    /**
     * Today formatted by sdf, for example "05-March-2024"; printMonth compares it to each row's
     * built date string to find the current day.
     */
    var currentDate: String? = null
    var currentMonthName: String? = null
    private var currentYear = 0
    var adapter: CalendarAdapter? = null
    var hijriTitle: TextView? = null
    var sehriTitle: TextView? = null
    var iftariTitle: TextView? = null
    var dayTitle: TextView? = null
    var dateTitle: TextView? = null
    var LocationTitle: TextView? = null
    var locationChange: TextView? = null
    var mSettingsPrefs: SettingsPrefs? = null

    var aa: ArrayList<String>? = null

    var mContext: Context = this

    /**
     * The "MMMM" field gives the full month name in the default locale, while printMonth builds
     * its strings from the English months array, so a match needs the two names to agree.
     */
    var sdf: SimpleDateFormat = SimpleDateFormat("dd-MMMM-yyyy")
    /**
     * Map read from LocationPref; this activity reads the keys "CityName", "Country_Name",
     * "Latitude" and "Longitude".
     */
    var location: HashMap<String, String> = HashMap()
    private var locationData: HashMap<String, String>? = null
    var get_lattitude: Double? = null
    var get_longitude: Double? = null
    /**
     * Entry i holds the timing strings for row i of list. Each task clears it before refilling it
     * in row order.
     */
    var seharIftarTimes: ArrayList<ArrayList<String>?>? = null
    var prayerTimes: ArrayList<String>? = null
    var calculatePrayerTime: CalculatePrayerTime? = null
    var listner: OnLocationSetListner? = null
    /**
     * Rows of the displayed month. It is cleared before each printMonth call, because printMonth
     * only appends.
     */
    private var list: MutableList<dateModel>? = null
    var currentLocation: String = ""
    /**
     * Copies of the latest device fix, written into LocationPref when the geocoded city is saved.
     */
    private var saveLatitude = 0.0
    private var saveLongitude = 0.0
    var locPref: LocationPref? = null
    private var geocoder: Geocoder? = null
    private var addresses: List<Address>? = ArrayList()
    var timezoneString: String? = null
    /**
     * Length of the displayed month, including the leap day, set by printMonth and used to clamp
     * the day passed to gregorianToHijri.
     */
    private var daysInMonth = 0
    /**
     * Today's day of month in tz, captured once in onCreate; it stays the same while the user
     * moves between months.
     */
    var currentDayOfMonth = 0
        private set
    var currentWeekDay = 0

    var dateConverter: DateConverter? = null

    var day = 0
    var listView: ListView? = null
    var prefs: Prefrence? = null
    /**
     * Index in list of today's row, set by printMonth when it adds that row.
     */
    var currentPosition = 0
    var tvHijriDDate: TextView? = null
    var tvGeorgianDate: TextView? = null
    var monthTitle: TextView? = null

    /**
     * Coordinates given to CalculatePrayerTime. They are overwritten by the device fix, by
     * onLocationSet, and by stored values inside MonthlyNamazTimings.
     */
    var latitude = 0.0
    var longitude = 0.0
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    var pb: ProgressBar? = null

    /**
     * Binds the views and listeners and picks the time zone from the stored location. It then
     * builds the current month's rows, shows the dates, starts the first timing task, and last of
     * all sets up the native ad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar)
        val mcontext = this
        // The companion activity holds this instance; onDestroy clears it only while it still
        // points here.
        activity = mcontext

        // printMonth has not run yet, so currentPosition is still 0 at this point.
        setSelected(currentPosition)
        mFusedLocationProviderClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(mcontext)
        geocoder = Geocoder(mcontext)

        // These companion statics point at this layout's views until onDestroy releases them.
        top_sehar = findViewById<TextView>(R.id.sehar_time_top)
        top_iftar = findViewById<TextView>(R.id.iftar_time_top)
        sehriTitle = findViewById<TextView>(R.id.seharTitle)
        iftariTitle = findViewById<TextView>(R.id.iftarTitle)
        hijriTitle = findViewById<TextView>(R.id.hijriTitle)
        dayTitle = findViewById<TextView>(R.id.dayTitle)
        dateTitle = findViewById<TextView>(R.id.dateTitle)
        loc_img = findViewById<ImageView>(R.id.loc)
        locationChange = findViewById<TextView>(R.id.locatnCalendar)
        tvHijriDDate = findViewById<TextView>(R.id.tv_hijri_date)
        tvGeorgianDate = findViewById<TextView>(R.id.tv_georgian_date)
        pb = findViewById<ProgressBar>(R.id.progress_bar)

        monthly_back = findViewById<ImageView>(R.id.monthly_back)


        aa = ArrayList()

        list = ArrayList<dateModel>()
        listner = this
        prayerTimes = ArrayList()

        dateConverter = DateConverter(mContext)

        calculatePrayerTime = CalculatePrayerTime(mContext)

        seharIftarTimes = ArrayList<ArrayList<String>?>()

        prefs = Prefrence(mContext)

        sehriTitle?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        hijriTitle?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        dayTitle?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        dateTitle?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        iftariTitle?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        tvHijriDDate?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        tvGeorgianDate?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        locationChange?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)

        // List View
        listView = findViewById<View>(R.id.calendarList) as ListView

        previous = findViewById<View>(R.id.previous) as ImageView
        //get Location
        locPref = LocationPref(mContext)
        get_lattitude = locPref!!.getLatitude()?.toDouble()
        get_longitude = locPref?.getLongitude()?.toDouble()

        next = findViewById<View>(R.id.next) as ImageView
        locationData = locPref?.getLocation()
        monthly_back?.setOnClickListener(View.OnClickListener { v: View? -> this@MonthlyCalendar.finish() })
        // Without both location permissions the click requests them; with them, it opens
        // ManulDialog, whose result returns through onLocationSet.
        loc_img?.setOnClickListener(View.OnClickListener { v: View? ->
            if (!isLocationPermissionsGranted()) {
                val permissionList = ArrayList<String>()
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                val message = getString(R.string.allow_permisions)
                checkAndRequestPermissionsPermissionX(mcontext, permissionList, message)
            } else {
                ManulDialog(mContext, activity, listner).show()
            }
        })

        // Navigation is ignored while a timing task is between doInBackground and onPostExecute.
        previous?.setOnClickListener(View.OnClickListener { v: View? ->
            if (!isCancelled) {
                setPreviousMonth()
            }
        })
        next?.setOnClickListener(View.OnClickListener { v: View? ->
            if (!isCancelled) {
                setNextMonth()
            }
        })

        locPref = LocationPref(mContext)
        // The double-bang assumes getLocation returns a map even when nothing was saved.
        location = locPref!!.getLocation()!!
        // An empty city name or the "Set Location" placeholder falls back to the device zone and
        // shows the prompt text. Otherwise the label shows "City, Country" and the stored zone ID
        // is used; Java resolves an unknown ID to GMT.
        if (locPref?.getCityName() == "" || locPref?.getCityName() == "Set Location") {
            tz = Calendar.getInstance().getTimeZone()
            locationChange?.setText(getString(R.string.set_location))
        } else {
            locationChange?.setText(location["CityName"] + ", " + location["Country_Name"])
            timezoneString = locPref?.getTimezone()
            tz = TimeZone.getTimeZone(timezoneString)
        }


        // Month, year and day are read in tz. For example, 31 December 23:30 UTC with a UTC+3 zone
        // gives January (monthNo 1) of the next year.
        calendar = GregorianCalendar(tz)

        // monthNo is 1-based, while getMonthAsString takes a 0-based index, hence the minus one.
        monthNo = calendar!!.get(Calendar.MONTH) + 1
        month = monthNo
        currentMonthName = getMonthAsString(monthNo - 1)
        currentYear = calendar!!.get(Calendar.YEAR)
        year = currentYear
        day = calendar!!.get(Calendar.DAY_OF_WEEK)

        currentDayOfMonth = calendar!!.get(Calendar.DAY_OF_MONTH)
        currentWeekDay = calendar!!.get(Calendar.DAY_OF_WEEK)

        // Formatted with sdf's zone, which is the default zone and not tz.
        currentDate = sdf.format(Date())

        // Must run before asynctask, because the task iterates list and builds one timing entry
        // per row.
        printMonth(monthNo, currentYear)
        gregorianToHijri(currentDayOfMonth, month, year)

        tvGeorgianDate?.setText("" + currentDayOfMonth + " " + currentMonthName + " " + currentYear)

        asynctask()

        //load native ads
        if (!isNetworkAvailable()) {
            findViewById<FrameLayout>(R.id.ramazanAdContainer)?.visibility = View.GONE
        } else {
            // When remoteConfigModel is null the block is skipped, and the ad container keeps the
            // visibility set by the layout.
            genericViewModel.repository.remoteConfigModel?.let {

                val ramazanNative = it.ramazanNative

                // The ad is requested only when auto ads are not removed, the remote flag is on,
                // and the device is still online; in every other case the container is hidden.
                if (!genericViewModel.isAutoAdsRemoved && ramazanNative.show && isNetworkAvailable()) {
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                    findViewById<FrameLayout>(R.id.ramazanAdContainer)?.visibility = View.VISIBLE
                    getNativeAdObject(
                        mcontext,
                        "RamzanNativeBanner",
                        0,
                        getString(R.string.nativeAdRamzan),
                        "",
                        0,
                        { adObject: Any? ->
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            // The shimmer is stopped on every result. A null object hides the
                            // container.
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            if (adObject == null) {
                                findViewById<FrameLayout>(R.id.ramazanAdContainer)?.visibility = View.GONE
                            } else {
                                when (adObject) {
                                    is NativeAd -> {
                                        // A NativeAd is bound into an inflated admob_native_medium
                                        // view, which populateAdmobNativeAdView places in the
                                        // container.
                                        val adView = LayoutInflater.from(applicationContext)
                                            .inflate(R.layout.admob_native_medium, null) as NativeAdView
                                        populateAdmobNativeAdView(
                                            adObject, adView,
                                            findViewById<FrameLayout>(R.id.ramazanAdContainer)!!
                                        )
                                        findViewById<FrameLayout>(R.id.ramazanAdContainer)?.visibility = View.VISIBLE
                                    }
                                    else -> {
                                        // Any other object clears the container, and only an
                                        // AdView is added back.
                                        findViewById<FrameLayout>(R.id.ramazanAdContainer)?.removeAllViews()
                                        if (adObject is AdView) findViewById<FrameLayout>(R.id.ramazanAdContainer)?.addView(adObject)
                                    }
                                }
                            }
                        }
                    ) { }
                } else {
                    findViewById<FrameLayout>(R.id.ramazanAdContainer)?.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Koin injects this lazily; it is first read in onCreate's ad block.
     */
    val genericViewModel: GenericViewModel by inject()
    val tinyDB: TinyDB by inject()

    /**
     * Both entries of Constants.locationPermissions must be granted for the manual location dialog
     * to open.
     */
    private fun isLocationPermissionsGranted(): Boolean {
        return (EzPermission.isGranted(this, Constants.locationPermissions[0])
                && EzPermission.isGranted(this, Constants.locationPermissions[1]))
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The statics are released only if they still refer to this instance, so a newer
     * MonthlyCalendar that replaced them keeps its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity === this) {
            activity = null
            top_sehar = null
            top_iftar = null
        }
    }

    /**
     * First load of timings for the month built in onCreate. It shows the progress bar, computes
     * every row off the UI thread, then binds the adapter and scrolls to today's row.
     */
    fun asynctask() {
        task = object : AsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                pb?.visibility = View.VISIBLE
                listView?.visibility = View.GONE
            }

            // The loop runs only when the stored city name is not "". A null name also passes this
            // check.
            protected override fun doInBackground(vararg objects: Any?): Void? {
                this@MonthlyCalendar.isCancelled = true
                if (locPref?.getCityName() != "") {
                    seharIftarTimes?.clear()
                    try {
                        for (i in list!!.indices) {
                            aa =
                                MonthlyNamazTimings(
                                    mContext,
                                    list!!.get(i).date.toInt(),
                                    list!!.get(i).monthNo,
                                    list!!.get(i).year.toInt()
                                )
                            // Because the list was just cleared, add at index i appends; an index
                            // error ends the loop, keeps the timings built so far, and is
                            // swallowed.
                            seharIftarTimes?.add(i, aa)

                            // selectedPos changes only when this month contains today's row;
                            // otherwise it keeps its earlier value.
                            if (list?.get(i)?.status == "current") {
                                selectedPos = i
                            }
                        }
                        // Saves the full timing list, so the stored timings always belong to the
                        // month that was computed last.
                        locPref?.settimings(seharIftarTimes)
                    } catch (e: IndexOutOfBoundsException) {
                    }
                }
                return null
            }

            // Runs on the UI thread. It builds a fresh adapter from the rows and timings, shows
            // the list, and re-enables navigation.
            override fun onPostExecute(o: Any?) {
                super.onPostExecute(o)
                adapter = CalendarAdapter(
                    mContext, list,
                    seharIftarTimes,
                )
                listView?.visibility = View.VISIBLE
                listView?.adapter = adapter
                listView?.setSelection(selectedPos)
                listView?.smoothScrollToPosition(selectedPos)
                pb?.visibility = View.GONE
                this@MonthlyCalendar.isCancelled = false
            }
        }.execute()
    }

    /**
     * Runs every time the screen returns to the foreground: it refreshes the device location and
     * scrolls again to the saved row.
     */
    override fun onResume() {
        super.onResume()

        findUserLocation()
        listView?.setSelection(selectedPos)
        listView?.smoothScrollToPosition(selectedPos)
    }

    /**
     * Moves forward one month, wrapping December to January of the next year; for example, monthNo
     * 12 and year 2024 become 1 and 2025.
     */
    fun setNextMonth() {
        setSelected(-1)
        if (monthNo > 11) {
            monthNo = 1
            year = year + 1
        } else {
            monthNo = monthNo + 1
        }

        // The list is cleared first because printMonth appends to it.
        list?.clear()
        // Show the next Month
        printMonth(monthNo, year)

        //set next month name
        currentMonthName = getMonthAsString(monthNo - 1)

        // The day is clamped to the new month's length; for example, today being the 31st and
        // moving to April passes 30.
        gregorianToHijri(minOf(currentDayOfMonth, daysInMonth), monthNo, year)

        // Replaces the full date text written by gregorianToHijri with just the month and year.
        tvGeorgianDate?.setText(currentMonthName + ", " + year)

        // A task that is still running is cancelled. AsyncTask skips onPostExecute for a cancelled
        // task, so the flag is reset here instead.
        if (isCancelled) {
            task?.cancel(true)
            seharIftarTimes?.clear()
            isCancelled = false
        }
        task = object : AsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                pb?.visibility = View.VISIBLE
                listView?.visibility = View.GONE
            }

            protected override fun doInBackground(vararg objects: Any?): Void? {
                this@MonthlyCalendar.isCancelled = true
                if (locPref?.getCityName() != "") {
                    seharIftarTimes?.clear()
                    try {
                        for (i in list!!.indices) {
                            aa =
                                MonthlyNamazTimings(
                                    mContext,
                                    list!!.get(i).date.toInt(),
                                    list!!.get(i).monthNo,
                                    list!!.get(i).year.toInt()
                                )
                            seharIftarTimes?.add(i, aa)

                            if (list?.get(i)?.status == "current") {
                                selectedPos = i
                            }
                        }
                        locPref?.settimings(seharIftarTimes)
                    } catch (e: IndexOutOfBoundsException) {
                    }
                }
                return null
            }

            override fun onPostExecute(o: Any?) {
                super.onPostExecute(o)
                adapter = CalendarAdapter(
                    mContext, list,
                    seharIftarTimes,
                )
                listView?.visibility = View.VISIBLE
                listView?.adapter = adapter
                // The calendar is rebuilt to the current time in tz, and the list scrolls to the
                // saved row only when the displayed month number is this month.
                calendar = GregorianCalendar(tz)
                if (monthNo == calendar!!.get(Calendar.MONTH) + 1) {
                    listView?.setSelection(selectedPos)
                    listView?.smoothScrollToPosition(selectedPos)
                }
                pb?.visibility = View.GONE
                this@MonthlyCalendar.isCancelled = false
            }
        }.execute()
    }

    /**
     * Moves back one month, wrapping January to December of the previous year; for example,
     * monthNo 1 and year 2025 become 12 and 2024.
     */
    fun setPreviousMonth() {
        setSelected(-1)
        if (monthNo <= 1) {
            monthNo = 12
            year = year - 1
        } else {
            monthNo = monthNo - 1
        }

        // The list is cleared so that printMonth rebuilds only the previous month's rows.
        list?.clear()
        // Show the previous Month
        printMonth(monthNo, year)

        //set previous month name
        currentMonthName = getMonthAsString(monthNo - 1)

        gregorianToHijri(minOf(currentDayOfMonth, daysInMonth), monthNo, year)

        tvGeorgianDate?.setText(currentMonthName + ", " + year)

        // As in setNextMonth, a cancelled task never reaches onPostExecute, so the flag is cleared
        // here.
        if (isCancelled) {
            task?.cancel(true)
            seharIftarTimes?.clear()
            isCancelled = false
        }
        task = object : AsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                pb?.visibility = View.VISIBLE
                listView?.visibility = View.GONE
            }

            protected override fun doInBackground(vararg objects: Any?): Void? {
                this@MonthlyCalendar.isCancelled = true
                if (locPref?.getCityName() != "") {
                    seharIftarTimes?.clear()
                    try {
                        for (i in list!!.indices) {
                            aa =
                                MonthlyNamazTimings(
                                    mContext,
                                    list!!.get(i).date.toInt(),
                                    list!!.get(i).monthNo,
                                    list!!.get(i).year.toInt()
                                )
                            seharIftarTimes?.add(i, aa)

                            if (list?.get(i)?.status == "current") {
                                selectedPos = i
                            }
                        }
                        locPref?.settimings(seharIftarTimes)
                    } catch (e: IndexOutOfBoundsException) {
                    }
                }
                return null
            }

            override fun onPostExecute(o: Any?) {
                super.onPostExecute(o)
                adapter = CalendarAdapter(
                    mContext, list,
                    seharIftarTimes,
                )
                listView?.visibility = View.VISIBLE
                listView?.adapter = adapter
                calendar = GregorianCalendar(tz)
                if (monthNo == calendar!!.get(Calendar.MONTH) + 1) {
                    listView?.setSelection(selectedPos)
                    listView?.smoothScrollToPosition(selectedPos)
                }
                pb?.visibility = View.GONE
                this@MonthlyCalendar.isCancelled = false
            }
        }.execute()
    }

    /**
     * Called with the location chosen in ManulDialog and from findUserLocation. It updates the
     * label and coordinates, saves the location with its zone, and recomputes timings for the
     * month already on screen; tz itself is not changed here.
     */
    override fun onLocationSet(
        cityName: String,
        Country: String,
        latitude: Double,
        longitude: Double,
        timeZone: String
    ) {
        locationChange?.setText("$cityName, $Country")
        this.latitude = latitude
        this.longitude = longitude
        locPref?.setLocation(cityName, Country, latitude.toString(), longitude.toString(), timeZone)


        if (isCancelled) {
            task?.cancel(true)
            // Here the timings list is replaced with a new one rather than cleared.
            seharIftarTimes = ArrayList()
            isCancelled = false
        }
        task = object : AsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                pb?.visibility = View.VISIBLE
                listView?.visibility = View.GONE
            }

            protected override fun doInBackground(vararg objects: Any?): Void? {
                if (locPref?.getCityName() != "") {
                    seharIftarTimes?.clear()
                    // In this task the flag is set only inside the city check, so with no city
                    // name the navigation buttons stay enabled.
                    this@MonthlyCalendar.isCancelled = true
                    try {
                        for (i in list!!.indices) {
                            aa =
                                MonthlyNamazTimings(
                                    mContext,
                                    list!!.get(i).date.toInt(),
                                    list!!.get(i).monthNo,
                                    list!!.get(i).year.toInt()
                                )
                            seharIftarTimes?.add(i, aa)

                            if (list?.get(i)?.status == "current") {
                                selectedPos = i
                            }
                        }
                        locPref?.settimings(seharIftarTimes)
                    } catch (e: IndexOutOfBoundsException) {
                    }
                }
                return null
            }

            override fun onPostExecute(o: Any?) {
                super.onPostExecute(o)
                adapter = CalendarAdapter(
                    mContext, list,
                    seharIftarTimes,
                )
                listView?.visibility = View.VISIBLE
                listView?.adapter = adapter
                // The calendar is not rebuilt here, so this compares against the month read at the
                // last rebuild.
                if (monthNo == calendar!!.get(Calendar.MONTH) + 1) {
                    listView?.setSelection(selectedPos)
                    listView?.smoothScrollToPosition(selectedPos)
                }
                pb?.visibility = View.GONE
                this@MonthlyCalendar.isCancelled = false
            }
        }.execute()

    }

    /**
     * Takes an index from 0 to 11; any other value throws ArrayIndexOutOfBoundsException.
     */
    private fun getMonthAsString(i: Int): String {
        return months[i]
    }


    /**
     * Index 0 is Sunday, matching DAY_OF_WEEK minus one.
     */
    private fun getWeekDayAsString(i: Int): String {
        return weekdays[i]
    }

    /**
     * February always returns 28 here; printMonth adds the leap day itself.
     */
    private fun getNumberOfDaysOfMonth(i: Int): Int {
        return daysOfMonth[i]
    }

    /**
     * Appends one dateModel per day of the 1-based month mm in year yy. It marks today's row
     * "current" and records its index in currentPosition, names each row's weekday starting from
     * the weekday of the 1st, and saves the list to LocationPref after every append.
     */
    private fun printMonth(mm: Int, yy: Int) {
        // Taken from calendar, so it is today's weekday and not a day of the displayed month.
        currentWeekDay = calendar!!.get(Calendar.DAY_OF_WEEK)
        var previousDaysOfMonth = 0
        var previousMonth = 0
        var previousMonthYear = 0
        var nextMonth = 0
        var nextYear = 0
        var counter = 1
        val i = mm - 1
        getMonthAsString(i)
        daysInMonth = getNumberOfDaysOfMonth(i)

        // Gregorian date of the 1st of the displayed month, in the default zone.
        val cal = GregorianCalendar(yy, i, 1)
        // Previous Month

        when (mm) {
            // January: the previous month is December (index 11) of the prior year. Months 2 to 11
            // leave all of these values at 0.
            1 -> {
                previousMonth = 11;
                previousDaysOfMonth = getNumberOfDaysOfMonth(previousMonth);
                previousMonthYear = yy - 1;
                nextMonth = 1;
                nextYear = yy;

            }

            // December: the previous month is November (index 10), and the next month is January
            // (index 0) of the next year.
            12 -> {
                previousMonth = mm - 2;
                previousDaysOfMonth = getNumberOfDaysOfMonth(previousMonth);
                previousMonthYear = yy;
                nextMonth = 0;
                nextYear = yy + 1;
            }
        }

        // Week day index of the first day; also advanced day by day below
        var weekDayIndex = cal[GregorianCalendar.DAY_OF_WEEK] - 1
        // Number of weekday slots before the 1st; for example, 1 March 2024 is a Friday, so
        // DAY_OF_WEEK 6 gives 5.
        trailingSpaces = weekDayIndex
        // Check the days of February where yes is a leap year
        if (cal.isLeapYear(cal[Calendar.YEAR])) {
            if (mm == 2) {
                daysInMonth++
            } else if (mm == 3) {
                previousDaysOfMonth++
            }
        }
        // Day numbers count back from the previous month's length; with previousDaysOfMonth 31 and
        // trailingSpaces 3 they are 29, 30 and 31.
        for (i1 in 0 until trailingSpaces) {
            val dataList: dateModel =
                dateModel(
                    (previousDaysOfMonth - trailingSpaces + 1 + i1).toString(),
                    previousMonth + 1,
                    getMonthAsString(previousMonth),
                    previousMonthYear.toString(),
                    "notWithin", -1
                )

            // Leading cells are named from Sunday onward, one per slot.
            dataList.weekDay = weekdays[i1]
        }
        for (i1 in 1..daysInMonth) {
            // Only today's day number is checked against the full date string, so every other day
            // skips the formatting work.
            if (i1 == currentDayOfMonth) {
                var dateFormat: String? = null
                // Pads to two digits to match sdf's "dd"; for example, 5 becomes "05", giving
                // "05-March-2024".
                if (i1 < 10) {
                    dateFormat = "0" + i1
                } else {
                    dateFormat = i1.toString() + ""
                }
                val date =
                    "$dateFormat-${getMonthAsString(i)}-$yy"

                val dataList: dateModel
                var type: String
                // A row is "current" only when month and year also match today; the same day
                // number in another month is "within".
                if (currentDate == date) {
                    type = "current"
                    // The list size before the append is the index this row is about to get.
                    currentPosition = list!!.size
                } else {
                    type = "within"
                }
                dataList = dateModel(
                    i1.toString(),
                    i + 1,
                    getMonthAsString(i),
                    yy.toString(),
                    type,
                    0
                )
                // The index walks from 0 to 6; after Saturday it reaches 7, so the next day gets
                // Sunday and the index restarts at 1. For March 2024, starting at 5: the 1st is
                // Fri, the 2nd Sat, the 3rd Sun, the 4th Mon.
                if (weekDayIndex < 7) {
                    dataList.weekDay = weekdays[weekDayIndex]
                    weekDayIndex = weekDayIndex + 1;
                } else if (weekDayIndex == 7) {
                    dataList.weekDay = weekdays[0]
                    weekDayIndex = 1;
                }

                this.list?.add(dataList)
                // The whole list, as it stands so far, is saved again after each append.
                locPref?.setlist(list)
            } else {
                val dataList = dateModel(
                    i1.toString(),
                    i + 1,
                    getMonthAsString(i),
                    yy.toString(), "within", 0
                )
                if (weekDayIndex < 7) {
                    dataList.weekDay = weekdays[weekDayIndex]
                    weekDayIndex = weekDayIndex + 1;
                } else if (weekDayIndex == 7) {
                    dataList.weekDay = weekdays[0]
                    weekDayIndex = 1;
                }
                this.list?.add(dataList)
                locPref?.setlist(list)


            }
        }
        // Number of days past the last full week; a 31-day month gives 3.
        val remainingSpaces = list!!.size % 7
        for (i1 in 0 until remainingSpaces) {
            val dataList = dateModel(
                (counter++).toString(),
                nextMonth + 1,
                getMonthAsString(nextMonth),
                nextYear.toString(), "notWithin", -1
            )

        }
    }

    /**
     * Builds a date from its parts, reloads the stored location, and asks CalculatePrayerTime for
     * that day's timings. It runs on the task's background thread and writes fields that the UI
     * thread also uses: prayerTimes, calculatePrayerTime, locPref, location, latitude and
     * longitude.
     */
    fun MonthlyNamazTimings(
        context: Context,
        date: Int,
        month: Int,
        year: Int
    ): ArrayList<String>? {
        // Built without padding; for example, day 5, month 3 and year 2024 give "5-3-2024", which
        // the numeric "dd-MM-yyyy" pattern still parses.
        val stringDate = date.toString() + "-" + month + "-" + year
        val sdf: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
        var date: Date? = null
        try {
            date = sdf.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A local calendar in the default zone; it hides the calendar field inside this method.
        var calendar: Calendar = GregorianCalendar();
        calendar.setTime(date);

        // create prayertime object


        prayerTimes = ArrayList()
        calculatePrayerTime =
            CalculatePrayerTime(
                mContext
            )
        locPref = LocationPref(mContext)
        location = locPref!!.getLocation()!!


        // Stored coordinates are used only when present and non-empty; otherwise the latitude and
        // longitude fields keep their earlier values, such as the last device fix.
        if (location["Latitude"] != null && location["Latitude"] != "") {
            latitude = locPref?.getLatitude()?.toDouble()!!
        }
        if (location["Longitude"] != null && location["Longitude"] != "") {
            longitude = locPref?.getLongitude()?.toDouble()!!
        }

        var timings: ArrayList<String>? = null
        if (calculatePrayerTime != null) {
            timings = calculatePrayerTime!!.NamazTimings(calendar, latitude, longitude)
        }
        prayerTimes = timings

        return timings
    }

    /**
     * Runs a chain of checks: network, then location services, then the fused client's last
     * location. When offline it shows a toast; when location services are off it shows the
     * settings prompt, at most once.
     */
    private fun findUserLocation() {
        if (isNetworkAvailable()) {
            if (isLocationEnabled(this)) {
                if (mFusedLocationProviderClient != null) {
                    val locationResult: Task<Location?>? =
                        mFusedLocationProviderClient!!.getLastLocation()
                    if (locationResult != null) {
                        locationResult.addOnSuccessListener(
                            this,
                            OnSuccessListener { location: Location? ->
                                try {
                                    // The fix is stored only when the device returned one and no
                                    // city name is saved yet.
                                    if (location != null && locPref?.getCityName().isNullOrBlank()) {
                                        // The raw fix is saved before geocoding, so coordinates
                                        // are kept even if the geocoder fails, but never over a
                                        // stored city's.
                                        locPref?.setLatitude(location.getLatitude().toString())
                                        locPref?.setLongitude(location.getLongitude().toString())

                                    }

                                    // A null last location throws here and is caught below, and
                                    // the label then shows "Failed to find".
                                    latitude = location!!.getLatitude()
                                    saveLatitude = latitude
                                    longitude = location.getLongitude()
                                    saveLongitude = longitude
                                    locationData = locPref?.getLocation()
                                    val cityName = locationData?.get("CityName")
                                    try {
                                        // Asks for at most one address; an IOException from the
                                        // geocoder is logged and the stored city stays unset.
                                        addresses = geocoder?.getFromLocation(latitude, longitude, 1)

                                        // This block runs only when no city name is stored yet
                                        // and the geocoder returned an address.
                                        if (!addresses.isNullOrEmpty() && (cityName == null || cityName.trim { it <= ' ' }.isEmpty())) {

                                            //set timezone
                                            val tz = TimeZone.getDefault()
                                            // The zone ID is stored.
                                            val timezone: String = tz.getID()
                                            locPref?.setLocation(
                                                addresses?.get(0)?.locality, addresses?.get(
                                                    0
                                                )?.countryName, saveLatitude.toString(),
                                                saveLongitude.toString(), timezone
                                            )
                                            locPref?.setCountryCode(
                                                addresses?.get(0)
                                                    ?.countryCode
                                            )

                                            currentLocation = addresses?.get(0)?.locality + ", " + addresses?.get(
                                                0
                                            )?.countryName

                                            if (currentLocation != "") {
                                                locationChange?.setText(currentLocation)
                                                // The values are read back from LocationPref right
                                                // after saving, so onLocationSet receives what was
                                                // stored.
                                                val savedCityName = locPref?.getCityName()
                                                val savedLatitude = locPref?.getLatitude()?.toDouble()
                                                val savedLongitude = locPref?.getLongitude()?.toDouble()
                                                val countryName = addresses?.get(0)?.countryName
                                                if (countryName != null) {
                                                    // Passes the geocoded location through
                                                    // onLocationSet, which saves it again and restarts
                                                    // the timing task.
                                                    onLocationSet(
                                                        savedCityName!!,
                                                        countryName,
                                                        savedLatitude!!,
                                                        savedLongitude!!,
                                                        timezone
                                                    )
                                                }
                                            }
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                } catch (e: NullPointerException) {
                                    // Any null in this callback, including a null fix, ends with
                                    // this label.
                                    locationChange?.setText("Failed to find")
                                }
                            })
                        // A failed lookup is only logged; the label and timings stay as they are.
                        locationResult.addOnFailureListener(this) { e: Exception -> e.printStackTrace() }
                    }
                }
            } else {
                // The prompt is shown only once per activity, because dialog stays set after the
                // first time.
                if (dialog == null) {
                    showSettingDialog()
                }
            }
        } else {
            Toast.makeText(
                this,
                "Please turn on your wifi in order update Ramadan Timing according to your location",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Offers to open the system location settings; Cancel only closes the prompt and hides the
     * progress bar.
     */
    private fun showSettingDialog() {
        val builder = AlertDialog.Builder(this)
            .setTitle(getString(R.string.unable_to_detect_new_location))
            .setMessage(getString(R.string.please_enable_location_from_settings))
            .setPositiveButton(
                getString(R.string.settings)
            ) { dialog1: DialogInterface, i: Int ->
                startActivity(
                    Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    )
                )
                dialog1.dismiss()
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { dialog12: DialogInterface, which: Int ->
                dialog12.dismiss()
                pb?.visibility = View.GONE
            }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)

        // The builder is kept as a marker that the prompt has already been shown.
        dialog = builder
        builder.show()
    }

    /**
     * On KitKat and later it reads LOCATION_MODE, and a missing setting counts as off. On older
     * versions any non-empty list of allowed providers counts as enabled.
     */
    fun isLocationEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var locationMode = 0
            try {
                locationMode =
                    Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            val locationProviders: String = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
        // True only when there is an active network and it reports being connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
    }

    /**
     * Takes a 1-based month. It writes the full Gregorian date and the Hijri text from
     * DateConverter; a null dateConverter leaves the Hijri text null.
     */
    fun gregorianToHijri(day: Int, month: Int, year: Int) {
        val hijriDate: String? = dateConverter?.getCompleteHijriDate(day, month, year)

        tvGeorgianDate?.setText("" + day + " " + months[month - 1] + " " + year)

        tvHijriDDate?.setText(hijriDate)
    }

    /**
     * This override has an empty body, so a newly detected city changes nothing on this screen.
     */
    override fun onNewLocationDetected(
        newCityName: String,
        oldCityName: String,
        latitude: Double,
        longitude: Double
    ) {

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    /**
     * Maps adjustment settings -2 to 2 onto -1 to 3, which is the value plus one; for example, 2
     * gives 3. Any other value returns 1, the same as 0.
     */
    fun returnAdjustDate(value: Int): Int {
        var adjustDate = 1
        when (value) {
            -2 -> adjustDate = -1
            -1 -> adjustDate = 0
            0 -> adjustDate = 1
            1 -> adjustDate = 2
            2 -> adjustDate = 3
        }


//         ADJUST HIJRI DATE: -2 days
//         ADJUST HIJRI DATE: -1 days
//         ADJUST HIJRI DATE: Current
//         ADJUST HIJRI DATE: 1 days
//         ADJUST HIJRI DATE: 2 days

        return adjustDate
    }

    companion object {
        var activity: Activity? = null
        @JvmField
        var monthNo = 0
        /**
         * Stays -1 until a task finds today's row; being static, it keeps its value across
         * instances.
         */
        @JvmField
        var selectedPos = -1

        /**
         * The index equals DAY_OF_WEEK minus one, so 0 is Sunday.
         */
        var weekdays = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
        var months = arrayOf(
            "January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"
        )
        /**
         * Index 0 is a blank slot so that a 1-based month number indexes directly; for example,
         * monthNames[3] is "March".
         */
        @JvmField
        var monthNames = arrayOf(
            "",
            "Jan",
            "Feb",
            "March",
            "April",
            "May",
            "June",
            "July",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec"
        )
        /**
         * Day counts for a non-leap year, indexed by 0-based month.
         */
        var daysOfMonth = intArrayOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)

        /**
         * Assigned in onCreate and nulled in onDestroy by the instance that owns them.
         */
        @JvmField
        var top_sehar: TextView? = null
        @JvmField
        var top_iftar: TextView? = null
        /**
         * Weekday slots before day 1 of the displayed month, recomputed by each printMonth call.
         */
        var trailingSpaces = 0
    }
}
