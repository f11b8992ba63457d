/*
 * Shows the Quran reading tracker screen: a toolbar, a three-tab pager, a card that opens
 * AddProgressActivity, an optional native ad, and two counters for days and verses left until a
 * saved target. When the stored year changes, onCreate seeds a year of empty per-day JSON records
 * through QuranDBHelper, wires the views and the ad, and schedules a daily alarm. Each onResume
 * checks for a saved SignInRequest and sends it through LoginViewModel. On success, the returned
 * tracker rows are copied into QuranTrackerDatabase on an IO coroutine tied to parentJob, and the
 * counters are recomputed. The coroutine scope is cancelled in onDestroy.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.DailyAlarmHelper
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.TrackerViewPager
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrEvenInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.database.QuranDBHelper
import com.lornetro.qibladirection.database.QuranTrackerDatabase
import com.lornetro.qibladirection.models.MonthsModel
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.prefrences.QuranTrackerPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions.printLog
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.LoginViewModel
import com.lornetro.qibladirection.viewmodels.ViewModelProviderFactory
import com.lornetro.qibladirection.web.repository.WebRepository
import com.lornetro.qibladirection.web.utils.Resource

import java.util.Calendar
import java.util.GregorianCalendar

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own CoroutineScope, so a bare launch inside it runs in coroutineContext,
 * which is parentJob on the IO dispatcher, and stops when parentJob is cancelled.
 */
class QuranTrackerActivity() : BaseClass(), CoroutineScope {
    var viewPager: ViewPager2? = null
    var viewPagerAdapter: TrackerViewPager? = null
    /**
     * Each of these dependencies is resolved lazily by Koin through inject() or viewModel() the
     * first time the property is read.
     */
    val tinyDB: TinyDB by inject()
    val quranTrackerDatabase: QuranTrackerDatabase by inject()
    val quranTrackerPrefrences : QuranTrackerPrefrences by inject()
    val genericViewModel: GenericViewModel by viewModel()
    var TAG = "QuranTracker_Event"
    /**
     * Assigned in init(), which onCreate calls; onResume reads it through loadDataFromServer, so
     * init must run before the first resume.
     */
    lateinit var loginViewModel: LoginViewModel
    var daysLeft: TextView? = null
    var ayahLeft: TextView? = null

    /**
     * Remaining verses are shown as this total minus the verses counted since the target start,
     * and are clamped at zero.
     */
    val totalAyah = 6236
    val quranDBHelper: QuranDBHelper by inject()
    /**
     * Set from the device calendar in onCreate; curYear must be assigned before any month builder
     * runs, because every day record copies it.
     */
    var curDate = 0
    var curMonth = 0
    var curYear = 0
    /**
     * Cleared and refilled from each successful sign-in response, so it holds only the latest
     * server list.
     */
    var qTrackerList: ArrayList<QuranTrackerModel> = ArrayList()
    var curCalendar: Calendar? = null
    var parentJob: CompletableJob =  Job()
    /**
     * The getter builds the context on every access, so launches always pick up the current
     * parentJob with Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get()  = parentJob + Dispatchers.IO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran_tracker)
        printLog(TAG, "QuranTracker Screen Displayed")
        // init() must come before initViews and onResume, because it creates loginViewModel.
        init()
        initViews()
        curCalendar = Calendar.getInstance()
        curYear = curCalendar!![Calendar.YEAR]
        // Calendar.MONTH is zero-based, so 1 is added to get the 1 to 12 month number stored in
        // day records; March gives 2 + 1 = 3.
        curMonth = curCalendar!![Calendar.MONTH] + 1
        curDate = curCalendar!![Calendar.DATE]
        // Seeding happens only when the stored year differs from the current one; if the years
        // match, the database is left alone.
        if (quranTrackerPrefrences.year != curYear) {
            // First run: isFirst is still false, so the current year is seeded once and the flag
            // is set, so that later year changes take the branch below.
            if (!quranTrackerPrefrences.isFirst) {
                // MonthsModel receives the year and twelve JSON strings in calendar order, each
                // holding one zero-filled record per day of that month.
                val monthsModel = MonthsModel(
                    curYear, loadJanData(), loadFebData(), loadMarchData(),
                    loadAprData(), loadMaydata(), loadJunData(),
                    loadJulData(), loadAugData(), loadSepData(),
                    loadOctData(), loadNovData(), loadDecData()
                )
                quranDBHelper.addData(monthsModel)
                quranTrackerPrefrences.isFirst = (true)
            } else if (quranTrackerPrefrences.year < curYear) {
                val monthsModel = MonthsModel(
                    curYear, loadJanData(), loadFebData(), loadMarchData(),
                    loadAprData(), loadMaydata(), loadJunData(),
                    loadJulData(), loadAugData(), loadSepData(),
                    loadOctData(), loadNovData(), loadDecData()
                )
                quranDBHelper.addData(monthsModel)
            }
            // Storing the current year makes later onCreate calls in the same year skip the
            // seeding.
            quranTrackerPrefrences.year = curYear
        }
        findViewById<CardView>(R.id.cardAddProgress)?.setOnClickListener {
            startActivity(Intent(this@QuranTrackerActivity, AddProgressActivity::class.java))
        }
        // With no remote config loaded, no branch runs and the ad container keeps its layout
        // visibility.
        genericViewModel.repository.remoteConfigModel?.let { remoteConfig ->
            val nativeAdConfig = remoteConfig.quranActivityNative
            // The ad is requested only when auto ads are not removed and the remote config enables
            // this placement; otherwise the container is hidden.
            if (!genericViewModel.isAutoAdsRemoved && nativeAdConfig.show) {
                // The shimmer placeholder and the container are shown before the request, so space
                // is reserved while loading.
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.trackerAdContainer)?.visibility = View.VISIBLE
                getNativeAdObject(
                    this@QuranTrackerActivity,
                    "QuranTrackerActivityNativeBanner",
                    0,
                    getString(R.string.nativeAdMore),
                    "",
                    0, { result ->
                        if (result is NativeAd) {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            // The ad view is inflated without a parent; populateAdmobNativeAdView
                            // receives the container to place it in.
                            val adView = LayoutInflater.from(applicationContext)
                                .inflate(R.layout.admob_native_medium, null) as NativeAdView
                            populateAdmobNativeAdView(
                                result,
                                adView,
                                findViewById<FrameLayout>(R.id.trackerAdContainer)
                            )
                            findViewById<FrameLayout>(R.id.trackerAdContainer)?.visibility = View.VISIBLE
                        } else {
                            // On failure, the shimmer and the container are both removed, so no
                            // empty slot is left on screen.
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.trackerAdContainer)?.visibility = View.GONE
                        }
                    }, {})
            } else {
                findViewById<FrameLayout>(R.id.trackerAdContainer)?.visibility = View.GONE
            }
        }
        val dailyAlarmHelper = DailyAlarmHelper(this)
        // setAlarmTime is given 4, 14 and "pm", and the Calendar it returns is passed to
        // setAlarmDailyDay. This runs on every onCreate.
        val calendar: Calendar = dailyAlarmHelper.setAlarmTime(4, 14, "pm")
        dailyAlarmHelper.setAlarmDailyDay(calendar)
    }

    /**
     * Sets up the toolbar with an up arrow and connects the pager to the tab strip through custom
     * tab views.
     */
    private fun initViews() {
        val toolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.trackerToolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
        // The back action runs only while singleClick is false. adCount is raised first, and
        // onBackPressed is called from the interstitial helper's callback, not directly.
        toolbar.setNavigationOnClickListener {
            if (!singleClick) {
                isSingleClick(500)
                adCount = adCount + 1
                showTimeBasedOrEvenInterstitial(this@QuranTrackerActivity, adCount) {
                    onBackPressed()
                }
            }
        }
        viewPager = findViewById(R.id.view_pager)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // The adapter must be set before TabLayoutMediator.attach, which reads its item count to
        // build the tabs.
        viewPager?.setAdapter(createCardAdapter())
        viewPager?.let {
            TabLayoutMediator(tabLayout, it) { tab, position ->
                val view = LayoutInflater.from(this@QuranTrackerActivity).inflate(R.layout.layout_custom_tab_item, null, false)
                val tabIcon = view.findViewById<View>(R.id.tabIcon) as ImageView
                val tabTitle = view.findViewById<View>(R.id.tabTitle) as TextView
                when (position) {
                    0 -> {
                        tabTitle.text = getString(R.string.weekly)
                    }
                    1 -> {
                        tabTitle.text = getString(R.string.monthly)
                    }
                    2 -> {
                        tabTitle.text = getString(R.string.annualy)
                    }
                    else -> {
                        tabTitle.text = getString(R.string.weekly)
                    }
                }
                tab.customView = view
            }.attach()
        }
    }
    /**
     * Fills the days-left and verses-left labels from the saved target start and end dates in
     * preferences and the verse sum in the database. It is called on each resume, so it reflects
     * any progress added on other screens.
     */
    private fun setTimeContainer() {
        daysLeft = findViewById(R.id.txt_days_left)
        ayahLeft = findViewById(R.id.txt_ayah_left)
        // With no saved end date, both labels show only their caption text, with no number.
        val targetModel = quranTrackerPrefrences.lastSaveEndDatePref

        if (targetModel != null) {
            val calendar = Calendar.getInstance()
            val todayYear = calendar[Calendar.YEAR]
            val todayMonth = calendar[Calendar.MONTH] + 1
            val todayDate = calendar[Calendar.DATE]
            // Both arrays are ordered [date, month, year], the order in which Util.findDaysDiff
            // receives them.
            val todayArr = intArrayOf(todayDate, todayMonth, todayYear)
            val targetArr = intArrayOf(targetModel.date, targetModel.month, targetModel.year)
            val totalDaysDiff = Util.findDaysDiff(todayArr, targetArr)
            // This text is replaced below if the target date has already passed.
            daysLeft?.text = "${getString(R.string.txt_no_days_left)} $totalDaysDiff"
            // Each date is packed as year*10000 + month*100 + day, so integer order matches
            // calendar order; year Y, month 3, day 5 becomes Y*10000 + 305. A target earlier than
            // today shows captions only.
            if (targetModel.year * 10000 + targetModel.month * 100 + targetModel.date < todayYear * 10000 + todayMonth * 100 + todayDate) {
                ayahLeft?.text = getString(R.string.txt_no_ayah_left)
                daysLeft?.text = getString(R.string.txt_no_days_left)
            } else {
                val beginTrackerModel = quranTrackerPrefrences.lastSaveStartDatePref
                if (beginTrackerModel != null) {
                    // Sums the verses recorded in the database from the saved start date.
                    var sumVerse = quranTrackerDatabase.getSumVerse(
                        beginTrackerModel.date, beginTrackerModel.month, beginTrackerModel.year
                    )
                    val tAyah = quranTrackerPrefrences.totalAyahs
                    val tSurah = quranTrackerPrefrences.totalSurah
                    // When both preference totals are set (not -1), they replace the database sum.
                    if (tAyah != -1 && tSurah != -1) {
                        // With 300 ayahs and surah count 10, this gives 300 - 9 = 291. With surah
                        // count 3, it gives 300 - 3 = 297.
                        sumVerse = if (tSurah >= 9) {
                            tAyah - (tSurah - 1)
                        } else {
                            tAyah - tSurah
                        }
                    }
                    ayahLeft?.text = "${getString(R.string.txt_no_ayah_left)} ${totalAyah - sumVerse}"
                    // If more verses were counted than totalAyah, the label is reset to 0 instead
                    // of a negative number.
                    if (totalAyah - sumVerse < 0) {
                        ayahLeft?.text = "${getString(R.string.txt_no_ayah_left)} 0"
                    }
                } else {
                    // With an end date but no start date, nothing counts as read, so the full
                    // total is shown.
                    ayahLeft?.text = "${getString(R.string.txt_no_ayah_left)} ${totalAyah - 0}"
                }
            }
        } else {
            daysLeft?.text = getString(R.string.txt_no_days_left)
            ayahLeft?.text = getString(R.string.txt_no_ayah_left)
        }
    }


    /**
     * Keeps the created adapter in viewPagerAdapter and also returns it for the pager.
     */
    private fun createCardAdapter(): TrackerViewPager {
        viewPagerAdapter = TrackerViewPager(this, true)
        return viewPagerAdapter as TrackerViewPager
    }

    /**
     * Shared by the toolbar back action and the set-target menu item, so each raises the same
     * count passed to showTimeBasedOrEvenInterstitial.
     */
    private var adCount = 0

    override fun onResume() {
        super.onResume()
        // loadData runs before setTimeContainer. The labels are computed even when loadData has
        // redirected to sign-in and called finish.
        loadData()
        setTimeContainer()
    }

    /**
     * Without a saved SignInRequest, the user is sent to SigninActivity with this tracker as the
     * next destination, and this screen closes. Otherwise, the saved request is sent to the
     * server.
     */
    private fun loadData() {
        val currentRequest = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)
        if (currentRequest == null) {
            val intentSignIn = Intent(this, SigninActivity::class.java)
            intentSignIn.putExtra(Constants.keySignInNextActivity, Constants.quranTrackerCon)
            startActivity(intentSignIn)
            finish()
        } else {
            // module_id is set on the loaded object before it is passed on; loadDataFromServer
            // sets it again.
            currentRequest.module_id = Constants.quranTrackerCon
            printLog(TAG, "UserId ${currentRequest.user_id} UserName ${currentRequest.name}")
            loadDataFromServer(currentRequest)
        }
    }

    private fun loadDataFromServer(currentRequest: SignInRequest) {
        currentRequest.module_id = Constants.quranTrackerCon
        printLog(TAG, "UserId ${currentRequest.user_id} UserName ${currentRequest.name}")
        // The request is issued before the observer is attached, so the response is picked up
        // through the LiveData observer registered below.
        loginViewModel.signInUser(currentRequest)
        // This method runs on every onResume, so the previous observer is removed before a new
        // one is registered.
        loginViewModel.signInResponse.removeObservers(this)
        loginViewModel.signInResponse.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let { response ->
                when (response) {
                    is Resource.Success -> {
                        hideProgressBar()
                        // A success with null data only hides the progress card.
                        response.data?.let {
                            val trackerList = it.quranTrackerList
                            qTrackerList.clear()
                            qTrackerList.addAll(trackerList)
                            // The rows are also written to the local database, which
                            // setTimeContainer later reads for its verse sum.
                            insertToDB(trackerList)
                            Log.d(TAG, "${response.message}")
                        }
                    }
                    is Resource.Error -> {
                        hideProgressBar()
                        response.message?.let { message ->
                            findViewById<CardView>(R.id.progressCardView)?.apply {
                                this.errorSnack(message, Snackbar.LENGTH_LONG)
                            }
                        }
                    }
                    is Resource.Loading -> {
                        showProgressBar()
                    }
                }
            }
        })
    }

    /**
     * Writes each server row to QuranTrackerDatabase off the main thread. The progress card is
     * shown before the loop and hidden after it.
     */
    private fun insertToDB(trackerList: List<QuranTrackerModel>) {
        launch {
            // The coroutine runs on IO, so view changes are switched to Dispatchers.Main.
            withContext(Dispatchers.Main) {
                showProgressBar()
            }
            // async runs as a child of the same job, so cancelling parentJob in onDestroy also
            // stops a loop that has not finished.
            val insertData = async {
                for (quranTrackerModel in trackerList) {
                    printLog(
                        TAG,
                        "UserId ${quranTrackerModel.user_id} Ayah Verse ${quranTrackerModel.verses}"
                    )
                    quranTrackerDatabase.insertQuranTrackerData(false, quranTrackerModel)
                }
            }
            // Waiting here keeps the progress card visible until every row has been inserted.
            insertData.await()
            withContext(Dispatchers.Main) {
                hideProgressBar()
            }
        }
    }

    /**
     * The same progress card is toggled by the sign-in observer and by insertToDB.
     */
    fun hideProgressBar() {
        findViewById<CardView>(R.id.progressCardView)?.visibility = View.GONE
    }

    fun showProgressBar() {
        findViewById<CardView>(R.id.progressCardView)?.visibility = View.VISIBLE
    }

    /**
     * Builds LoginViewModel through ViewModelProvider with a factory holding a fresh
     * WebRepository, so the instance is scoped to this activity.
     */
    private fun init() {
        val repository = WebRepository()
        val viewModelProviderFactory = ViewModelProviderFactory(application, repository)
        loginViewModel =
            ViewModelProvider(this, viewModelProviderFactory)[LoginViewModel::class.java]
    }

    /**
     * Cancelling the scope stops any insertToDB coroutine still running after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
        parentJob.cancel()
    }



    /**
     * Each month builder returns a JSON object string with the month name as its only key. The key
     * maps to an array of day records {date, month, year, readayahs 0, readsurah 0}, and all
     * builders depend on curYear.
     */
    private fun loadJanData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            var i = 1
            // January always gets 31 records, numbered 1 to 31.
            while (i <= 31) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 1)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
                i++
            }
            monthObject.put("January", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.quran_tracker_menu, menu)

        // Assumes the menu has at least one item; the first item's title is set_target, colored
        // white across its full length.
        val plansMenuItem = menu.getItem(0)
        val spannableTitle = SpannableString(getString(R.string.set_target))
        spannableTitle.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannableTitle.length, 0)
        plansMenuItem.title = spannableTitle
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionSetProgress -> {
                if (!singleClick) {
                    // Uses a 1000 guard where the back button uses 500. SetTargetActivity starts
                    // from the interstitial helper's callback.
                    isSingleClick(1000)
                    adCount = adCount + 1
                    showTimeBasedOrEvenInterstitial(
                        this@QuranTrackerActivity, adCount
                    ) { startActivity(Intent(this@QuranTrackerActivity, SetTargetActivity::class.java)) }
                }
                // Returns true even when the click was ignored by the singleClick guard, so the
                // event is still consumed.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * February's record count depends on whether curYear is a leap year: 29 records if so, 28 if
     * not.
     */
    private fun loadFebData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            val gcal = GregorianCalendar()
            // isLeapYear checks the year passed in, curYear, not the calendar's own current date.
            if (gcal.isLeapYear(curYear)) {
                // print writes to standard output, not to Logcat.
                print("Given year is leap year")
                for (i in 1..29) {
                    val dayJobject = JSONObject()
                    dayJobject.put("date", i)
                    dayJobject.put("month", 2)
                    dayJobject.put("year", curYear)
                    dayJobject.put("readayahs", 0)
                    dayJobject.put("readsurah", 0)
                    monthArray.put(dayJobject)
                }
                monthObject.put("February", monthArray)
            } else {
                print("Given year is not leap year.")
                for (i in 1..28) {
                    val dayJobject = JSONObject()
                    dayJobject.put("date", i)
                    dayJobject.put("month", 2)
                    dayJobject.put("year", curYear)
                    dayJobject.put("readayahs", 0)
                    dayJobject.put("readsurah", 0)
                    monthArray.put(dayJobject)
                }
                monthObject.put("February", monthArray)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * March gets 31 day records with month 3.
     */
    private fun loadMarchData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            for (i in 1..31) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 3)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("March", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * April gets 30 day records with month 4.
     */
    private fun loadAprData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            for (i in 1..30) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 4)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("April", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * May gets 31 day records with month 5.
     */
    private fun loadMaydata(): String {
        val monthObject = JSONObject()
        val monthArray = JSONArray()
        try {
            for (i in 1..31) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 5)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("May", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * June gets 30 day records with month 6.
     */
    private fun loadJunData(): String {
        val monthObject = JSONObject()
        val monthArray = JSONArray()
        try {
            for (i in 1..30) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 6)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("June", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * July gets 31 day records with month 7.
     */
    private fun loadJulData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            for (i in 1..31) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 7)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("July", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * August gets 31 day records with month 8.
     */
    private fun loadAugData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            for (i in 1..31) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 8)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("August", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * September gets 30 day records with month 9.
     */
    private fun loadSepData(): String {
        val monthObject = JSONObject()
        val monthArray = JSONArray()
        try {
            for (i in 1..30) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 9)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("September", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * October gets 31 day records with month 10.
     */
    private fun loadOctData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            for (i in 1..31) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 10)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("October", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * November gets 30 day records with month 11.
     */
    private fun loadNovData(): String {
        val monthArray = JSONArray()
        val monthObject = JSONObject()
        try {
            for (i in 1..30) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 11)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("November", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

    /**
     * December gets 31 day records with month 12, completing the year passed to MonthsModel in
     * onCreate.
     */
    private fun loadDecData(): String {
        val monthObject = JSONObject()
        val monthArray = JSONArray()
        try {
            for (i in 1..31) {
                val dayJobject = JSONObject()
                dayJobject.put("date", i)
                dayJobject.put("month", 12)
                dayJobject.put("year", curYear)
                dayJobject.put("readayahs", 0)
                dayJobject.put("readsurah", 0)
                monthArray.put(dayJobject)
            }
            monthObject.put("December", monthArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return monthObject.toString()
    }

}
